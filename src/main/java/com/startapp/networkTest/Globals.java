package com.startapp.networkTest;

import com.startapp.networkTest.timesync.NtpTimeSync;

/**
 * Holds the process's one NtpTimeSync and the switch that allows NTP requests.
 */
public class Globals {
    private static NtpTimeSync ntpTimeSync;

    public static synchronized NtpTimeSync getNtpTimeSync() {
        if (ntpTimeSync == null) {
            ntpTimeSync = new NtpTimeSync();
        }
        return ntpTimeSync;
    }

    public static class Config {
        public static class Ntp {
            public static boolean NTP_SYNC_ENABLED = true;
        }
    }
}
