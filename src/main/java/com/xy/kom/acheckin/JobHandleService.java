package com.xy.kom.acheckin;

import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class JobHandleService extends JobService
{

	/**
	 * Incremented on every build, so each scheduled job gets a new id and does not replace earlier
	 * ones.
	 */
	public int jobId = 0;

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	public JobInfo buildJobInfo()
	{
		JobInfo.Builder builder = new JobInfo.Builder(jobId++, new ComponentName(this, JobHandleService.class));
		builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
		builder.setPersisted(true);
		builder.setRequiresCharging(false);
		builder.setRequiresDeviceIdle(false);
		// The requested period is 1000 ms; JobScheduler may raise it to its own minimum.
		builder.setPeriodic(1000);
		return builder.build();
	}
	

	/**
	 * Matches fully qualified class names among at most 100 running services. Returns false if the
	 * ActivityManager or the list is unavailable.
	 */
	public boolean isServiceRunning(Context context, String serviceName)
	{
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = null == activityManager ? null : activityManager.getRunningServices(100);
		if (serviceList != null)
		{
			if (serviceList.size() <= 0)
			{
				return false;
			}
			for (int i = 0; i < serviceList.size(); i++)
			{

				if (serviceList.get(i).service.getClassName().equals(
						serviceName))
				{
					isRunning = true;
					break;
				}
			}
		}
		return isRunning;
	}

	public void scheduleJob(JobInfo jobInfo)
	{
		JobScheduler syncService = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
		if (syncService != null)
			syncService.schedule(jobInfo);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		scheduleJob(buildJobInfo());
		return START_STICKY;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public boolean onStartJob(JobParameters params)
	{
		// These strings must equal the classes' fully qualified names, or the check reports false
		// and both services are started on every run.
		boolean jobServiceRunning = isServiceRunning(this, "com.xy.kom.acheckin.JobHandleService");
		boolean acheckinServiceRunning = isServiceRunning(this, "com.xy.kom.acheckin.ACheckinService");

		if (acheckinServiceRunning && jobServiceRunning)
		{
			return true;
		}
		Intent acheckin = new Intent(JobHandleService.this, GuardService.class);
		startService(acheckin);
		Intent jobService = new Intent(JobHandleService.this, JobHandleService.class);
		startService(jobService);
		return true;
	}

	@Override
	public boolean onStopJob(JobParameters params)
	{
		// When the system stops this job, a new one is scheduled under the next id.
		scheduleJob(buildJobInfo());
		return true;
	}
}
