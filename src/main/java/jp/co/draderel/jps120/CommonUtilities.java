package jp.co.draderel.jps120;

import android.content.Context;
import android.content.Intent;

/**
 * Holds the constants for push-message registration and logging, and sends in-app broadcasts that
 * carry a message text.
 */
public final class CommonUtilities {
    
    /**
     * Google API Project Noから取得した，送信者ID（Project Number）を設定
     */
    static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    /**
     * ログ出力用のタグ
     */
    static final String TAG = "GCM";

    /**
     * 設定に成功した場合や，プッシュ通知を受信した場合にAndroidアプリ内の機能に通知を送るためのID
     */
    static final String DISPLAY_MESSAGE_ACTION =
            "jp.co.draderel.jps120.DISPLAY_MESSAGE";

    /**
     * GCM受信時のIntentに含むキー
     */
    static final String EXTRA_MESSAGE = "message";
	static final String SERVER_URL = "https://www.schedule-server.example/webUpdate/Society/PutToken";

    /**
     * アプリ内にメッセージを表示するため，ブロードキャストで通知を受け取るBroadcastインテントを生成
     */
    static void displayMessage(Context context, String message) {
        // Any receiver registered for this action reads the text from the EXTRA_MESSAGE key.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }   
}
