/*
 * Covers the screens after the launcher: settings, the units screen Zmit and calibration, each
 * reached as a user would through App's helpers. openUnits is shared with other test classes, and
 * it reaches units whatever the stored state is. Preferences are read back directly to check what
 * each tap saved, and lastAd checks which ad each action showed.
 */
package us.IxraRel.Thermo;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static us.IxraRel.Thermo.App.*;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.RadioButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @After
    public void closeLeftAds() {
        closeAds();
    }

    /**
     * Works on a first start and on later ones: if the start tap started nothing, a rating dialog
     * is pending, and answering NO still opens units.
     */
    static Zmit openUnits() throws Exception {
        shadowOf(App.context()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        BEFOREALL home = launch();
        tap(home, R.id.vsfr);
        if (shadowOf(home).peekNextStartedActivity() == null) {
            answer(NO); // the rating prompt of later starts
        }
        return follow(home);
    }

    @Test
    public void settingsRestoreAndSaveTheBoxes() throws Exception {
        // Stored before launch, so the settings screen has to restore it from preferences.
        prefs().edit().putBoolean("amount", true).commit();
        BEFOREALL home = launch();
        tap(home, R.id.csesegv);
        SettingsActivity settings = follow(home);
        CheckBox amount = settings.findViewById(R.id.ceasfgeas);
        CheckBox faster = settings.findViewById(R.id.ghy);
        assertTrue(amount.isChecked());
        assertFalse(faster.isChecked());
        // Opening settings shows no ad, while each box tap shows its own ad unit.
        assertNull(lastAd());

        // ghy is the faster box and ceasfgeas the amount box; each tap toggles its value and saves
        // it at once.
        tap(settings, R.id.ghy);
        assertTrue(prefs().getBoolean("faster", false));
        assertEquals("YOUR_ADMOB_AD_UNIT_ID_1", lastAd());
        tap(settings, R.id.ceasfgeas);
        assertFalse(prefs().getBoolean("amount", true));
        assertEquals("YOUR_ADMOB_AD_UNIT_ID_2", lastAd());

        // vsfr closes the settings screen.
        tap(settings, R.id.vsfr);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void unitsRestoreTheSavedUnitAndSaveAChange() throws Exception {
        Zmit units = openUnits();
        // www is checked while no unit has been saved, and tapping tryru stores "k".
        assertTrue(((RadioButton) units.findViewById(R.id.www)).isChecked());
        assertNull(lastAd());
        tap(units, R.id.tryru);
        assertEquals("k", prefs().getString("degrees", null));
        assertEquals(BEFOREALL.admobAdsID, lastAd());

        // A second openUnits goes through the rating prompt to a new units screen, which must
        // restore tryru from the saved "k".
        units = openUnits();
        assertTrue(((RadioButton) units.findViewById(R.id.tryru)).isChecked());
        assertFalse(((RadioButton) units.findViewById(R.id.www)).isChecked());
        // cbg shows the same ad unit, and ffff opens calibration.
        tap(units, R.id.cbg);
        assertEquals(BEFOREALL.admobAdsID, lastAd());
        tap(units, R.id.ffff);
        assertTrue(follow(units) instanceof CalibrationActivity);
    }

    @Test
    public void calibrationChecksEachUnitThenOpensTheThermometer() throws Exception {
        Zmit units = openUnits();
        tap(units, R.id.ffff);
        CalibrationActivity calibration = follow(units);
        // Starting calibration relabels the button, then checks the units one by one on the looper
        // clock: www at 500 ms, xawda at 1500 ms and tryru at 2500 ms.
        tap(calibration, R.id.ffff);
        assertEquals("CALIBRATING...", text(calibration, R.id.ffff));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(((RadioButton) calibration.findViewById(R.id.www)).isChecked());
        // A tap during calibration only shows a toast and an ad, and no screen starts.
        tap(calibration, R.id.ffff);
        assertEquals("Calibrating, please wait!", ShadowToast.getTextOfLatestToast());
        assertEquals("YOUR_ADMOB_AD_UNIT_ID_3", lastAd());
        assertNull(shadowOf(calibration).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(((RadioButton) calibration.findViewById(R.id.xawda)).isChecked());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(((RadioButton) calibration.findViewById(R.id.tryru)).isChecked());
        // When calibration ends, the button offers the thermometer and the video ad shows.
        assertEquals("OPEN THERMOMETER", text(calibration, R.id.ffff));
        assertEquals("video", lastAd());

        tap(calibration, R.id.ffff);
        // The thermometer screen is checked by its class name only, without building it.
        assertEquals(Zqq.class.getName(), shadowOf(calibration).getNextStartedActivity().getComponent().getClassName());
    }
}
