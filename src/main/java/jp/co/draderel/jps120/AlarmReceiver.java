/*
 * Runs when an alarm broadcast arrives: it wakes the screen, posts a notification built from the
 * Title and Date extras, vibrates, and plays the default notification sound. Tapping the
 * notification opens a schedule screen chosen by a resource flag and passes the same Date along.
 * The wake lock is acquired at the start of onReceive and released at its end, while the static
 * release method lets other code drop it if it is still held.
 */
package jp.co.draderel.jps120;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;
import android.os.Vibrator;

import jp.co.telvivio.android.debug.DebugLog;

@SuppressLint("Wakelock")
public class AlarmReceiver extends BroadcastReceiver{
	private static Notification notification;
	private static NotificationManager mNotificationManager;
	/**
	 * Static so that release() can reach the lock created by the most recent onReceive call.
	 */
	private static PowerManager.WakeLock wakelock;

	/*お知らせ時の音を流す為のインスタンス*/
	 Ringtone mRingtone;
	 
	@Override
	public void onReceive(Context context, Intent intent) {
		String TitleGet = intent.getStringExtra("Title");
		String DateGet = intent.getStringExtra("Date");

		DebugLog.v(TitleGet);
		DebugLog.v(DateGet);
		
		PowerManager pm;
		pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken, and ON_AFTER_RELEASE
		// keeps it lit a little after the release at the end of this method.
		wakelock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "disableLock");
		wakelock.acquire();
		
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		AlarmReceiver.notification = new Notification(R.drawable.icon, context.getString(R.string.app_name), System.currentTimeMillis());
		mNotificationManager.cancelAll();
		
		Intent myIntet;
		if ( context.getResources().getBoolean(R.bool.myscadule_flag) == true ){
			myIntet = new Intent(context, MySchedule.class);
		} else {
			myIntet = new Intent(context, MySchedule_back.class);
		}
		myIntet.putExtra("Date", DateGet);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each new alarm
		// overwrites the Date extra that an earlier notification would deliver when tapped.
		PendingIntent mPendingIntent = PendingIntent.getActivity(context, 0, myIntet, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification.Builder builder = new Notification.Builder(context)  
		.setTicker(context.getString(R.string.app_name))
		.setContentTitle(TitleGet)
		.setContentText(DateGet)
		.setContentInfo("info")
		.setWhen(System.currentTimeMillis()) 
		.setContentIntent(mPendingIntent) 
		.setSmallIcon(android.R.drawable.ic_menu_info_details);
	
		Notification notification = builder.build();
		final NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The assignment replaces any flags the builder set, and auto-cancel dismisses the
		// notification once it is tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(1, notification);
		
		/** バイブレータを有効にする */
		Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(2000);
		
		//通知音を取得、なければアラーム音、着信音の順に設定
		Uri alarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		if (alarmUri == null){
			alarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
			if (alarmUri == null){
				alarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			}
		}
		
		mRingtone = RingtoneManager.getRingtone(context, alarmUri);
		mRingtone.play();

		// cancelAll removes the copy just posted under id 1, and the same notification is then
		// posted again with the app_name resource value as its id, leaving a single entry.
		mNotificationManager.cancelAll();
		mNotificationManager.notify(R.string.app_name, notification);
		mNotificationManager.cancel(0);

		wakelock.release();
	}
	
	/** ロックを解除します */
	public static void release(){
		// Does nothing until an alarm has been received in this process, or once the lock is released.
		if( wakelock != null && wakelock.isHeld() ) wakelock.release();
	}

	private Uri getAlarmUri(){
		Uri alarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		if (alarmUri == null){
			alarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
			if (alarmUri == null){
				alarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			}
		}
		return alarmUri;
	}
}
