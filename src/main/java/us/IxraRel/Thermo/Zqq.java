/*
 * Shows three screens in one activity: an inside temperature from the ambient temperature sensor
 * or, without one, a figure derived from the battery temperature broadcast, and an outside
 * temperature and humidity fetched from OpenWeatherMap for the device location. Location flows
 * from the permission request through checkGPS and initialize, and through trackLocation when no
 * last location exists, into a chain of three download tasks that each hand over to the next on
 * failure. Readings are formatted into the shared string fields insi, outsi and humi with their
 * unit labels, and refreshin copies the set that matches currentscreen into the views.
 * Interstitials from several ad networks are tried in a fixed order on back press, after the
 * rating prompt and when location permission is not granted.
 */
package us.IxraRel.Thermo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.IShowAdListener;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Random;

public class Zqq extends Activity {

	private FusedLocationProviderClient mFusedLocationClient;
	private LocationRequest locationRequest;
	private LocationCallback locationCallback;
	/**
	 * Three AdMob interstitials, each reloaded by the onAdClosed listener set in onCreate; showAd
	 * and onBackPressed try them in the order 1, 2, Unity video, 3, then StartApp.
	 */
	private InterstitialAd mInterstitialAd;
	private InterstitialAd mInterstitialAd2;
	private InterstitialAd mInterstitialAd3;

	/**
	 * False until an outside temperature or humidity result has been applied; refreshin will not
	 * switch to the humidity or outside screen before then.
	 */
	private boolean downloadedInfo = false;

	Activity activity = this;
	SharedPreferences prefs;
	TextView inside;
	TextView units;
	TextView headerText;
	/**
	 * Counts taps on the screen-switching view; every third tap calls askRate.
	 */
	long click = 0;
	private SensorManager mySensorManager;
	private Sensor AmbientTemperatureSensor;
	private mBatInfoReceiver myBatInfoReceiver;
	/**
	 * True once the battery receiver is used in place of the ambient sensor, so onPause undoes the
	 * matching registration.
	 */
	private boolean battery = false;
	/**
	 * Latest inside reading in degrees Celsius, written by both the sensor listener and the
	 * battery receiver.
	 */
	private float tmp = 0;


	/**
	 * Device coordinates, zero until a location arrives; the download tasks read them when they
	 * run.
	 */
	private double wayLatitude = 0d;
	private double wayLongitude = 0d;

	@Override
	public void onBackPressed() {
		// Before BEFOREALL.time the back press closes the activity with no ad. After it, the first
		// ready source is shown and its close or finish callback ends the activity.
		if (System.currentTimeMillis() > BEFOREALL.time) {

			if (mInterstitialAd.isLoaded()) {
				// This listener replaces the reload listener set in onCreate, so closing the ad
				// finishes the activity rather than loading a new ad.
				mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
					@Override
					public void onAdClosed() {
						super.onAdClosed();
						finish();
					}
				});

				mInterstitialAd.show();
			} else if (mInterstitialAd2.isLoaded()) {
				mInterstitialAd2.setAdListener(new com.google.android.gms.ads.AdListener() {
					@Override
					public void onAdClosed() {
						super.onAdClosed();
						finish();
					}
				});

				mInterstitialAd2.show();
			} else if (UnityMonetization.isReady("video")) {
				PlacementContent placementContent = UnityMonetization.getPlacementContent("video");
				// Content that is not of type SHOW_AD is not shown here, so the back press falls
				// through to the default handling.
				if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
					((ShowAdPlacementContent) placementContent).show(this, new IShowAdListener() {

						@Override
						public void onAdStarted(String placementId) {

						}

						// The activity finishes whatever the finish state, so a completed, skipped
						// or failed video all close it.
						@Override
						public void onAdFinished(String placementId, UnityAds.FinishState state) {
							finish();
						}
					});
				} else {
					super.onBackPressed();
				}
			} else if (mInterstitialAd3.isLoaded()) {
				mInterstitialAd3.setAdListener(new com.google.android.gms.ads.AdListener() {
					@Override
					public void onAdClosed() {
						super.onAdClosed();
						finish();
					}
				});

				mInterstitialAd3.show();
			} else {
				// With nothing ready, StartApp gets the back press first, then the activity closes
				// normally.
				StartAppAd.onBackPressed(this);
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Index of the visible screen: 0 inside temperature, 1 humidity, 2 outside temperature, as
	 * mapped in refreshin.
	 */
	int currentscreen = 0;

	/**
	 * Click handler cycling the screens 0, 1, 2, 0 and redrawing; for example the third call after
	 * start returns currentscreen to 0 and, with click now 3, also shows the rating prompt or an
	 * ad.
	 */
	public void myFancyMethod(View v) {
		currentscreen++;
		if (currentscreen == 3) {
			currentscreen = 0;
		}
		refreshin();
		click++;
		if (click % 3 == 0) {
			askRate();
		}
	}

	/**
	 * True while an active network is connected or connecting; onCreate uses it to decide whether
	 * to start the location lookup at all.
	 */
	public boolean isOnline() {
		ConnectivityManager cm =
				(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registration happens on each resume and is undone in onPause, so readings arrive only
		// while the activity is in the foreground.
		mySensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		AmbientTemperatureSensor = mySensorManager
				.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
		if (AmbientTemperatureSensor != null) {
			mySensorManager.registerListener(AmbientTemperatureSensorListener,
					AmbientTemperatureSensor, SensorManager.SENSOR_DELAY_NORMAL);
		} else {
			// Without an ambient sensor the battery broadcast stands in; because that broadcast is
			// sticky, the receiver gets the current battery state right after registering.
			myBatInfoReceiver = new mBatInfoReceiver();
			this.registerReceiver(myBatInfoReceiver, new IntentFilter(
					Intent.ACTION_BATTERY_CHANGED));
			battery = true;
		}
	}

	/**
	 * Turns the battery temperature extra, given in tenths of a degree Celsius, into an estimated
	 * inside temperature.
	 */
	class mBatInfoReceiver extends BroadcastReceiver {

		private int temp = -100;

		public mBatInfoReceiver() {

		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra reads as 0, not -100, so the check below skips only a reported value
			// of exactly -100.
			temp = intent.getIntExtra("temperature", 0);
			if (temp != -100) {
				// Integer division drops the tenths before the offsets: a reading of 305 gives 30,
				// minus 4, minus 0 or 1 at random, so 26 or 25.
				tmp = temp / 10 - 4 - new Random().nextInt(2);
				showTemperatureInside(tmp);
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (battery) {
			this.unregisterReceiver(myBatInfoReceiver);
		} else
			mySensorManager.unregisterListener(AmbientTemperatureSensorListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Updates started by trackLocation are still pending if no fix arrived, so they are
		// removed here.
		if (mFusedLocationClient != null && locationCallback != null)
			mFusedLocationClient.removeLocationUpdates(locationCallback);
	}

	private final SensorEventListener AmbientTemperatureSensorListener = new SensorEventListener() {

		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_AMBIENT_TEMPERATURE) {
				// The ambient sensor reports degrees Celsius directly in its first value.
				tmp = event.values[0];
				showTemperatureInside(tmp);
			}
		}
	};

	/**
	 * Shows the first ready ad in the same order as onBackPressed but leaves the activity open;
	 * before BEFOREALL.time it shows nothing.
	 */
	private void showAd() {
		if (System.currentTimeMillis() > BEFOREALL.time) {
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			} else if (mInterstitialAd2.isLoaded()) {
				mInterstitialAd2.show();
			} else if (UnityMonetization.isReady("video")) {
				PlacementContent placementContent = UnityMonetization.getPlacementContent("video");
				if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
					((ShowAdPlacementContent) placementContent).show(this, null);
				}
			} else if (mInterstitialAd3.isLoaded()) {
				mInterstitialAd3.show();
			} else {
				// StartApp is the last resort and is called without a readiness check.
				StartAppAd.showAd(this.activity);
			}
		}
	}

	/**
	 * Each show method fills the two views from its string pair and keeps the previous text for a
	 * part that is still null.
	 */
	private void showInside() {
		if (insi != null) {
			inside.setText(insi);
		}
		if (insi2 != null) {
			units.setText(insi2);
		}
		headerText.setText("INSIDE TEMPERATURE");
	}

	private void showOutside() {
		if (outsi != null) {
			inside.setText(outsi);
		}
		if (outsi2 != null) {
			units.setText(outsi2);
		}
		headerText.setText("OUTSIDE TEMPERATURE");
	}

	private void showHumidity() {
		if (humi != null) {
			inside.setText(humi);
		}
		if (humi2 != null) {
			units.setText(humi2);
		}
		headerText.setText("HUMIDITY");
	}

	/**
	 * Screen 0 shows at once; screens 1 and 2 wait for downloadedInfo, so until data arrives a
	 * switch to them leaves the previous screen's text and header in place.
	 */
	private void refreshin() {
		if (currentscreen == 0) {
			showInside();
		} else if (currentscreen == 2 && downloadedInfo) {
			showOutside();
		} else if (currentscreen == 1 && downloadedInfo) {
			showHumidity();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen stays on while this activity is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wqq);

		// SDK setup comes first so the interstitials below can start loading right away.
		MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID_1");
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
		// Loading a fresh ad on close keeps the interstitial ready for the next showAd call.
		mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
			@Override
			public void onAdClosed() {
				mInterstitialAd.loadAd(new AdRequest.Builder().build());
			}
		});

		mInterstitialAd2 = new InterstitialAd(this);
		mInterstitialAd2.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID_2");
		mInterstitialAd2.loadAd(new AdRequest.Builder().build());
		mInterstitialAd2.setAdListener(new com.google.android.gms.ads.AdListener() {
			@Override
			public void onAdClosed() {
				mInterstitialAd2.loadAd(new AdRequest.Builder().build());
			}
		});


		mInterstitialAd3 = new InterstitialAd(this);
		mInterstitialAd3.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID_3");
		mInterstitialAd3.loadAd(new AdRequest.Builder().build());
		mInterstitialAd3.setAdListener(new com.google.android.gms.ads.AdListener() {
			@Override
			public void onAdClosed() {
				mInterstitialAd3.loadAd(new AdRequest.Builder().build());
			}
		});

		UnityMonetization.initialize(this, "YOUR_UNITY_GAME_ID", null, false);
		new FlurryAgent.Builder()
				.withLogEnabled(true)
				.withCaptureUncaughtExceptions(true)
				.build(this, "YOUR_FLURRY_API_KEY");


		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
		StartAppAd.disableSplash();
		headerText = findViewById(R.id.hnfyhjh);


		prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);


		units = findViewById(R.id.fasefr);
		// The degrees preference holds c, f or k, defaulting to c; any other value leaves the unit
		// label as the layout set it.
		String scale = prefs.getString("degrees", "c");
		if (scale.equals("c")) {
			units.setText(DEGREE + "C");
		}
		if (scale.equals("f")) {
			units.setText(DEGREE + "F");
		}
		if (scale.equals("k")) {
			units.setText("K");
		}

		inside = findViewById(R.id.ghsfsd);

		// The font from the assets folder is applied to both the number and the unit.
		Typeface face = Typeface.createFromAsset(getAssets(), "s.otf");
		inside.setTypeface(face);
		units.setTypeface(face);


		// Offline, only the dialog is shown and its button finishes the activity; no location
		// lookup or download is started.
		if (!isOnline()) {
			AlertDialog.Builder some = new AlertDialog.Builder(c)
					.setTitle("No Internet")
					.setMessage(
							"App requires Internet access to show outside temperature. Please turn on the Internet and open app again")
					.setPositiveButton(android.R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							}).setIcon(android.R.drawable.ic_dialog_alert);
			some.show();
		} else {
			// Runtime permissions are requested only above API 22; the answer arrives in
			// onRequestPermissionsResult with request code 1.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
				String[] mPermission = {Manifest.permission.ACCESS_FINE_LOCATION,
						Manifest.permission.ACCESS_COARSE_LOCATION};

				if (!hasPermissions(c, mPermission)) {
					requestPermissions(mPermission, 1);
				} else {
					checkGPS();
				}
			} else {
				checkGPS();
			}
			// The rating prompt, or an ad once rated, appears on each online start.
			askRate();
		}
		// Fills the views for screen 0 right away; the inside value stays empty until the first
		// sensor or battery reading.
		refreshin();
		prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
	}

	private boolean isGPS = false;

	/**
	 * GpsUtils reports through the callback whether GPS is on; location is looked up only when it
	 * is.
	 */
	private void checkGPS() {
		new GpsUtils(this).turnGPSOn(new GpsUtils.onGpsListener() {
			@Override
			public void gpsStatus(boolean isGPSEnable) {
				isGPS = isGPSEnable;
				if (isGPS) {
					initialize();
				}
			}
		});
	}

	/**
	 * Needs fine or coarse location granted, else returns with nothing fetched. The last known
	 * location is used when present, with a live request only as fallback.
	 */
	private void initialize() {
		mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}

		mFusedLocationClient.getLastLocation()
				.addOnSuccessListener(this, new OnSuccessListener<Location>() {
					@Override
					public void onSuccess(Location location) {
						// The last known location can be null; then request fresh updates.
						if (location != null) {
							wayLatitude = location.getLatitude();
							wayLongitude = location.getLongitude();
							new DownloadDataFromInternet().execute();
						} else {
							trackLocation();
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with request code 444 and RESULT_OK marks GPS as on and starts the location
		// lookup, as the GpsUtils callback would.
		if (resultCode == Activity.RESULT_OK && requestCode == 444) {
			isGPS = true;
			initialize();
		}
	}

	/**
	 * Requests high-accuracy fixes every 20 seconds until the first non-null one, then stops; each
	 * non-null location in a delivered batch starts its own download.
	 */
	private void trackLocation() {
		locationRequest = LocationRequest.create();
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		locationRequest.setInterval(20 * 1000);
		locationCallback = new LocationCallback() {
			@Override
			public void onLocationResult(LocationResult locationResult) {
				if (locationResult == null) {
					return;
				}
				for (Location location : locationResult.getLocations()) {
					if (location != null) {
						wayLatitude = location.getLatitude();
						wayLongitude = location.getLongitude();
						new DownloadDataFromInternet().execute();
						if (mFusedLocationClient != null)
							mFusedLocationClient.removeLocationUpdates(locationCallback);
					}
				}
			}
		};
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		// Uses the client created in initialize, which is the only caller and runs before this.
		mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
	}

	/**
	 * Returns false as soon as one permission is missing. Below API 23, or with a null context or
	 * array, it returns true without checking, as it does for an empty array.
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
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		// Grant state is rechecked from the system rather than read from grantResults, and every
		// requested permission must be granted.
		if (requestCode == 1 && permissions.length > 0 && hasPermissions(c, permissions)) {
			checkGPS();
		} else {
			// A refusal or another request code leaves location unstarted and shows an ad instead.
			showAd();
		}
	}

	/**
	 * Takes three characters after the humidity key and cuts at a comma or closing brace: 82}
	 * gives 82 and 100 gives 100. Any exception leaves humidity unchanged.
	 */
	private void parseHumidity(String homi) {

		String humidi = "";
		try {
			humidi = homi.substring(homi.indexOf("\"humidity\":") + 11, homi.indexOf("\"humidity\":") + 14);
			humidi = humidi.split("[,}]")[0];

			setHumidity(humidi);
		} catch (Exception e) {
		}
		refreshin();
	}

	/**
	 * refreshin runs before humi is updated, so the new value appears on the next refresh, which
	 * parseHumidity triggers. An empty or null value keeps the previous humi, yet downloadedInfo
	 * still becomes true.
	 */
	private void setHumidity(String hun) {

		refreshin();
		if (hun != null) {
			if (hun.length() > 0) {
				this.humi = hun;
			}
		}
		downloadedInfo = true;
	}

	/**
	 * Scales by 10 to the precision, rounds half up to a long and scales back: 20.46 with
	 * precision 1 gives 204.6, rounded to 205, so 20.5. A negative precision throws.
	 */
	public double round(double value, int precision) {
		if (precision < 0)
			throw new IllegalArgumentException();

		long factor = (long) Math.pow(10, precision);
		value = value * factor;
		long tmp = Math.round(value);
		return (double) tmp / factor;
	}

	final String DEGREE = "\u00B0";

	Context c = this;
	/**
	 * Display strings per screen, a value and its unit label; humi2 is fixed to a percent sign.
	 */
	String humi = null;
	String insi = null;
	String outsi = null;
	String humi2 = "%";
	String insi2 = null;
	String outsi2 = null;

	/**
	 * Takes a Kelvin temperature, the OpenWeatherMap default when no units parameter is sent; -999
	 * marks a failed download and only redraws. Example: 293.7 gives about 20.55 Celsius, rounded
	 * to one decimal and then shown as 21, or as 69 in Fahrenheit.
	 */
	private void showTemperature(double tmp) {
		if (tmp != -999) {
			String scale = prefs.getString("degrees", "c");
			if (scale.equals("c")) {
				tmp = tmp - 273.15;
				tmp = round(tmp, 1);
				outsi = "" + (int) Math.round(tmp);
				outsi2 = DEGREE + "C";
			}
			if (scale.equals("f")) {
				tmp = tmp - 273.15;
				tmp = round(tmp, 1);
				outsi = "" + CalcFahr((float) tmp);
				outsi2 = DEGREE + "F";
			}
			// Kelvin keeps the downloaded value and only rounds it.
			if (scale.equals("k")) {
				outsi = "" + (int) Math.round(tmp);
				outsi2 = "K";
			}
			downloadedInfo = true;
		}
		refreshin();
	}

	/**
	 * Takes degrees Celsius from the sensor or battery path; Kelvin adds 273.15, so 25.4 shows as
	 * 299.
	 */
	private void showTemperatureInside(double tmp) {
		if (tmp != -999) {
			String scale = prefs.getString("degrees", "c");
			if (scale.equals("c")) {
				insi = "" + (int) Math.round(tmp);
				insi2 = DEGREE + "C";
			}
			if (scale.equals("f")) {
				insi = "" + CalcFahr((float) tmp);
				insi2 = DEGREE + "F";
			}
			if (scale.equals("k")) {
				insi = "" + (int) Math.round(tmp + 273.15);
				insi2 = "K";
			}
		}

		refreshin();
	}

	/**
	 * Converts Celsius to Fahrenheit, rounds to one decimal, then to a whole number: 21.3 gives
	 * 70.34, then 70.3, returned as 70.
	 */
	private String CalcFahr(float tmp) {
		tmp = (float) (tmp * 1.8 + 32);
		tmp = Math.round(tmp * 10);
		tmp = tmp / 10;
		return "" + Math.round(tmp);
	}

	private void askRate() {
		// Until the user taps yes, each call shows the dialog; after that each call shows an ad
		// instead.
		if (!prefs.getBoolean("rate", false)) {
			AlertDialog.Builder some = new AlertDialog.Builder(c)
					.setTitle("Question")
					.setMessage(
							"Can you help us and rate this app?")
					.setPositiveButton(android.R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									try {
										Intent intent = new Intent(Intent.ACTION_VIEW);
										intent.setData(Uri
												.parse("market://details?id=" + c.getPackageName()));
										startActivity(intent);

									} catch (Exception e) {
										showAd();
									}
									// The flag is stored even when the store could not be opened,
									// and commit writes it synchronously.
									prefs.edit().putBoolean("rate", true).commit();

								}
							}).setNegativeButton(android.R.string.no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// Declining leaves the flag unset, so the prompt returns on
									// the next call.
									showAd();
								}
							}).setCancelable(false).setIcon(android.R.drawable.ic_dialog_alert);
			some.show();
		} else {
			showAd();
		}

	}

	/**
	 * First of three download tasks, each using its own API key; a failure here starts the second,
	 * the second starts the third, and the third gives up with -999.
	 */
	private class DownloadDataFromInternet extends
			AsyncTask<String, String, String> {

		protected void onPostExecute(String result) {
			try {
				// Reads five characters after the temp key and cuts at a comma: 293.65, gives
				// 293.6 and 293, gives 293. A null result or unparsable text throws and hands over
				// to the next task.
				double tmp = Double.parseDouble(result.substring(
						result.indexOf("\"temp\":") + 7,
						result.indexOf("\"temp\":") + 12).split(",")[0]);
				showTemperature(tmp);
				parseHumidity(result);
			} catch (Exception e) {
				new DownloadDataFromInternet2().execute();
			}
			super.onPostExecute(result);
		}

		/**
		 * Reads the whole response and joins its lines with no separator between them.
		 */
		private String downloadUrl(URL url) throws IOException {
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(url.openStream()));
			String temp, response = "";
			while ((temp = reader.readLine()) != null) {
				response += temp;
			}
			reader.close();
			return response;
		}

		@Override
		protected String doInBackground(String... cities) {
			// The task parameters are ignored; the coordinates come from the fields, formatted
			// with %s as plain doubles.
			String city = String.format("https://api.openweathermap.org/data/2.5/weather?lat=%s&lon=%s&APPID=", wayLatitude, wayLongitude);
			city = city + "YOUR_OPENWEATHERMAP_API_KEY_1";
			try {
				return downloadUrl(new URL(city));
			} catch (IOException e) {
				return null;
			}
		}
	}

	/**
	 * Same request and parsing as the first task but with the second key; its failure starts the
	 * third.
	 */
	private class DownloadDataFromInternet2 extends
			AsyncTask<String, String, String> {

		protected void onPostExecute(String result) {
			try {
				double tmp = Double.parseDouble(result.substring(
						result.indexOf("\"temp\":") + 7,
						result.indexOf("\"temp\":") + 12).split(",")[0]);
				showTemperature(tmp);
				parseHumidity(result);
			} catch (Exception e) {
				new DownloadDataFromInternet3().execute();
			}
		}

		private String downloadUrl(URL url) throws IOException {
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(url.openStream()));
			String temp, response = "";
			while ((temp = reader.readLine()) != null) {
				response += temp;
			}
			reader.close();
			return response;
		}

		@Override
		protected String doInBackground(String... cities) {
			String city = String.format("https://api.openweathermap.org/data/2.5/weather?lat=%s&lon=%s&APPID=", wayLatitude, wayLongitude);
			city = city + "YOUR_OPENWEATHERMAP_API_KEY_2";
			try {
				return downloadUrl(new URL(city));
			} catch (IOException e) {
				return null;
			}
		}
	}

	/**
	 * Last fallback; if it also fails, showTemperature(-999) leaves the outside values as they
	 * were and only redraws.
	 */
	private class DownloadDataFromInternet3 extends
			AsyncTask<String, String, String> {

		protected void onPostExecute(String result) {
			try {
				double tmp = Double.parseDouble(result.substring(
						result.indexOf("\"temp\":") + 7,
						result.indexOf("\"temp\":") + 12).split(",")[0]);
				showTemperature(tmp);
				parseHumidity(result);
			} catch (Exception e) {
				showTemperature(-999);
			}
		}

		private String downloadUrl(URL url) throws IOException {
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(url.openStream()));
			String temp, response = "";
			while ((temp = reader.readLine()) != null) {
				response += temp;
			}
			reader.close();
			return response;
		}

		@Override
		protected String doInBackground(String... cities) {
			String city = String.format("https://api.openweathermap.org/data/2.5/weather?lat=%s&lon=%s&APPID=", wayLatitude, wayLongitude);
			city = city + "YOUR_OPENWEATHERMAP_API_KEY_3";
			try {
				return downloadUrl(new URL(city));
			} catch (IOException e) {
				return null;
			}
		}
	}
}
