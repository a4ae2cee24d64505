// Stand-in (not the StartApp SDK): always ready, it shows the placeholder ad.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.google.android.gms.ads.PlaceholderAd;

public class StartAppAd {
    public static void disableSplash() {
    }

    public static void showAd(Context context) {
        PlaceholderAd.show(context, "StartApp", null);
    }

    public static void onBackPressed(Context context) {
        PlaceholderAd.show(context, "StartApp", null);
    }
}
