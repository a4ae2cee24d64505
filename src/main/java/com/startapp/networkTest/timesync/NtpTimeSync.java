/*
 * Keeps a corrected wall-clock time by pinning a reference time, from an SNTP reply or a GPS fix,
 * to SystemClock.elapsedRealtime(), then adding the time elapsed since that point. The constructor
 * starts one background NtpSyncTask when NTP sync is enabled in Globals.Config. Both static
 * readers act on the instance from Globals.getNtpTimeSync(), whose fields NtpSyncTask writes from
 * a worker thread. They use the newer of the GPS and NTP anchors and fall back to
 * System.currentTimeMillis() when neither exists. They request a resync through startNtpSync once
 * the NTP anchor is older than 28800000 ms of elapsed time, and also, outside the GPS case,
 * whenever no NTP time is held.
 */
package com.startapp.networkTest.timesync;

import android.os.AsyncTask;
import android.os.SystemClock;

import com.startapp.networkTest.Globals;
import com.startapp.networkTest.data.TimeInfo;
import com.startapp.networkTest.enums.TimeSources;
import com.startapp.networkTest.ntp.SntpClient;
import com.startapp.networkTest.utils.CalendarFields;
import com.startapp.networkTest.utils.DateUtils;

import java.util.TimeZone;

public class NtpTimeSync
{
	private static final String TAG = NtpTimeSync.class.getSimpleName();

	private SntpClient ntpClient;
	/**
	 * Set and cleared on the main thread by NtpSyncTask's pre and post hooks; startNtpSync checks
	 * it so it does not start a second task while one is running.
	 */
	private boolean syncing = false;
	private boolean synced = false;
	/**
	 * gpsSynced, gpsFixElapsed and gpsTimeMillis are public and are only read inside this class;
	 * the GPS branch of both readers needs all three set together.
	 */
	public boolean gpsSynced = false;

	/**
	 * Starts at 0, so until a failed request stamps it, the 30000 ms gate in startNtpSync only
	 * measures time since boot.
	 */
	private long lastFailedSyncElapsed;
	/**
	 * -1 means no NTP reply has been accepted yet; elapsedRealtime() is never negative, so any GPS
	 * fix stamped from it compares as newer in the readers.
	 */
	private long ntpSyncElapsed = -1;
	private long ntpTimeMillis = -1;
	public long gpsFixElapsed = -1;
	public long gpsTimeMillis = -1;

	public NtpTimeSync()
	{
		this.ntpClient = new SntpClient();

		if(Globals.Config.Ntp.NTP_SYNC_ENABLED)
		{
			new NtpSyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	public static TimeInfo getTimeInfo()
	{
		final NtpTimeSync TimeSync = Globals.getNtpTimeSync();
		long correctTimeMillis;

		TimeInfo timeInfo = new TimeInfo();

		timeInfo.IsSynced = TimeSync.synced || TimeSync.gpsSynced;

		// GPS is used only when its fix was stamped after the last accepted NTP reply; otherwise
		// NTP, then the device clock, is used.
		if(TimeSync.gpsSynced && TimeSync.gpsFixElapsed > TimeSync.ntpSyncElapsed)
		{
			// Example: gpsTimeMillis 1,000,000 stamped at elapsed 5,000, read at elapsed 8,000,
			// gives 1,003,000; a device clock of 1,003,500 then gives DeviceDriftMillis 500 and
			// MillisSinceLastSync 3,000.
			correctTimeMillis = TimeSync.gpsTimeMillis + (SystemClock.elapsedRealtime() - TimeSync.gpsFixElapsed);
			timeInfo.DeviceDriftMillis = System.currentTimeMillis() - correctTimeMillis;
			timeInfo.MillisSinceLastSync = correctTimeMillis - TimeSync.gpsTimeMillis;

			timeInfo.TimeSource = TimeSources.GPS;

			// Even while GPS supplies the time, an NTP anchor older than 28800000 ms of elapsed
			// time triggers a throttled resync.
			if((SystemClock.elapsedRealtime() - TimeSync.ntpSyncElapsed > 28800000))
				TimeSync.startNtpSync();
		}
		else
		{
			if(TimeSync.synced)
			{
				if((SystemClock.elapsedRealtime() - TimeSync.ntpSyncElapsed > 28800000))
					TimeSync.startNtpSync();

				correctTimeMillis = TimeSync.ntpTimeMillis + (SystemClock.elapsedRealtime() - TimeSync.ntpSyncElapsed);
				timeInfo.DeviceDriftMillis = System.currentTimeMillis() - correctTimeMillis;
				timeInfo.MillisSinceLastSync = correctTimeMillis - TimeSync.ntpTimeMillis;

				timeInfo.TimeSource = TimeSources.NTP;
			}
			else
			{
				// No NTP time yet, so every call tries a sync, throttled by startNtpSync, and
				// reports the device clock; the drift and since-sync fields stay as TimeInfo
				// constructs them.
				TimeSync.startNtpSync();

				correctTimeMillis = System.currentTimeMillis();

				timeInfo.TimeSource = TimeSources.Device;
			}
		}

		timeInfo.TimestampTableau = DateUtils.format(correctTimeMillis, true);
		timeInfo.TimestampDateTime = DateUtils.format(correctTimeMillis, false);
		// Zone offset in hours at that instant, kept as a float so that half-hour zones survive:
		// 19800000 ms gives 5.5.
		timeInfo.TimestampOffset = ((float)TimeZone.getDefault().getOffset(correctTimeMillis)/1000)/60/60;
		timeInfo.TimestampMillis = correctTimeMillis;

		CalendarFields calendarFields = DateUtils.getCalendarFields(correctTimeMillis);

		timeInfo.year = calendarFields.year;
		timeInfo.month = calendarFields.month;
		timeInfo.day = calendarFields.day;
		timeInfo.hour = calendarFields.hour;
		timeInfo.minute = calendarFields.minute;
		timeInfo.second = calendarFields.second;
		timeInfo.millisecond = calendarFields.millisecond;

		return timeInfo;
	}

	/**
	 * Same source choice and resync rules as getTimeInfo, but returns only the corrected epoch
	 * milliseconds.
	 */
	public static long getCurrentTimeMillis()
	{
		final NtpTimeSync TimeSync = Globals.getNtpTimeSync();
		long correctTimeMillis;

		if(TimeSync.gpsSynced && TimeSync.gpsFixElapsed > TimeSync.ntpSyncElapsed)
		{
			if((SystemClock.elapsedRealtime() - TimeSync.ntpSyncElapsed > 28800000))
				TimeSync.startNtpSync();

			correctTimeMillis = TimeSync.gpsTimeMillis + (SystemClock.elapsedRealtime() - TimeSync.gpsFixElapsed);
		}
		else
		{
			if(TimeSync.synced)
			{
				if((SystemClock.elapsedRealtime() - TimeSync.ntpSyncElapsed > 28800000))
					TimeSync.startNtpSync();

				correctTimeMillis = TimeSync.ntpTimeMillis + (SystemClock.elapsedRealtime() - TimeSync.ntpSyncElapsed);
			}
			else
			{
				TimeSync.startNtpSync();

				correctTimeMillis = System.currentTimeMillis();
			}
		}

		return correctTimeMillis;
	}

	/**
	 * Does nothing when sync is disabled, while a task is running, or within 30000 ms of the last
	 * failed request.
	 */
	private void startNtpSync()
	{
		if(Globals.Config.Ntp.NTP_SYNC_ENABLED)
		{
			if (!this.syncing && SystemClock.elapsedRealtime() - lastFailedSyncElapsed > 30000)
			{
				new NtpSyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}

	final class NtpSyncTask extends AsyncTask
	{
		@Override
		protected final Void doInBackground(Object[] objects)
		{
			try
			{
				if (ntpClient.requestTime("0.de.pool.ntp.org"))
				{
					// A reply outside the two bounds below, or an exception, leaves every field
					// unchanged, including lastFailedSyncElapsed, so the 30000 ms gate does not
					// hold back the next try.
					final long time = ntpClient.timeMillis;

					// Only accept plausible NTP results
					if (time > 1458564533202L && time < 3468524400000L)
					{
						// The elapsed stamp and the time are stored as a pair; readers compute now
						// as ntpTimeMillis plus the elapsed time since ntpSyncElapsed.
						ntpSyncElapsed = SystemClock.elapsedRealtime();
						ntpTimeMillis = time;

						synced = true;
					}
				}
				else
				{
					lastFailedSyncElapsed = SystemClock.elapsedRealtime();
				}
			}
			catch (Exception e)
			{
				//Ignore exceptions in background threads
			}

			return null;
		}

		@Override
		protected final void onPreExecute()
		{
			// Runs on the main thread before doInBackground, so the flag is already set when
			// startNtpSync next checks it.
			syncing = true;
		}

		@Override
		protected final void onPostExecute(final Object result)
		{
			syncing = false;
		}
	}
}
