package com.startapp.networkTest.utils;

/**
 * Calendar fields of one moment; month runs 1-12.
 */
public class CalendarFields {
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
    public int millisecond;
}
