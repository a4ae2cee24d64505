/*
 * A settings screen with two check boxes saved in the app's private SharedPreferences under
 * "amount" and "faster", plus a done button that closes it. onCreate loads three AdMob
 * interstitials, sets up Unity, Flurry and StartApp, then fills each box from the saved value and
 * saves again on every change. Every toggle calls ads(), and back goes through onBackPressed. Both
 * of these walk one fixed order of ad sources: interstitial 1, interstitial 2, the Unity "video"
 * placement, interstitial 3, then StartApp.
 */
package us.IxraRel.Thermo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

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

public class SettingsActivity extends Activity {
    private TextView doneButton;
    private Context context=this;
    private SharedPreferences prefs;
    /**
     * Each interstitial has its own unit id, is loaded in onCreate and is loaded again after each
     * close by the listener set there.
     */
    private InterstitialAd mInterstitialAd;
    private InterstitialAd mInterstitialAd2;

    Activity activity = this;


    private InterstitialAd mInterstitialAd3;

    private void ads(){
        // Ads are only shown after a fixed point in time
        if (System.currentTimeMillis()>BEFOREALL.time) {
            // Only the first source that is ready is used. For example, if the first interstitial
            // is not loaded but the second is, the second one shows and Unity is never asked. If
            // Unity is ready but its placement is not SHOW_AD, nothing shows and the chain stops
            // before interstitial 3 and StartApp.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else if (mInterstitialAd2.isLoaded()) {
                mInterstitialAd2.show();
            } else if (UnityMonetization.isReady("video")) {
                PlacementContent placementContent = UnityMonetization.getPlacementContent("video");

                if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
                    // The cast is valid only because the type check above passed.
                    ShowAdPlacementContent showAdPlacementContent = (ShowAdPlacementContent) placementContent;
                    showAdPlacementContent.show(this, null);
                }
            } else if (mInterstitialAd3.isLoaded()) {
                mInterstitialAd3.show();
            } else {
                StartAppAd.showAd(activity);
            }
        }
    }

    /**
     * Each branch closes the activity only once its ad is dismissed, so finish() lives in that
     * ad's listener. Before the time cutoff no ad is shown, and back acts as usual.
     */
    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis()>BEFOREALL.time) {
            if (mInterstitialAd.isLoaded()) {
                // This replaces the reload listener from onCreate, so closing this ad finishes the
                // screen rather than loading another; the same holds for interstitials 2 and 3
                // below.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        finish();
                    }
                });
                mInterstitialAd.show();
            } else if (mInterstitialAd2.isLoaded()) {
                mInterstitialAd2.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        finish();
                    }
                });
                mInterstitialAd2.show();
            } else if (UnityMonetization.isReady("video")) {
                PlacementContent placementContent = UnityMonetization.getPlacementContent("video");

                // If the placement is not of type SHOW_AD, back acts as usual.
                if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
                    ShowAdPlacementContent showAdPlacementContent = (ShowAdPlacementContent) placementContent;
                    showAdPlacementContent.show(this, new IShowAdListener() {
                        @Override
                        public void onAdStarted(String s) {

                        }

                        @Override
                        public void onAdFinished(String s, UnityAds.FinishState finishState) {
                            // Runs for any finish state, so a skipped or failed video also closes
                            // the screen.
                            finish();
                        }
                    });
                } else {
                    super.onBackPressed();
                }
            } else if (mInterstitialAd3.isLoaded()) {
                mInterstitialAd3.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        finish();
                    }
                });
                mInterstitialAd3.show();
            } else {
                // StartApp gets the back event first, then super finishes the screen at once
                // without waiting for any ad it shows.
                StartAppAd.onBackPressed(this);
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must come before setContentView; Android throws if a window feature is requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ws);

        MobileAds.initialize(this,"YOUR_ADMOB_APP_ID");

        mInterstitialAd =new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID_1");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Loading again on close keeps this unit ready for the next ads() call.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });


        mInterstitialAd2 =new InterstitialAd(this);
        mInterstitialAd2.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID_2");
        mInterstitialAd2.loadAd(new AdRequest.Builder().build());
        mInterstitialAd2.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd2.loadAd(new AdRequest.Builder().build());
            }
        });

        mInterstitialAd3 =new InterstitialAd(this);
        mInterstitialAd3.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID_3");
        mInterstitialAd3.loadAd(new AdRequest.Builder().build());
        mInterstitialAd3.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd3.loadAd(new AdRequest.Builder().build());
            }
        });

        UnityMonetization.initialize(this,"YOUR_UNITY_GAME_ID",null,false);
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withCaptureUncaughtExceptions(true)
                .build(this, "YOUR_FLURRY_API_KEY");
        StartAppSDK.init(this,"YOUR_STARTAPP_APP_ID",false);
        StartAppAd.disableSplash();
        // A preferences file named after the package and private to this app, so other screens
        // that open it by the same name read these keys.
        prefs = this.getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        CheckBox amount=findViewById(R.id.ceasfgeas);
        CheckBox fast=findViewById(R.id.ghy);

        // Both keys default to false when absent. The saved state is applied before the listeners
        // are attached, so loading it neither writes it back nor triggers an ad.
        amount.setChecked(prefs.getBoolean("amount",false));
        fast.setChecked(prefs.getBoolean("faster",false));

        amount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // commit writes synchronously before ads() runs, so the new value is stored even
                // if the ad then covers the screen.
                prefs.edit().putBoolean("amount",b).commit();
                ads();
            }
        });

        fast.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                prefs.edit().putBoolean("faster",b).commit();
                ads();
            }
        });

        doneButton=findViewById(R.id.vsfr);


        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Done closes the screen directly with no ad, unlike the back button.
                finish();
            }
        });

    }
}
