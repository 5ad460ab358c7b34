package com.xy.kom.acheckin;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import app.connection.ProcessConnectionStub;

/**
 * Runs in the foreground under notification id 1002 and returns START_STICKY, so the system
 * recreates it after killing it.
 */
public class GuardService extends Service
{

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Notification notification = null;
		if (Build.VERSION.SDK_INT < 18)
			notification = new Notification();
		else
		{
			// From SDK 18 on, ForegroundService is started; it posts and then removes a
			// notification under the same id 1002.
			startService(new Intent(GuardService.this, ForegroundService.class));
			notification = new Notification();
		}
		startForeground(1002, notification);
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return new ProcessConnectionStub()
		{

		};
	}

	public static class ForegroundService extends Service
	{

		@Override
		public IBinder onBind(Intent intent)
		{
			return null;
		}

		@Override
		public int onStartCommand(Intent intent, int flags, int startId)
		{
			startForeground(1002, new Notification());
			stopForeground(true);
			stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}
	}
}
