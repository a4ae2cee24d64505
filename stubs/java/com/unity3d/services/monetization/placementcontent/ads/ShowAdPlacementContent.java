// Stand-in (not the Unity monetization SDK): shows the placeholder ad for a placement.
package com.unity3d.services.monetization.placementcontent.ads;

import android.app.Activity;

import com.google.android.gms.ads.PlaceholderAd;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

public class ShowAdPlacementContent extends PlacementContent {
    private final String placementId;

    public ShowAdPlacementContent(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getType() {
        return "SHOW_AD";
    }

    public void show(Activity activity, final IShowAdListener listener) {
        UnityMonetization.setShowing(true);
        if (listener != null) {
            listener.onAdStarted(placementId);
        }
        PlaceholderAd.show(activity, placementId, new Runnable() {
            @Override
            public void run() {
                UnityMonetization.setShowing(false);
                if (listener != null) {
                    // Always reports COMPLETED on dismissal, unlike the Unity SDK, which can also
                    // report SKIPPED or ERROR.
                    listener.onAdFinished(placementId, UnityAds.FinishState.COMPLETED);
                }
            }
        });
    }
}
