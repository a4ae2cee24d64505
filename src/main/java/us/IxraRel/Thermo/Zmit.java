/*
 * Unit-choice screen that restores the saved "degrees" choice into three radio buttons and saves a
 * new choice on each check. It sets up its own single AdMob interstitial plus Unity and StartApp
 * using BEFOREALL's constants. showAd and onBackPressed follow a shorter fallback chain,
 * interstitial, Unity "video", then StartApp, gated by the same BEFOREALL.time check. Any saved
 * choice and any toggle of the checkbox also call showAd.
 */
package us.IxraRel.Thermo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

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

/**
 * Unit choice screen with Celsius, Fahrenheit and Kelvin buttons saved under "degrees", plus a
 * link to CalibrationActivity.
 */
public class Zmit extends Activity {
    /**
     * Field initializers run at construction, so activity and context both refer to this instance;
     * showAd passes activity to StartApp.
     */
    Activity activity = this;

    private TextView calibrateButton;

    private InterstitialAd mInterstitialAd;
    private Context context = this;

    /**
     * Same shared-preferences file BEFOREALL uses, named by the package name; this screen reads
     * and writes only "degrees".
     */
    private SharedPreferences prefs;

    /**
     * Fallback order: interstitial, then Unity "video", then StartApp. When Unity is ready but its
     * content type is not "SHOW_AD", nothing is shown. Before BEFOREALL.time, nothing is shown at
     * all.
     */
    private void showAd() {
        if (System.currentTimeMillis() > BEFOREALL.time) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                if (UnityMonetization.isReady("video")) {
                    PlacementContent placementContent = UnityMonetization.getPlacementContent("video");
                    if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
                        ShowAdPlacementContent ad = (ShowAdPlacementContent) placementContent;
                        ad.show(this, null);
                    }
                } else {
                    StartAppAd.showAd(activity);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis() > BEFOREALL.time) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Zmit.this.finish();
                    }


                });
                mInterstitialAd.show();
            } else {
                if (UnityMonetization.isReady("video")) {
                    PlacementContent placementContent = UnityMonetization.getPlacementContent("video");
                    if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
                        ShowAdPlacementContent ad = (ShowAdPlacementContent) placementContent;
                        ad.show(this, new IShowAdListener() {
                            @Override
                            public void onAdStarted(String placementId) {

                            }

                            @Override
                            public void onAdFinished(String placementId, UnityAds.FinishState state) {
                                // Called for any FinishState, so skipped or failed videos also
                                // close the screen.
                                Zmit.this.finish();
                            }
                        });
                    } else {
                        super.onBackPressed();
                    }
                } else {
                    StartAppAd.onBackPressed(this);
                    super.onBackPressed();
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Bound in onCreate to the three layout ids; each maps to one saved value: celsius "c",
     * fahrenheit "f", kelvin "k".
     */
    RadioButton celsiusButton, fahrenheitButton, kelvinButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Uses BEFOREALL.admobAdsID, the same unit as BEFOREALL's third interstitial, and reloads
        // it after each normal close.
        MobileAds.initialize(this, BEFOREALL.admobID);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(BEFOREALL.admobAdsID);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        UnityMonetization.initialize(this, BEFOREALL.unityID, null, false);

        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withCaptureUncaughtExceptions(true)
                .build(this, BEFOREALL.flurryID);

        StartAppSDK.init(this, BEFOREALL.startapp, true);
        StartAppAd.disableSplash();

        // The layout must be set before the findViewById calls below.
        setContentView(R.layout.wdq);

        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        celsiusButton = findViewById(R.id.www);
        fahrenheitButton = findViewById(R.id.xawda);
        kelvinButton = findViewById(R.id.tryru);

        // Defaults to "c" when nothing is stored. A value other than "c", "f" or "k" leaves no
        // button checked.
        String lastDegree = prefs.getString("degrees","c");
        if (lastDegree.equals("c")) {

            // The saved choice is restored before any listener is attached, so this setChecked
            // neither writes prefs nor shows an ad.
            celsiusButton.setChecked(true);

        }

        if (lastDegree.equals("f")) {

            fahrenheitButton.setChecked(true);

        }

        if (lastDegree.equals("k")) {

            kelvinButton.setChecked(true);

        }

        // The listener fires both when the button is checked and when it is cleared; only a check
        // saves "c" and triggers an ad.
        celsiusButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                if(isChecked){

                    // commit() writes synchronously, so the choice is on disk before showAd runs.
                    prefs.edit().putString("degrees","c").commit();
                    showAd();

                }

            }
        });

        fahrenheitButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                if(isChecked){

                    prefs.edit().putString("degrees","f").commit();
                    showAd();

                }

            }
        });

        kelvinButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                if(isChecked){

                    prefs.edit().putString("degrees","k").commit();
                    showAd();

                }

            }
        });

        // Opens CalibrationActivity with no extras and without showing an ad.
        calibrateButton = findViewById(R.id.ffff);
        calibrateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Zmit.this.startActivity(new Intent(context, CalibrationActivity.class));
            }
        });

        CheckBox checkBox = findViewById(R.id.cbg);

        // The checkbox state is never saved; every toggle, on or off, only calls showAd.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                showAd();
            }
        });

    }
}
