/*
 * Drives the launcher screen BEFOREALL as a user would, through App's helpers. It checks the
 * entries, the location permission flow on start, the rating prompt and the About dialog, and
 * which ad each tap or back press shows. Ads appear as alert dialogs whose title names their
 * source, read with lastAd. Each test gets a fresh Robolectric application, so preferences and
 * granted permissions start empty, and any ads left showing are closed afterwards.
 */
package us.IxraRel.Thermo;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static us.IxraRel.Thermo.App.*;

import android.view.ViewGroup;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Both location permissions, in the order of the result arrays passed below.
     */
    private static final String[] LOCATION = {ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION};

    /**
     * Closes any ad a test leaves showing.
     */
    @After
    public void closeLeftAds() {
        closeAds();
    }

    @Test
    public void launcherShowsTheEntries() {
        BEFOREALL home = launch();
        // vsfr is the start button; csesegv, dawfawe and ghsfsd are the settings, about and other
        // entries, each labelled by its first child.
        assertEquals("START", text(home, R.id.vsfr));
        String[] words = {"SETTINGS", "ABOUT", "OTHER"};
        int[] entries = {R.id.csesegv, R.id.dawfawe, R.id.ghsfsd};
        for (int i = 0; i < entries.length; i++) {
            ViewGroup entry = home.findViewById(entries[i]);
            assertTrue(entry.isShown());
            assertEquals(words[i], ((TextView) entry.getChildAt(0)).getText().toString());
        }
        // Launching must have opened a FlurryAgent session.
        assertTrue(FlurryAgent.isSessionActive());
    }

    @Test
    public void firstStartAsksForLocationThenOpensUnitsOnlyWhenGranted() throws Exception {
        BEFOREALL home = launch();
        tap(home, R.id.vsfr);
        // The start tap asks for permissions with request code 1, and the result is then delivered
        // by hand with that same code.
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        // Cleared so that the null check below sees only what the denial starts.
        shadowOf(home).clearNextStartedActivities();

        // With both permissions denied, no screen starts and an ad from the first source shows
        // instead.
        home.onRequestPermissionsResult(1, LOCATION, new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(BEFOREALL.admobAdsID5Dollars, lastAd());

        // Granted in the shadow as well, so that a check of the permission state agrees with the
        // result array.
        shadowOf(home.getApplication()).grantPermissions(LOCATION);
        home.onRequestPermissionsResult(1, LOCATION, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertTrue(follow(home) instanceof Zmit);
    }

    @Test
    public void laterStartsAskForARatingUntilAccepted() throws Exception {
        // Granted beforehand, so the first tap opens units straight away.
        shadowOf(App.context()).grantPermissions(LOCATION);
        BEFOREALL home = launch();
        tap(home, R.id.vsfr);
        assertTrue(follow(home) instanceof Zmit);

        // From the second start on, a rating dialog comes first; answering NO leaves rate false
        // and still opens units.
        tap(home, R.id.vsfr);
        assertEquals("Rating", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        answer(NO);
        assertFalse(prefs().getBoolean("rate", false));
        assertTrue(follow(home) instanceof Zmit);

        tap(home, R.id.vsfr);
        // YES starts the market link and stores rate = true.
        answer(YES);
        assertEquals("market://details?id=us.IxraRel.Thermo", shadowOf(home).getNextStartedActivity().getDataString());
        assertTrue(prefs().getBoolean("rate", false));

        // Once rated, a tap shows no dialog at all and goes straight to units.
        int dialogs = dialogsShown();
        tap(home, R.id.vsfr);
        assertEquals(dialogs, dialogsShown());
        assertTrue(follow(home) instanceof Zmit);
    }

    @Test
    public void aboutShowsItsDialogAndOkTriesAnAd() {
        BEFOREALL home = launch();
        // The About dialog's OK is its positive button.
        tap(home, R.id.dawfawe);
        assertEquals("ABOUT", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        answer(YES);
        assertEquals(BEFOREALL.admobAdsID5Dollars, lastAd());
    }

    @Test
    public void otherStepsThroughTheAdSourcesAndBackWithNoneReadyLeavesAtOnce() {
        BEFOREALL home = launch();
        // Each tap on the other entry shows the next source in this fixed order, five in all.
        String[] order = {BEFOREALL.admobAdsID5Dollars, BEFOREALL.admobAdsID3Dollars, "video",
                BEFOREALL.admobAdsID, "StartApp"};
        for (String source : order) {
            tap(home, R.id.ghsfsd);
            assertEquals(source, lastAd());
        }
        // With every source used, back shows one more dialog, from the last source, and finishes
        // at once without waiting for it to close.
        int dialogs = dialogsShown();
        home.onBackPressed();
        assertEquals(dialogs + 1, dialogsShown());
        assertEquals("StartApp", lastAd());
        assertTrue(home.isFinishing());
    }

    @Test
    @Config(instrumentedPackages = "us.IxraRel.Thermo") // the app then reads Robolectric's clock, still in 1970
    public void beforeTheAdTimeBackLeavesAtOnce() throws Exception {
        // At this clock the ad interval has not passed, so back shows no ad and the units screen
        // finishes straight away.
        Zmit units = ScreensTest.openUnits();
        units.onBackPressed();
        assertNull(lastAd());
        assertTrue(units.isFinishing());
    }

    @Test
    public void backShowsAnAdAndLeavesWhenItCloses() {
        BEFOREALL home = launch();
        // Here back shows an ad and waits; only closing that ad with its positive button finishes
        // the screen.
        home.onBackPressed();
        assertEquals(BEFOREALL.admobAdsID5Dollars, lastAd());
        assertFalse(home.isFinishing());
        answer(YES);
        assertTrue(home.isFinishing());
    }
}
