/*
 * Exercises the thermometer screen Zqq, which openThermometer reaches through units and
 * calibration. Inside temperature, humidity and outside temperature are shown in each unit, and
 * taps on ghsfsd cycle through them. screen reads three text views back as one string. Outside
 * values come from a weather service for the device's location, and the @Before hook turns GPS on
 * and runs the downloads on the calling thread. Each test sets up location, sensors, battery,
 * network or an HTTPS proxy before it opens the screen.
 */
package us.IxraRel.Thermo;

import static android.content.Context.CONNECTIVITY_SERVICE;
import static android.content.Context.LOCATION_SERVICE;
import static android.content.Context.SENSOR_SERVICE;
import static android.location.LocationManager.GPS_PROVIDER;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static us.IxraRel.Thermo.App.*;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.time.Duration;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

@RunWith(RobolectricTestRunner.class)
public class ThermometerTest {
    /**
     * The tests set up this manager's shadow before opening the screen.
     */
    private final LocationManager locationManager = (LocationManager) App.context().getSystemService(LOCATION_SERVICE);

    @Before
    public void deviceWithGps() {
        // The weather downloads run at once on the calling thread, so each test sees them end.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Location and the GPS provider both have to be on, or the screen asks to turn GPS on, as
        // gpsOffAsksToTurnItOnAndGoesOnWhenItIs shows.
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(GPS_PROVIDER, true);
    }

    @After
    public void closeLeftAds() {
        closeAds();
    }

    /**
     * A GPS location at the given coordinates, stamped with the current time.
     */
    static Location at(double latitude, double longitude) {
        Location location = new Location(GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** From the launcher through units (the given button) and calibration to the thermometer. */
    static Zqq openThermometer(int unit) throws Exception {
        // The unit button is tapped before calibrating; 2500 ms of looper time takes calibration
        // through all three units, so the second tap on ffff opens the thermometer.
        Zmit units = ScreensTest.openUnits();
        tap(units, unit);
        tap(units, R.id.ffff);
        Activity calibration = follow(units);
        tap(calibration, R.id.ffff);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        tap(calibration, R.id.ffff);
        Zqq thermometer = follow(calibration);
        // Runs what the new screen posted while starting up, before the caller looks at it.
        idle();
        return thermometer;
    }

    private static String screen(Activity thermometer) {
        // Three text views joined by spaces into one string, such as "INSIDE TEMPERATURE 21 °C".
        return text(thermometer, R.id.hnfyhjh) + " " + text(thermometer, R.id.ghsfsd) + " " + text(thermometer, R.id.fasefr);
    }

    @Test
    public void insideTemperatureFromTheSensorInEachUnit() throws Exception {
        // With an ambient temperature sensor present, the inside value comes from its events.
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_AMBIENT_TEMPERATURE);
        SensorManager sensors = (SensorManager) App.context().getSystemService(SENSOR_SERVICE);
        shadowOf(sensors).addSensor(sensor);
        int[] units = {R.id.www, R.id.xawda, R.id.tryru};
        // 21.4 is shown rounded in each unit: 21 °C; 21.4 × 9/5 + 32 = 70.52, shown as 71 °F; and
        // 21.4 + 273.15 = 294.55, shown as 295 K.
        String[] shown = {"INSIDE TEMPERATURE 21 °C", "INSIDE TEMPERATURE 71 °F", "INSIDE TEMPERATURE 295 K"};
        for (int i = 0; i < units.length; i++) {
            Zqq thermometer = openThermometer(units[i]);
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(sensor, new float[]{21.4f}).build());
            assertEquals(shown[i], screen(thermometer));
            // Each unit gets a new run from the launcher, so the ads still showing are closed
            // first.
            closeAds();
        }
    }

    @Test
    public void insideTemperatureFromTheBatteryWithoutASensor() throws Exception {
        // A sticky battery broadcast with temperature 305 and no sensor registered; either 26 or
        // 25 °C is accepted as the inside value.
        App.context().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", 305));
        String shown = screen(openThermometer(R.id.www));
        assertTrue(shown, shown.equals("INSIDE TEMPERATURE 26 °C") || shown.equals("INSIDE TEMPERATURE 25 °C"));
    }

    @Test
    public void tapsCycleInsideHumidityAndOutsideFromTheLastLocation() throws Exception {
        // Set before opening, so the weather request uses these coordinates.
        shadowOf(locationManager).setLastKnownLocation(GPS_PROVIDER, at(48.1, 11.6));
        Zqq thermometer = openThermometer(R.id.www);
        assertTrue(screen(thermometer).startsWith("INSIDE TEMPERATURE"));
        // The first tap moves to humidity, the second to outside temperature and the third back to
        // inside.
        tap(thermometer, R.id.ghsfsd);
        assertEquals("HUMIDITY 81 %", screen(thermometer));
        tap(thermometer, R.id.ghsfsd);
        assertEquals("OUTSIDE TEMPERATURE 8 °C", screen(thermometer));
        tap(thermometer, R.id.ghsfsd);
        assertTrue(screen(thermometer).startsWith("INSIDE TEMPERATURE"));
    }

    @Test
    public void wholeNumbersAndFullHumidityAreReadWhole() throws Exception {
        // For these coordinates humidity is 100 and the temperature 7 °C, and both must be shown
        // as whole numbers.
        shadowOf(locationManager).setLastKnownLocation(GPS_PROVIDER, at(60.4, 5.3));
        Zqq thermometer = openThermometer(R.id.www);
        tap(thermometer, R.id.ghsfsd);
        assertEquals("HUMIDITY 100 %", screen(thermometer));
        tap(thermometer, R.id.ghsfsd);
        assertEquals("OUTSIDE TEMPERATURE 7 °C", screen(thermometer));
    }

    @Test
    public void withoutALastLocationTheFirstUpdateIsUsed() throws Exception {
        // There is no last known location, so only the update sent below gives the screen a place.
        Zqq thermometer = openThermometer(R.id.xawda);
        shadowOf(locationManager).simulateLocation(at(35.6, 139.7));
        idle();
        tap(thermometer, R.id.ghsfsd);
        tap(thermometer, R.id.ghsfsd);
        // Fahrenheit was chosen on the units screen, so outside reads 60 °F.
        assertEquals("OUTSIDE TEMPERATURE 60 °F", screen(thermometer));
        // After that one update the screen has removed its location listener.
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void gpsOffAsksToTurnItOnAndGoesOnWhenItIs() throws Exception {
        // With GPS off, the screen starts the location settings for a result with GpsUtils'
        // request code 444.
        shadowOf(locationManager).setProviderEnabled(GPS_PROVIDER, false);
        Zqq thermometer = openThermometer(R.id.tryru);
        ShadowActivity.IntentForResult request = shadowOf(thermometer).getNextStartedActivityForResult();
        assertEquals(444, request.requestCode);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, request.intent.getAction());

        shadowOf(locationManager).setProviderEnabled(GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(GPS_PROVIDER, at(-33.9, 151.2));
        // The result comes back with GPS now on and a location known, so the weather loads and
        // outside reads in kelvin.
        shadowOf(thermometer).receiveResult(request.intent, Activity.RESULT_OK, null);
        idle();
        tap(thermometer, R.id.ghsfsd);
        tap(thermometer, R.id.ghsfsd);
        assertEquals("OUTSIDE TEMPERATURE 295 K", screen(thermometer));
    }

    @Test
    public void whenTheServiceFailsEachKeyIsTriedAndOutsideNeverShows() throws Exception {
        // Every request goes to a proxy that ends the TLS tunnel itself with the stand-in's key,
        // notes the request and answers that the service is unavailable.
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        // The javax.net.ssl.trustStore file is loaded as a key store, so the server end of each
        // tunnel presents a certificate from the store the client checks against.
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(KeyStore.getInstance(new File(System.getProperty("javax.net.ssl.trustStore")), password), password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        List<String> requests = new ArrayList<>();
        // Port 0 takes any free port, and that port is then set as https.proxyPort.
        ServerSocket proxy = new ServerSocket(0);
        Thread unavailable = new Thread(() -> {
            while (!proxy.isClosed()) {
                // One connection at a time: the CONNECT header lines are read up to the blank
                // line, and the 200 reply opens the tunnel.
                try (Socket call = proxy.accept()) {
                    BufferedReader connect = new BufferedReader(new InputStreamReader(call.getInputStream()));
                    while (!connect.readLine().isEmpty()) {
                    }
                    call.getOutputStream().write("HTTP/1.1 200 Connected\r\n\r\n".getBytes());
                    // TLS in server mode over the already open socket; the true flag closes the
                    // socket together with the tunnel.
                    SSLSocket tunnel = (SSLSocket) tls.getSocketFactory().createSocket(call, null, call.getPort(), true);
                    tunnel.setUseClientMode(false);
                    // Only the first request line, which carries the query string, is recorded
                    // before the 503 reply.
                    requests.add(new Scanner(tunnel.getInputStream()).nextLine());
                    tunnel.getOutputStream().write("HTTP/1.1 503 Unavailable\r\n\r\n".getBytes());
                    tunnel.close();
                } catch (Exception otherHostOrClosed) {
                    // Flurry's calls come here too, and fail the handshake with this key.
                }
            }
        });
        unavailable.start();
        // While these properties are set, the JVM's HTTPS calls go through the proxy; finally
        // clears them so later tests connect directly.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
        try {
            shadowOf(locationManager).setLastKnownLocation(GPS_PROVIDER, at(48.1, 11.6));
            Zqq thermometer = openThermometer(R.id.www);
            // Neither humidity nor outside temperature has data, so every tap leaves inside
            // temperature on the screen.
            for (int i = 0; i < 3; i++) {
                tap(thermometer, R.id.ghsfsd);
                assertTrue(screen(thermometer).startsWith("INSIDE TEMPERATURE"));
            }
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
            // Closing the socket makes accept throw, which ends the thread's loop.
            proxy.close();
        }
        // Exactly three requests reached the proxy, and request n used key n with the location's
        // latitude and longitude.
        assertEquals(3, requests.size());
        for (int key = 1; key <= 3; key++) {
            assertTrue(requests.get(key - 1), requests.get(key - 1).contains("lat=48.1&lon=11.6&APPID=YOUR_OPENWEATHERMAP_API_KEY_" + key));
        }
    }

    @Test
    public void offlineTheNoInternetDialogClosesTheScreen() throws Exception {
        ConnectivityManager network = (ConnectivityManager) App.context().getSystemService(CONNECTIVITY_SERVICE);
        // With no active network, opening the screen shows the no-internet dialog, and its
        // positive button finishes the screen.
        shadowOf(network).setActiveNetworkInfo(null);
        Zqq thermometer = openThermometer(R.id.www);
        assertEquals("No Internet", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        answer(YES);
        assertTrue(thermometer.isFinishing());
    }

    @Test
    public void ratingPromptOnOpenAndEveryThirdTapUntilRated() throws Exception {
        Zqq thermometer = openThermometer(R.id.www);
        // The rating question shows as soon as the screen opens, and NO brings up the first
        // interstitial.
        assertEquals("Question", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        answer(NO);
        assertEquals("YOUR_ADMOB_INTERSTITIAL_UNIT_ID_1", lastAd());
        // The next two taps show no dialog; the third asks again.
        int dialogs = dialogsShown();
        tap(thermometer, R.id.ghsfsd);
        tap(thermometer, R.id.ghsfsd);
        assertEquals(dialogs, dialogsShown());
        tap(thermometer, R.id.ghsfsd);
        assertEquals("Question", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // YES starts the market link and stores rate = true.
        answer(YES);
        assertEquals("market://details?id=us.IxraRel.Thermo", shadowOf(thermometer).getNextStartedActivity().getDataString());
        assertTrue(prefs().getBoolean("rate", false));

        closeAds();
        // Once rated, a new opening shows the interstitial as the latest dialog, with no question
        // after it.
        openThermometer(R.id.www);
        assertEquals("YOUR_ADMOB_INTERSTITIAL_UNIT_ID_1", lastAd());
    }
}
