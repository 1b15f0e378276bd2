/*
 * A started service that stops itself on every start command and accepts no binding.
 */
package jp.co.draderel.jps120;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The beacon service that TopActivity starts when Bluetooth LE is on. The app records no beacon
 * data, so the service only stops itself.
 */
public class IBeaconService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// stopSelf(startId) stops the service only if startId belongs to the latest start request.
		// START_NOT_STICKY means the system does not restart the service after killing it.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null from onBind means no client can bind to this service.
		return null;
	}
}
