/*
 * Checks how NtpTimeSync chooses its time source, through the static getCurrentTimeMillis and
 * getTimeInfo. Background NTP requests are caught in a queue and run only when answerRequests
 * drains it, so each test can look at the state both before and after an answer. The tests run in
 * name order because they share the one sync object from Globals: test a makes the first request,
 * and test b builds on the synced state it leaves behind. Time moves only when the tests idle the
 * main looper's clock forward.
 */
package com.startapp.networkTest.timesync;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.startapp.networkTest.Globals;
import com.startapp.networkTest.data.TimeInfo;
import com.startapp.networkTest.enums.TimeSources;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Calendar;
import java.util.Queue;
import java.util.TimeZone;

/** Needs the NTP stand-in (stubs/chrony.conf) answering for 0.de.pool.ntp.org (stubs/hosts). */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NtpTimeSyncTest {
    // NTP requests wait here until the test lets them run.
    private final Queue<Runnable> requests = new ArrayDeque<>();

    /**
     * The executor of paused AsyncTasks now only enqueues, so no request is sent before
     * answerRequests runs it.
     */
    @Before
    public void holdRequests() {
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
    }

    /**
     * Runs each queued request on the test thread, then idles the main looper so that results
     * posted back to it are applied before the next assertion.
     */
    private void answerRequests() {
        while (!requests.isEmpty()) {
            requests.remove().run();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void a_deviceTimeUntilTheNtpAnswerThenNtpTime() {
        // Before any answer, the time must fall between two device clock readings taken around the
        // call.
        long before = System.currentTimeMillis();
        long time = NtpTimeSync.getCurrentTimeMillis();
        assertTrue(time >= before && time <= System.currentTimeMillis());
        TimeInfo info = NtpTimeSync.getTimeInfo();
        assertEquals(TimeSources.Device, info.TimeSource);
        assertFalse(info.IsSynced);
        // The first read queued exactly one NTP request.
        assertEquals(1, requests.size());

        answerRequests();
        info = NtpTimeSync.getTimeInfo();
        assertEquals(TimeSources.NTP, info.TimeSource);
        assertTrue(info.IsSynced);
        // A tolerance of 1000 ms, because the value comes from the NTP answer while the
        // expectation is the device clock.
        assertEquals(System.currentTimeMillis(), info.TimestampMillis, 1000);
        assertEquals(System.currentTimeMillis(), NtpTimeSync.getCurrentTimeMillis(), 1000);
        // Once synced, further reads queue no new request.
        assertTrue(requests.isEmpty());

        // After 8 h 1 s on the looper clock, a read queues one fresh request, which is drained
        // before the test ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(8).plusSeconds(1));
        NtpTimeSync.getCurrentTimeMillis();
        assertEquals(1, requests.size());
        answerRequests();
    }

    @Test
    public void b_aNewerGpsFixWinsAndTheFieldsAgreeWithTheTime() {
        NtpTimeSync sync = Globals.getNtpTimeSync();
        answerRequests();
        // Each test starts the clock anew: pass the sync of the test before, as time passes on a device.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(9));
        // A GPS fix at epoch 1600000000000, taken at the current elapsed realtime and written
        // straight into the sync's fields.
        sync.gpsTimeMillis = 1600000000000L;
        sync.gpsFixElapsed = SystemClock.elapsedRealtime();
        sync.gpsSynced = true;
        try {
            // Sixty seconds after the fix, the GPS time has moved on by the elapsed time:
            // 1600000000000 + 60000 = 1600000060000, with MillisSinceLastSync at 60000.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            TimeInfo info = NtpTimeSync.getTimeInfo();
            assertEquals(TimeSources.GPS, info.TimeSource);
            assertEquals(1600000060000L, info.TimestampMillis);
            assertEquals(60000, info.MillisSinceLastSync);

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(info.TimestampMillis);
            // The fields must match the default-zone Calendar view of the same instant, and
            // millisecond is 0 because the timestamp ends in 000.
            assertArrayEquals(new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                            calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), 0},
                    new int[]{info.year, info.month, info.day, info.hour, info.minute, info.second, info.millisecond});
            // The offset is in hours, so 3600000 ms gives 1.0; reading it at the timestamp itself
            // takes daylight saving into account.
            assertEquals(TimeZone.getDefault().getOffset(info.TimestampMillis) / 3600000f, info.TimestampOffset, 0.001f);

            // A fix at elapsed time 0 is older than the NTP sync, so NTP is chosen again.
            sync.gpsFixElapsed = 0;
            assertEquals(TimeSources.NTP, NtpTimeSync.getTimeInfo().TimeSource);
        } finally {
            // Cleared so that the shared object does not go on offering GPS to later tests.
            sync.gpsSynced = false;
        }
    }
}
