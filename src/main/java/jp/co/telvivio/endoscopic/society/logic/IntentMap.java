/*
 * Opens the conference's map, document and sponsor screens through static helpers, each taking a
 * caller context used to start activities and an application context used for language, resources
 * and messages. MapMove and PDFListMove first report a "Map View" screen to the analytics tracker.
 * MapMove, PDFListMove and SponserPDF then make sure a hidden folder, a dot plus the app name
 * under external storage, exists, and build a PDF file name from the current language and their
 * arguments. The PDF is shown through an ACTION_VIEW intent, and when starting it throws, NoPDF
 * offers a store link to install a viewer; MapMove and SponserPDF can instead start in-app
 * activities.
 */
package jp.co.telvivio.endoscopic.society.logic;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;

import jp.co.draderel.jps120.AudienceActivity;
import jp.co.draderel.jps120.PosterActivity;
import jp.co.draderel.jps120.R;
import jp.co.draderel.jps120.SearchSubListExpandAnimeActivity;
import jp.co.telvivio.android.debug.TrackerDebugLog;
import jp.co.telvivio.endoscopic.society.database.AbstractBasicData;
import jp.co.telvivio.endoscopic.society.database.DatabaseManager;

/**
 * インテントまとめ
 */

public class IntentMap {

    // マップ画面
    @SuppressLint("DefaultLocale")
	public static void MapMove(Context context , Context getAppContext, AbstractBasicData data){

        // Sends the screen view, shows a debug toast through TrackerDebugLog, then asks the
        // tracker to dispatch queued hits immediately.
        EasyTracker.getTracker().sendView("Map View");
        TrackerDebugLog.toastShort(getAppContext, "Map View");
        EasyTracker.getInstance().dispatch();

        // All PDFs are looked up in this folder, "<external storage root>/.<app_name>/".
        File File_Folder = new File(Environment.getExternalStorageDirectory().getPath() + "/."+context.getString(R.string.app_name)+"/");

        // ファイルの存在確認
        if(!File_Folder.exists()){
            // mkdirs also creates any missing parent folders.
            File_Folder.mkdirs();
        }

        String MapName;

        // LanguageManager.getLanguage returns the stored language number; anything other than
        // LANGUAGE_JP gets the "en_" file names.
        int lang=LanguageManager.getLanguage(getAppContext);
        if(lang == LanguageManager.LANGUAGE_JP) {
            // ファイル名
            if(data != null && getAppContext.getResources().getBoolean(R.bool.many_map)){
                // A per-room map is used only with room data and when the many_map boolean
                // resource is true; e.g. room 12 gives "map_12.pdf" in Japanese and
                // "en_map_12.pdf" otherwise.
                MapName = String.format("map_%d.pdf", data.mRoomNo);

            }
            else {
                MapName = "map_all.pdf";
            }
        }
        else{
            // ファイル名
            if(data != null && getAppContext.getResources().getBoolean(R.bool.many_map)){
                MapName = String.format("en_map_%d.pdf", data.mRoomNo);
            }
            else {
                MapName = "en_map_all.pdf";
            }
        }

        File File_pdf = new File(File_Folder.getPath() + "/" + MapName);
        // If the chosen file is not on disk, falls back to the all-rooms map for the same
        // language; the fallback is not checked for existence, so a missing file still goes to the
        // viewer.
        if(!File_pdf.exists()){
        	if(lang == LanguageManager.LANGUAGE_JP) {
        		MapName = "map_all.pdf";
        	}
        	else{
        		MapName = "en_map_all.pdf";
        	}
        	File_pdf = new File(File_Folder.getPath() + "/" + MapName);
        }



        // With room data and a true result from LibraryManager.checkTable for "tblRoomPoint", the
        // in-app poster screen is shown instead, and the file name chosen above goes unused.
        if(data != null && LibraryManager.checkTable(context, "tblRoomPoint")) {
            final Intent intent = new Intent(context, PosterActivity.class);
            // The room number is passed as a decimal string, e.g. 12 becomes "12", while the
            // session number keeps its field type.
            intent.putExtra("ROOM_NO", String.format("%d", data.mRoomNo));
            intent.putExtra("INTENT_SESSION_NO", data.mSessionNo);
            context.startActivity(intent);
        }else{
            // PDFビューア起動
            try{
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse("file://" + File_pdf.getPath()), "application/pdf");
                context.startActivity(intent);
            }catch(Exception e){
                // Strings and language come from the application context, while the dialog is
                // built on the caller context.
                NoPDF(getAppContext,context);
            }
        }
	}

    // PDFリスト画面
    public static void PDFListMove(Context context , Context getAppContext, int no, int map_flg){

        // Reports the same "Map View" name as MapMove, so both screens count as one view in
        // analytics.
        EasyTracker.getTracker().sendView("Map View");
        TrackerDebugLog.toastShort(getAppContext, "Map View");
        EasyTracker.getInstance().dispatch();

        File File_Folder = new File(Environment.getExternalStorageDirectory().getPath() + "/."+context.getString(R.string.app_name)+"/");

        // ファイルの存在確認
        if(!File_Folder.exists()){
            File_Folder.mkdirs();
        }

        String MapName;
        // The unbraced if and else each govern a single switch: map_flg 0 maps no 0 to 6 to
        // "p1.pdf" through "p7.pdf", e.g. no 3 gives "p4.pdf"; any other map_flg maps 0 to
        // "Venue.pdf" and 1 to "Exhibition.pdf". Out-of-range numbers get the first file of each
        // set.
        if(map_flg == 0)
        switch(no){
            case 0:
                MapName = "p1.pdf";
                break;
            case 1:
                MapName = "p2.pdf";
                break;
            case 2:
                MapName = "p3.pdf";
                break;
            case 3:
                MapName = "p4.pdf";
                break;
            case 4:
                MapName = "p5.pdf";
                break;
            case 5:
                MapName = "p6.pdf";
                break;
            case 6:
                MapName = "p7.pdf";
                break;
            default:
                MapName = "p1.pdf";
                break;
        }
        else
            switch(no){
                case 0:
                    MapName = "Venue.pdf";
                    break;
                case 1:
                    MapName = "Exhibition.pdf";
                    break;
                default:
                    MapName = "Venue.pdf";
                    break;
            }

        // Unlike MapMove there is no existence check or fallback here; a missing file is handed to
        // the viewer as is.
        File File_pdf = new File(File_Folder.getPath() + "/" + MapName);

        // PDFビューア起動
        try{
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + File_pdf.getPath()), "application/pdf");
            context.startActivity(intent);
        }catch(Exception e){
            NoPDF(getAppContext,context);
        }
    }

    // スポンサー案内
    public static void SponserPDF(Context context , Context getAppContext, int no){

        // The folder is only read in the English default case below, which opens a PDF from it.
        File File_Folder = new File(Environment.getExternalStorageDirectory().getPath() + "/."+context.getString(R.string.app_name)+"/");

        // ファイルの存在確認
        if(!File_Folder.exists()){
            File_Folder.mkdirs();
        }

        String MapName="";
        boolean pdfFlg = false;
        // Built once and shared by cases 1 to 3 of both languages, which only add a session search
        // number and a title before starting it.
        Intent search_intent = new Intent(context, SearchSubListExpandAnimeActivity.class);
        search_intent.putExtra("INTENT_SEARCH_TYPE", DatabaseManager.SEARCH_SESSION);
        search_intent.putExtra("INTENT_CALENDAR", true);
        Intent audience_intent;
        if(LanguageManager.getLanguage(getAppContext) == LanguageManager.LANGUAGE_JP) {
            // In Japanese this intent is created before the switch so the default case can start
            // it with no extras.
            audience_intent = new Intent(context, AudienceActivity.class);
            switch (no) {
                case 0:
                    audience_intent.putExtra("FILE_NAME", "hospitality.png");
                    audience_intent.putExtra("INTENT_TYPE", AudienceActivity.kTypeFile);
                    audience_intent.putExtra("INTENT_ISAUDIENCE", 1);
                    audience_intent.putExtra("INTENT_TITLE","ホスピタリティーブースのご案内");
                    context.startActivity(audience_intent);

                    break;
                case 1:
                    // 175, 177 and 192 are the same search numbers in both language branches; only
                    // the title text differs.
                    search_intent.putExtra("INTENT_SEARCH_NO", 175);
                    search_intent.putExtra("INTENT_TITLE_TEXT","ランチョンセミナー3のご案内");
                    context.startActivity(search_intent);

                    break;
                case 2:
                    search_intent.putExtra("INTENT_SEARCH_NO", 177);
                    search_intent.putExtra("INTENT_TITLE_TEXT","ランチョンセミナー5のご案内");
                    context.startActivity(search_intent);

                    break;
                case 3:
                    search_intent.putExtra("INTENT_SEARCH_NO", 192);
                    search_intent.putExtra("INTENT_TITLE_TEXT","ランチョンセミナー20のご案内");
                    context.startActivity(search_intent);
                    break;
                default:
                    // Any number other than 0 to 3 opens AudienceActivity without file, type or
                    // title extras.
                    context.startActivity(audience_intent);
                    break;
            }
        }
        else{
            switch (no) {
                case 0:
                    audience_intent = new Intent(context, AudienceActivity.class);
                    audience_intent.putExtra("FILE_NAME", "en_hospitality.png");
                    audience_intent.putExtra("INTENT_TYPE", AudienceActivity.kTypeFile);
                    audience_intent.putExtra("INTENT_ISAUDIENCE", 1);
                    audience_intent.putExtra("INTENT_TITLE","Hospitality Lounge");
                    context.startActivity(audience_intent);
                    break;
                case 1:
                    search_intent.putExtra("INTENT_SEARCH_NO", 175);
                    search_intent.putExtra("INTENT_TITLE_TEXT","Luncheon Seminar 3");
                    context.startActivity(search_intent);

                    break;
                case 2:
                    search_intent.putExtra("INTENT_SEARCH_NO", 177);
                    search_intent.putExtra("INTENT_TITLE_TEXT","Luncheon Seminar 5");
                    context.startActivity(search_intent);
                    break;

                case 3:
                    search_intent.putExtra("INTENT_SEARCH_NO", 192);
                    search_intent.putExtra("INTENT_TITLE_TEXT","Luncheon Seminar 20");
                    context.startActivity(search_intent);

                    break;
                default:
                    // Only the English default case sets pdfFlg; every other case has already
                    // started its activity, so the viewer step after the switch is skipped for
                    // them.
                    pdfFlg= true;
                    MapName = "en_p1.pdf";

                    break;
            }
        }
        if(pdfFlg) {
            File File_pdf = new File(File_Folder.getPath() + "/" + MapName);
            // PDFビューア起動
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse("file://" + File_pdf.getPath()), "application/pdf");
                context.startActivity(intent);
            } catch (Exception e) {
                NoPDF(getAppContext, context);
            }
        }
    }

    // PDFが無い場合
    public static void NoPDF(Context context,Context thiscontext){

        // アラートダイアログ
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(thiscontext);

        // Each label and the store package id are chosen per language, read through the first
        // context.
        String dialog_message,dialog_install,dialog_cancel,dialog_url;

        if(LanguageManager.getLanguage(context) == LanguageManager.LANGUAGE_JP) {
            dialog_message = context.getString(R.string.MASSAGE_NO_PDF);
            dialog_install = context.getString(R.string.INSTALL_NO_PDF);
            dialog_cancel = context.getString(R.string.BTN_CANCEL);
            dialog_url = "com.adobe.reader&hl=ja";
        }else{
            dialog_message = context.getString(R.string.MASSAGE_NO_PDF_EN);
            dialog_install = context.getString(R.string.INSTALL_NO_PDF_EN);
            dialog_cancel = context.getString(R.string.BTN_CANCEL_EN);
            dialog_url = "com.adobe.reader";
        }

        // メッセージ表示
        alertDialogBuilder.setMessage(dialog_message);
        // OK時のプロセス
        alertDialogBuilder.setPositiveButton(dialog_install, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // googleplayのアプリケーション画面を開く
                final Uri uri = Uri.parse("market://details?id=" + dialog_url);
                // Opens the store's details page for the chosen id, started from the caller
                // context.
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                thiscontext.startActivity(intent);
            }

        });

        // Cancelの時
        alertDialogBuilder.setNegativeButton(dialog_cancel, new DialogInterface.OnClickListener() {
            // The cancel listener does nothing; pressing either button also closes the dialog.
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // Lets the back key close the dialog as well, with no action taken.
        alertDialogBuilder.setCancelable(true);

        // show() needs the second argument to be a context that can host a window, such as an
        // activity.
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

}
