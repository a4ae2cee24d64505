package com.startapp.networkTest;

import com.startapp.networkTest.timesync.NtpTimeSync;

/**
 * Holds the process's one NtpTimeSync and the switch that allows NTP requests.
 */
public class c_2 {
    private static NtpTimeSync ntpTimeSync;

    public static synchronized NtpTimeSync b() {
        if (ntpTimeSync == null) {
            ntpTimeSync = new NtpTimeSync();
        }
        return ntpTimeSync;
    }

    public static class a {
        public static class b {
            public static boolean NTP_SYNC_ENABLED = true;
        }
    }
}
