/*
 * Launch screen that sets up AdMob, Unity Monetization, Flurry and StartApp, then routes the
 * start, settings, about and other buttons. Start runs runit, which asks for location permissions
 * on API 23 and up and otherwise opens Zmit. On every tap after the first, it first offers a
 * rating dialog until the user accepts it. showAd and onBackPressed walk a fixed fallback chain of
 * three preloaded AdMob interstitials, a Unity "video" placement and StartApp, but only once the
 * device clock passes time. onCreate must finish creating the interstitials and prefs before any
 * listener calls into them.
 */
package us.IxraRel.Thermo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.IShowAdListener;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

public class BEFOREALL extends Activity {
    Activity activity = this;

    /**
     * Zmit reads admobID, admobAdsID, flurryID, startapp, unityID and time from these constants
     * rather than holding its own.
     */
    public static final String admobID = "YOUR_ADMOB_APP_ID";
    public static final String admobAdsID = "YOUR_ADMOB_AD_UNIT_ID";
    public static final String admobAdsID3Dollars = "YOUR_ADMOB_AD_UNIT_ID_3_DOLLARS";
    public static final String admobAdsID5Dollars = "YOUR_ADMOB_AD_UNIT_ID_5_DOLLARS";
    public static final String flurryID = "YOUR_FLURRY_API_KEY";
    public static final String startapp = "YOUR_STARTAPP_APP_ID";
    /**
     * Epoch milliseconds. showAd and onBackPressed only show ads once the device clock is past
     * this value; Zmit reads the same constant.
     */
    public static final long time = 1597730400000L;
    public static final String unityID = "YOUR_UNITY_GAME_ID";


    private LinearLayout settings, about, other;

    private TextView start;

    /**
     * Loaded with admobAdsID5Dollars in onCreate and tried first by showAd and onBackPressed;
     * mInterstitialAd2 uses admobAdsID3Dollars and comes second.
     */
    private InterstitialAd mInterstitialAd;
    private InterstitialAd mInterstitialAd2;

    /**
     * Field initializers run when the activity is constructed, so this always refers to this
     * activity.
     */
    private Context context = this;

    /**
     * Opened in onCreate on the file named by the package name, which is the same file Zmit opens;
     * here it holds "firstOpen" and "rate".
     */
    private SharedPreferences prefs;

    /**
     * Fallback order: first interstitial, second interstitial, Unity "video", third interstitial,
     * then StartApp. When Unity is ready but its content type is not "SHOW_AD", nothing is shown
     * and the chain stops there. Before time, nothing is shown at all.
     */
    private void showAd() {
        if (System.currentTimeMillis() > time) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                if (mInterstitialAd2.isLoaded()) {
                    mInterstitialAd2.show();
                } else {
                    if (UnityMonetization.isReady("video")) {
                        PlacementContent placementContent = UnityMonetization.getPlacementContent("video");
                        if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
                            ShowAdPlacementContent ad = (ShowAdPlacementContent) placementContent;
                            ad.show(this, null);
                        }
                    } else {
                        if (mInterstitialAd3.isLoaded()) {
                            mInterstitialAd3.show();
                        } else {
                            StartAppAd.showAd(activity);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis() > time) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        BEFOREALL.this.finish();
                    }


                });
                mInterstitialAd.show();
            } else {
                if (mInterstitialAd2.isLoaded()) {
                    mInterstitialAd2.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            BEFOREALL.this.finish();
                        }


                    });
                    mInterstitialAd2.show();
                } else {
                    if (UnityMonetization.isReady("video")) {
                        PlacementContent placementContent = UnityMonetization.getPlacementContent("video");
                        if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
                            ShowAdPlacementContent ad = (ShowAdPlacementContent) placementContent;
                            // Unity reports the end through onAdFinished whatever the FinishState,
                            // so the screen closes whether the video was completed, skipped or
                            // failed.
                            ad.show(this, new IShowAdListener() {
                                @Override
                                public void onAdStarted(String placementId) {

                                }

                                @Override
                                public void onAdFinished(String placementId, UnityAds.FinishState state) {
                                    BEFOREALL.this.finish();
                                }
                            });
                        } else {
                            super.onBackPressed();
                        }
                    } else {
                        if (mInterstitialAd3.isLoaded()) {
                            mInterstitialAd3.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    BEFOREALL.this.finish();
                                }


                            });
                            mInterstitialAd3.show();
                        } else {
                            // StartApp's back-press hook runs first, then the normal back
                            // behaviour closes the activity.
                            StartAppAd.onBackPressed(this);
                            super.onBackPressed();
                        }
                    }
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * LOLLIPOP_MR1 is API 22, so only API 23 and up reach the runtime request. It uses request
     * code 1, which onRequestPermissionsResult checks. When permissions are already granted, or on
     * older APIs, Zmit opens at once.
     */
    public void runit() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            if (!hasPermissions(context, PERMISSIONS)) {
                requestPermissions(PERMISSIONS, 1);
            } else {
                startActivity(new Intent(getApplicationContext(), Zmit.class));
            }
        } else {
            startActivity(new Intent(getApplicationContext(), Zmit.class));
        }

    }

    /**
     * Returns true below API 23, or when context or permissions is null. Otherwise it returns
     * false at the first permission not granted. Example: fine location granted and coarse denied
     * gives false on the second entry.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {

                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Rechecks the live grant state through hasPermissions instead of reading grantResults. An
        // empty permissions array from a cancelled request, or any denial, leads to an ad instead
        // of Zmit.
        if (requestCode == 1 && permissions.length > 0 && hasPermissions(context, permissions)) {
            startActivity(new Intent(getApplicationContext(), Zmit.class));
        } else {
            showAd();
        }
    }

    private InterstitialAd mInterstitialAd3;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);


        // The SDK is initialized with the app id before the three interstitials below are created
        // and loaded.
        MobileAds.initialize(this, admobID);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(admobAdsID5Dollars);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // The listener reloads the interstitial after each close, so a later showAd can find it
        // loaded again; onBackPressed swaps this listener out.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        mInterstitialAd2 = new InterstitialAd(this);
        mInterstitialAd2.setAdUnitId(admobAdsID3Dollars);
        mInterstitialAd2.loadAd(new AdRequest.Builder().build());

        mInterstitialAd2.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd2.loadAd(new AdRequest.Builder().build());
            }
        });

        // The third interstitial uses admobAdsID, the same unit Zmit loads, and is only reached
        // after Unity is found not ready.
        mInterstitialAd3 = new InterstitialAd(this);
        mInterstitialAd3.setAdUnitId(admobAdsID);
        mInterstitialAd3.loadAd(new AdRequest.Builder().build());

        mInterstitialAd3.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd3.loadAd(new AdRequest.Builder().build());
            }
        });

        UnityMonetization.initialize(this, unityID, null, false);

        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withCaptureUncaughtExceptions(true)
                .build(this, flurryID);

        // StartApp is initialized and its splash disabled before the first showAd can call
        // StartAppAd.showAd.
        StartAppSDK.init(this, startapp, false);
        StartAppAd.disableSplash();

        // The layout must be set before the findViewById calls below, or they would return null.
        setContentView(R.layout.hdt);

        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        settings = findViewById(R.id.csesegv);
        about = findViewById(R.id.dawfawe);
        other = findViewById(R.id.ghsfsd);

        start = findViewById(R.id.vsfr);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // "firstOpen" defaults to true, so the very first tap goes straight to runit.
                // Later taps show the rating dialog until "rate" is stored as true.
                if (prefs.getBoolean("firstOpen", true)) {
                    runit();
                } else {
                    if (!prefs.getBoolean("rate", false)) {

                        new AlertDialog.Builder(context)
                                .setTitle("Rating")
                                .setMessage("If you would like to help us in development please rate our app in Google Play store")

                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // A device with no handler for the market URI throws from
                                        // startActivity; the catch then shows an ad instead.
                                        try {
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            showAd();
                                        }
                                        // "rate" is stored whether or not the store opened, so the
                                        // dialog does not appear again.
                                        prefs.edit().putBoolean("rate", true).commit();
                                    }
                                })


                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Declining leaves "rate" false, so the dialog returns on
                                        // the next tap.
                                        runit();
                                    }
                                })
                                .show();
                    } else {
                        runit();
                    }
                }

                // The dialog does not block, so this line runs right after runit or dialog.show()
                // returns, on every tap. commit() writes synchronously.
                prefs.edit().putBoolean("firstOpen", false).commit();
            }
        });
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
            }
        });
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failure while building or showing the dialog falls back to showAd.
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(BEFOREALL.this.context);
                    builder.setMessage("Please remember that this app is available for free and you do not have to pay for it. Advertisements are only way for us to earn money for our families. Thanks for understanding");
                    // Not cancelable, so the dialog only closes through OK, which also calls
                    // showAd.
                    builder.setCancelable(false);
                    builder.setTitle("ABOUT");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            showAd();
                        }
                    });
                    builder.create().show();
                } catch (Exception e) {
                    showAd();
                }
            }
        });
        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAd();
            }
        });

    }

}
