/*
 * Where a corrected time came from: the device clock, a GPS fix or NTP.
 */
package com.startapp.networkTest.enums;

public enum TimeSources {
    Device, GPS, NTP
}
