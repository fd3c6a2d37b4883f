/*
 * Opens MainActivity with a USB charger at 4200 mV and 60%, and checks that both fragments show
 * that state. It also checks that Utils.isThisPackage is false for the app's own package.
 */
package com.evremex.superfastcharger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.BatteryManager;
import android.widget.TextView;

import com.evremex.superfastcharger.fragments.ChargingFragment;
import com.evremex.superfastcharger.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensWithBothScreensShowingTheBattery() throws Exception {
        MainActivity activity = Screens.open(BatteryManager.BATTERY_PLUGGED_USB, 4200, 60).get();

        assertEquals("60%", ChargingFragment.tv_level_battery.getText().toString());
        // 60 lies in the 51 to 75 band, the same colour as LEVEL_3 in ChargingFragmentTest.
        Screens.assertBatteryColor(0xFFFFEB3B);
        assertEquals("4200mV", ((TextView) activity.findViewById(R.id.tv_voltage)).getText().toString());
        assertEquals("USB", ((TextView) activity.findViewById(R.id.tv_plugged)).getText().toString());
        assertEquals("60%", ((TextView) activity.findViewById(R.id.tv_charged)).getText().toString());
    }

    @Test
    public void packageCheckRefusesTheAppsOwnPackage() {
        // This false result is the package check that leaves the charging views to Screens.open.
        assertFalse(Utils.isThisPackage(RuntimeEnvironment.getApplication()));
    }
}
