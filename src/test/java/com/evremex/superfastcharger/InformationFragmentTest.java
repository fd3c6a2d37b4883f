/*
 * Checks the information screen, the second fragment of MainActivity: the battery details it
 * prints, cpuTemperature reading a thermal zone file, and what its icons and tiles start. tap()
 * clicks a view and returns the next activity Robolectric recorded as started, or null when none
 * was. handles() registers a ResolveInfo for an intent, so the package manager finds a handler for
 * it; without one, lookups for that intent find nothing.
 */
package com.evremex.superfastcharger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import com.evremex.superfastcharger.fragments.InformationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class InformationFragmentTest {

    /**
     * JUnit makes a new instance for each test, so every test starts from a freshly opened
     * activity with these values unless it reopens one itself.
     */
    MainActivity activity = Screens.open(BatteryManager.BATTERY_PLUGGED_AC, 4150, 80).get();

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    Intent tap(int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    void handles(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "handler";
        info.activityInfo.name = "Handler";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** Writes the thermal zone file that cpuTemperature reads below surefire's working directory. */
    static void thermalZone(String text) throws Exception {
        File file = new File("sys/class/thermal/thermal_zone0/temp");
        // mkdirs creates the directories on the first run; Files.write replaces whatever an
        // earlier test left in the file.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
    }

    @Test
    public void showsTheBatteryDetails() throws Exception {
        // The file is written before the activity opens, so the details shown at creation read
        // 36500, printed as 36.5°C, that is, divided by 1000.
        thermalZone("36500");
        activity = Screens.open(BatteryManager.BATTERY_PLUGGED_WIRELESS, 4150, 80).get();
        assertEquals("4150mV", text(R.id.tv_voltage));
        assertEquals("36.5°C", text(R.id.tv_temperature));
        assertEquals("Wireless", text(R.id.tv_plugged));
        assertEquals("80%", text(R.id.tv_charged));

        activity = Screens.open(0, 3900, 30).get();
        assertEquals("None", text(R.id.tv_plugged));
    }

    @Test
    public void temperatureIsMillidegreesOr51WhenEmptyOr0WhenNotANumber() throws Exception {
        // Text that is not a number gives 0, an empty file gives 51, and 42000 gives 42.
        thermalZone("hot");
        assertEquals(0f, InformationFragment.cpuTemperature(), 0);
        thermalZone("");
        assertEquals(51f, InformationFragment.cpuTemperature(), 0);
        thermalZone("42000");
        assertEquals(42f, InformationFragment.cpuTemperature(), 0);
    }

    @Test
    public void starOpensTheStorePageOrElseTheWebPage() {
        Uri market = Uri.parse("market://details?id=com.evremex.superfastcharger");
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.evremex.superfastcharger");
        // With checkActivities on, a start whose intent nothing resolves fails instead of being
        // recorded. With only the web intent handled, the star opens the web page; once the market
        // intent is handled too, the store page is chosen.
        shadowOf(activity.getApplication()).checkActivities(true);
        handles(new Intent(Intent.ACTION_VIEW, web));
        assertEquals(web, tap(R.id.iv_star).getData());

        handles(new Intent(Intent.ACTION_VIEW, market));
        assertEquals(market, tap(R.id.iv_star).getData());
    }

    @Test
    public void settingsIconOpensTheSettingsScreen() {
        Intent intent = tap(R.id.iv_setting);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        assertEquals("Settings", settings.getActionBar().getTitle().toString());
    }

    @Test
    public void chartIconOpensBatteryUsageOrSaysNotFound() {
        // While nothing handles ACTION_POWER_USAGE_SUMMARY, no activity starts and a toast says so
        // instead.
        assertNull(tap(R.id.iv_chart));
        assertEquals("Not found.", ShadowToast.getTextOfLatestToast());

        handles(new Intent(Intent.ACTION_POWER_USAGE_SUMMARY));
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, tap(R.id.iv_chart).getAction());
    }

    @Test
    public void tilesShowTheInterstitialOnceLoadedAndItReloadsAfterClosing() {
        int[] tiles = {R.id.ll_1_1, R.id.ll_1_2, R.id.ll_1_3, R.id.ll_2_1, R.id.ll_2_2, R.id.ll_2_3};
        // Count of "not loaded" log lines so far; each tile adds exactly one.
        int notLoaded = 0;
        for (int tile : tiles) {
            // The first tap finds the interstitial loaded and shows it, and closing it asks for a
            // new load. The second tap comes before the main looper has run that load, so it logs
            // the message. idle() then completes the load for the next tile.
            tap(tile);
            assertEquals(notLoaded, ShadowLog.getLogsForTag("TAG").size());
            tap(tile);
            assertEquals(++notLoaded, ShadowLog.getLogsForTag("TAG").size());
            assertEquals("The interstitial wasn't loaded yet.", ShadowLog.getLogsForTag("TAG").get(notLoaded - 1).msg);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void bannerAdIsAskedFor() {
        TextView adView = activity.getSupportFragmentManager().findFragmentById(R.id.information).getView().findViewById(R.id.adView);
        assertEquals("Ad", adView.getText().toString());
    }
}
