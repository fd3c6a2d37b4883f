/*
 * Drives the charging screen inside MainActivity under Robolectric. It checks what a tap on the
 * start/stop button, or a return to the screen, does to the level text, the battery image colour,
 * the button label, Wi-Fi and toasts. Each test opens the activity through Screens.open with a
 * plug type, voltage and capacity. It then reads the fragment's static views directly. returnTo
 * changes the capacity and then cycles the activity back to resumed, which is when the screen is
 * expected to show the new level.
 */
package com.evremex.superfastcharger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.widget.TextView;

import com.evremex.superfastcharger.fragments.ChargingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChargingFragmentTest {

    /**
     * ARGB colours that Screens.assertBatteryColor expects at the centre of the battery image: one
     * for each charge band, and CHARGING while charging mode is on.
     */
    static final int LEVEL_1 = 0xFFF44336, LEVEL_2 = 0xFFFF9800, LEVEL_3 = 0xFFFFEB3B,
            LEVEL_4 = 0xFF8BC34A, LEVEL_5 = 0xFF4CAF50, CHARGING = 0xFF2196F3;

    /**
     * The application's WifiManager keeps its enabled state across the steps of a test, so the
     * tests read it to see whether charging mode turned Wi-Fi off or back on.
     */
    final WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);

    void tapStartStop(ActivityController<MainActivity> controller) {
        controller.get().findViewById(R.id.btn_start_stop).performClick();
    }

    String button() {
        return ChargingFragment.btn_start_stop.getText().toString();
    }

    /**
     * The capacity is set before the cycle so that the resume sees the new value; the cycle goes
     * through restart, as when the user comes back to the activity.
     */
    void returnTo(ActivityController<MainActivity> controller, int capacity) {
        Screens.setCapacity(controller.get(), capacity);
        controller.pause().stop().restart().start().resume();
    }

    @Test
    public void returningShowsTheLevelAndTheImageOfItsBand() throws Exception {
        ActivityController<MainActivity> controller = Screens.open(BatteryManager.BATTERY_PLUGGED_AC, 4000, 10);
        // Each pair is a capacity and its expected colour, taken on both sides of each band edge:
        // 25 is the last value of the first band and 26 the first of the second, and so on up to
        // 91.
        int[][] edges = {{25, LEVEL_1}, {26, LEVEL_2}, {50, LEVEL_2}, {51, LEVEL_3}, {75, LEVEL_3},
                {76, LEVEL_4}, {90, LEVEL_4}, {91, LEVEL_5}};
        for (int[] edge : edges) {
            returnTo(controller, edge[0]);
            assertEquals(edge[0] + "%", ChargingFragment.tv_level_battery.getText().toString());
            Screens.assertBatteryColor(edge[1]);
        }
    }

    @Test
    public void startAndStopWithAChargerIn() throws Exception {
        // Charging mode must start for each of the three plug types; 40% lies in the 26 to 50
        // band, which is why stopping expects LEVEL_2.
        int[] chargers = {BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_PLUGGED_USB,
                BatteryManager.BATTERY_PLUGGED_WIRELESS};
        for (int plugged : chargers) {
            ActivityController<MainActivity> controller = Screens.open(plugged, 4000, 40);
            tapStartStop(controller);
            Screens.assertBatteryColor(CHARGING);
            assertEquals("STOP", button());
            assertFalse(wifi.isWifiEnabled());

            tapStartStop(controller);
            Screens.assertBatteryColor(LEVEL_2);
            assertEquals("START", button());
            assertTrue(wifi.isWifiEnabled());
        }
    }

    @Test
    public void startAtFullBatteryStops() {
        ActivityController<MainActivity> controller = Screens.open(BatteryManager.BATTERY_PLUGGED_USB, 4000, 100);
        // Wi-Fi is turned off first, so the last check proves the refused start turned it on
        // rather than leaving it on.
        wifi.setWifiEnabled(false);
        tapStartStop(controller);
        assertEquals("fully charged battery", ShadowToast.getTextOfLatestToast());
        assertEquals("START", button());
        assertFalse(ChargingFragment.isStart);
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void unpluggedTapOnlyShowsAToast() {
        // Plug type 0 is what EXTRA_PLUGGED reports with no charger attached.
        ActivityController<MainActivity> controller = Screens.open(0, 4000, 40);
        tapStartStop(controller);
        assertEquals("Unplugged", ShadowToast.getTextOfLatestToast());
        assertEquals("START", button());
        assertFalse(ChargingFragment.isStart);
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void fullBatteryEndingChargingModeTurnsWifiBackOn() {
        // At 99% the tap can start charging mode, so the return at 100% is what is expected to end
        // it.
        ActivityController<MainActivity> controller = Screens.open(BatteryManager.BATTERY_PLUGGED_AC, 4000, 99);
        tapStartStop(controller);
        assertFalse(wifi.isWifiEnabled());

        returnTo(controller, 100);
        assertEquals("START", button());
        assertTrue(wifi.isWifiEnabled());

        // With charging mode off, a full battery leaves Wi-Fi as it is.
        wifi.setWifiEnabled(false);
        returnTo(controller, 100);
        assertFalse(wifi.isWifiEnabled());
    }

    @Test
    public void bannerAdIsAskedFor() {
        MainActivity activity = Screens.open(0, 4000, 40).get();
        // The banner sits in the charging fragment's own view; its text reads "Ad" only after
        // loadAd has been called on it.
        TextView adView = activity.getSupportFragmentManager().findFragmentById(R.id.charging).getView().findViewById(R.id.adView);
        assertEquals("Ad", adView.getText().toString());
    }
}
