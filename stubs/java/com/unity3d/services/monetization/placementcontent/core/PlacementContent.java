// Stand-in (not the Unity monetization SDK): what a placement offers.
package com.unity3d.services.monetization.placementcontent.core;

public abstract class PlacementContent {
    public abstract String getType();
}
