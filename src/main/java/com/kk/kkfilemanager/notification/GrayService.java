/*
 * A sticky service that puts itself in the foreground with an empty Notification. On API 18 and
 * later it first starts GrayInnerService. That service enters the foreground under the same id,
 * leaves it at once with the notification removed, and stops itself. The shared GRAY_SERVICE_ID is
 * what ties the two notifications together.
 */
package com.kk.kkfilemanager.notification;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class GrayService extends Service {
	private static final int GRAY_SERVICE_ID = 1001;

	public static class GrayInnerService extends Service {

		@Nullable
		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}

		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			startForeground(GRAY_SERVICE_ID, new Notification());
			// true removes the notification posted under the shared id.
			stopForeground(true);
			stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			startForeground(GRAY_SERVICE_ID, new Notification());
		} else {
			Intent innerIntent = new Intent(this, GrayInnerService.class);
			startService(innerIntent);

			startForeground(GRAY_SERVICE_ID, new Notification());
		}
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}
}
