// Stand-in (not the Unity Ads SDK): how a shown ad ended.
package com.unity3d.ads;

public class UnityAds {
    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }
}
