package com.startapp.networkTest.utils.a;

/**
 * Calendar fields: a year, b month (1-12), c day, d hour, e minute, f second, g millisecond.
 */
public class a {
    public int a;
    public int b;
    public int c;
    public int d;
    public int e;
    public int f;
    public int g;
}
