// Stand-in (not the Google Mobile Ads SDK): the listener told when an interstitial closes.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }
}
