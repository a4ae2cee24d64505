/*
 * A calibration screen that ticks three unit radio buttons one at a time on a timer and then lets
 * the user move on to Zqq, showing full-screen ads along the way. onCreate sets up the ad SDKs and
 * analytics, then wires the calibrate button. The button's listener and a Handler's delayed steps
 * share two flags, working and calibrated, which decide what each tap does. ads() and
 * onBackPressed try the same ad sources in one fixed order: the AdMob interstitial, then the Unity
 * "video" placement, then StartApp.
 */
package us.IxraRel.Thermo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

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

public class CalibrationActivity extends Activity {
    private TextView calibrateButton;
    private Context context=this;
    Activity activity=this;

    private SharedPreferences prefs;
    RadioButton celsiusButton,fahrenheitButton,kelvinButton;
    /**
     * working turns true on the first tap and stays true, while calibrated turns true only when
     * the 2500 ms step runs, so the pair gives three states: false/false before the start,
     * true/false during the sequence, and true/true after it.
     */
    boolean working=false,calibrated=false;

    /**
     * Loaded once in onCreate and loaded again after each close by the listener set there, so
     * later ads() calls can find it ready.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Stays null until the first tap creates it, which is why onDestroy checks it before clearing.
     */
    private Handler handler;

    private void ads(){
        // Ads are only shown after a fixed point in time
        if (System.currentTimeMillis()>BEFOREALL.time) {
            // Only the first ready source is used, so each call shows at most one ad; if Unity is
            // ready but its placement is not SHOW_AD, nothing is shown and StartApp is not tried.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else if (UnityMonetization.isReady("video")) {
                PlacementContent placementContent = UnityMonetization.getPlacementContent("video");

                if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
                    // The cast is valid only because the type check above passed.
                    ShowAdPlacementContent showAdPlacementContent = (ShowAdPlacementContent) placementContent;
                    showAdPlacementContent.show(this, null);
                }
            } else {
                StartAppAd.showAd(activity);
            }
        }
    }

    /**
     * Finishes only after the shown ad closes. Before the cutoff, or when the Unity placement is
     * not SHOW_AD, back acts as usual.
     */
    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis()>BEFOREALL.time) {
            if (mInterstitialAd.isLoaded()) {
                // This replaces the reload listener from onCreate, so closing this ad finishes the
                // screen rather than loading another one.
                mInterstitialAd.setAdListener(new AdListener(){
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        finish();
                    }
                });
                mInterstitialAd.show();
            } else if (UnityMonetization.isReady("video")) {
                PlacementContent placementContent = UnityMonetization.getPlacementContent("video");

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
                            CalibrationActivity.this.finish();
                        }
                    });
                } else {
                    super.onBackPressed();
                }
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
    protected void onDestroy() {
        super.onDestroy();
        // The timed steps left when the screen closes early are dropped.
        if (handler!=null)
            handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = this.getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        // This must come before setContentView, which follows below; Android throws if a window
        // feature is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        MobileAds.initialize(this,"YOUR_ADMOB_APP_ID");
        mInterstitialAd =new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID_3");
        // The first load starts here so an ad may be ready by the time the sequence ends and calls
        // ads().
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        UnityMonetization.initialize(this,"YOUR_UNITY_GAME_ID",null,false);
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withCaptureUncaughtExceptions(true)
                .build(this, "YOUR_FLURRY_API_KEY");
        StartAppSDK.init(this,"YOUR_STARTAPP_APP_ID",true);
        // Turns off StartApp's own splash ad for this screen.
        StartAppAd.disableSplash();

        setContentView(R.layout.wewr);

        prefs = this.getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        // These must be looked up after setContentView, since findViewById returns null before a
        // layout is set.
        celsiusButton=findViewById(R.id.www);
        fahrenheitButton=findViewById(R.id.xawda);
        kelvinButton=findViewById(R.id.tryru);

        calibrateButton=findViewById(R.id.ffff);


        // The button has three states. First tap: start the timed sequence. Taps during the
        // sequence: show an ad and a wait message. Taps after it has finished: open
        // Zqq.
        calibrateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!working) {
                    calibrateButton.setText("CALIBRATING...");
                    // Set before the steps are posted, so any tap in the next 2.5 seconds falls to
                    // the else branch instead of starting a second sequence.
                    working=true;

                    Toast.makeText(getApplicationContext(),"Calibrating...", Toast.LENGTH_LONG).show();
                    // The Handler is bound to the main thread, and every delay counts from this
                    // tap: 500, 1500 and 2500 ms, so the buttons are ticked one second apart.
                    handler=new Handler();

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            celsiusButton.setChecked(true);
                        }
                    },500);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fahrenheitButton.setChecked(true);
                        }
                    },1500);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            kelvinButton.setChecked(true);
                            // The Handler already runs this on the main thread, so runOnUiThread
                            // executes the block at once.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ads();
                                    calibrateButton.setText("OPEN THERMOMETER");
                                    // Set last, so a tap that arrives before this step still sees
                                    // calibrated as false and gets the wait message.
                                    calibrated=true;
                                }
                            });
                        }
                    },2500);
                }
                else {
                    // A tap between 0 and 2500 ms lands here with calibrated false; after the last
                    // step the same tap opens Zqq instead.
                    if (!calibrated) {
                        ads();
                        Toast.makeText(getApplicationContext(), "Calibrating, please wait!", Toast.LENGTH_LONG).show();
                    }
                    else
                        startActivity(new Intent(getApplicationContext(), Zqq.class));
                }

            }
        });

    }
}
