package com.xy.kom.acheckin;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.umeng.sdk.impl.AdApp;
import com.xy.kom.GameActivity;
import com.xy.kom.R;


import java.util.Timer;
import java.util.TimerTask;

/**
 * Posts reminder notifications through one shared static Timer. Each start adds a task that
 * repeats every 24 hours.
 */
public class PushService extends Service
{
	/**
	 * Three slots indexed by serviceIndex; an index outside 0..2 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int[] delayTimes = new int[]{0, 0, 0};
	public static String[] tickerTexts = new String[]{"", "", ""};
	public static String[] contentTitles = new String[]{"", "", ""};
	public static String[] messages = {
			"升级矿场是提高战斗力的最佳途径！",
			"打通第十关会送您一条火龙哦！",
			"竞技场第一张卡片的战斗力很重要！",
			"龙可以同时攻击三个敌人！",
			"超级合成能使你的合成动物更加厉害！",
			"每五关商店会自动刷新一次，去看看吧！",
			"免费金币，免费刷新，免费卡，还有这好事！",
			"主人，动物们又在嗷嗷叫了！"
	};

	public static Timer timer;
	public static int elapsedSeconds;

	public static void scheduleNotification(int serviceIndex, int delayTime, String tickerText, String contentTitle)
	{
		delayTimes[serviceIndex] = delayTime;
		tickerTexts[serviceIndex] = tickerText;
		contentTitles[serviceIndex] = contentTitle;

		Intent i = new Intent(AdApp.getContext(), PushService.class);
		i.putExtra("serviceIndex", serviceIndex);
		i.putExtra("delayTime", delayTime);
		i.putExtra("tickerText", tickerText);
		i.putExtra("contentTitle", contentTitle);
		// The upper bound passed is the last valid index, 7 for the eight messages.
		String contentText = messages[d.a.a.i.e_2.e(0, messages.length - 1)];
		i.putExtra("contentText", contentText);
		AdApp.getContext().startService(i);
	}

	public static void cancelNotification()
	{
		// Needs GameActivity.instance to be set. Cancels all of this app's notifications and drops
		// the timer, so later calls start on a new one.
		NotificationManager noticeManager = (NotificationManager) GameActivity.instance.getSystemService(Context.NOTIFICATION_SERVICE);
		noticeManager.cancelAll();
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		Log.e("addNotification", "===========create=======");
		// Counts seconds since creation into elapsedSeconds. The loop never ends; an interrupt
		// only cuts one sleep short.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				int seconds = 0;
				while (true)
				{
					try
					{
						Thread.sleep(1000);
					}
					catch (InterruptedException e)
					{
					}
					seconds++;
					elapsedSeconds = seconds;
				}
			}
		}).start();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId)
	{
		// A null intent comes from a sticky restart; nothing is rescheduled then.
		if (intent == null)
			return START_STICKY;

		// delayTime is used as milliseconds before the first post; 86400000 ms is 24 hours.
		final int when = intent.getIntExtra("delayTime", 0);
		intent.getIntExtra("serviceIndex", 0);
		// The Timer is shared, so each call adds another task instead of replacing an earlier one.
		if (timer == null)
		{
			timer = new Timer();
		}

		// Shows the notification after the delay and then once a day
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				Notification.Builder builder = new Notification.Builder(PushService.this);

				Intent notifiIntent = new Intent(PushService.this, GameActivity.class);
				PendingIntent pendingIntent = PendingIntent.getActivity(PushService.this, 0, notifiIntent, PendingIntent.FLAG_UPDATE_CURRENT);

				builder.setContentIntent(pendingIntent);
				builder.setSmallIcon(R.drawable.ic_launcher_ui);
				builder.setTicker(intent.getStringExtra("tickerText"));
				builder.setContentText(intent.getStringExtra("contentText"));
				builder.setContentTitle(intent.getStringExtra("contentTitle"));
				builder.setAutoCancel(true);
				builder.setDefaults(Notification.DEFAULT_ALL);
				// Builder.build() needs API 16 (JELLY_BEAN); below that nothing is posted.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				{
					Notification notification = builder.build();
					// The id is the current time cut to an int, so each post gets its own entry
					// instead of replacing the last.
					manager.notify((int) System.currentTimeMillis(), notification);
				}
			}
		}, when, 86400000);
		super.onStartCommand(intent, flags, startId);
		return START_STICKY;
	}
}
