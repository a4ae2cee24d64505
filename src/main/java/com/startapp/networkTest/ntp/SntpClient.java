package com.startapp.networkTest.ntp;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.time.Duration;

/**
 * SNTP client: requestTime(host) asks the host on UDP port 123 and keeps the time it answers in
 * timeMillis.
 */
public class SntpClient {
    /** The time of the last answer, in epoch milliseconds. */
    public long timeMillis;

    public boolean requestTime(String host) {
        NTPUDPClient client = new NTPUDPClient();
        client.setDefaultTimeout(Duration.ofSeconds(5));
        try {
            TimeInfo info = client.getTime(InetAddress.getByName(host));
            timeMillis = info.getMessage().getTransmitTimeStamp().getTime();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            client.close();
        }
    }
}
