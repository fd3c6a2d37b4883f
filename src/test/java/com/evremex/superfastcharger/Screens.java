/*
 * Helper shared by the test classes. open() sends a sticky ACTION_BATTERY_CHANGED broadcast with
 * the plug type and voltage and sets the capacity on the BatteryManager shadow. It then binds the
 * charging fragment's static views and resets isStart before running the activity through setup.
 * assertBatteryColor polls the battery image, drawing it into a bitmap until its centre pixel
 * matches.
 */
package com.evremex.superfastcharger;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evremex.superfastcharger.fragments.ChargingFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Opens the launcher activity with the battery state that a test sets. */
final class Screens {

    static ActivityController<MainActivity> open(int plugged, int voltage, int capacity) {
        Context app = RuntimeEnvironment.getApplication();
        // The broadcast is sticky, so a receiver registered later, during onCreate, still gets it
        // at once; that is why it goes out before setup.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged).putExtra(BatteryManager.EXTRA_VOLTAGE, voltage));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // buildActivity only constructs the activity, so its BatteryManager can be given the
        // capacity before onCreate reads it.
        setCapacity(controller.get(), capacity);
        // Behind the package check: the test binds the views that the check leaves unbound.
        ChargingFragment.iv_battery = new ImageView(app);
        ChargingFragment.iv_battery.setLayoutParams(new ViewGroup.LayoutParams(32, 48));
        ChargingFragment.iv_plug_status = new ImageView(app);
        ChargingFragment.tv_level_battery = new TextView(app);
        // isStart is static, so without this reset one test's charging mode would carry into the
        // next.
        ChargingFragment.isStart = false;
        return controller.setup();
    }

    static void setCapacity(Activity activity, int capacity) {
        shadowOf((BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, capacity);
    }

    /** Waits for Glide to show the image of the given colour in the charging screen's battery view. */
    static void assertBatteryColor(int color) throws InterruptedException {
        int shown = 0;
        // Up to 200 rounds 10 ms apart, about two seconds, because Glide may deliver the image
        // after some idle turns of the main looper.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Drawable drawable = ChargingFragment.iv_battery.getDrawable();
            if (drawable != null) {
                // 32 by 48 matches the layout params given in open, so the pixel at (16, 24) is
                // the centre of the image.
                Bitmap bitmap = Bitmap.createBitmap(32, 48, Bitmap.Config.ARGB_8888);
                drawable.setBounds(0, 0, 32, 48);
                drawable.draw(new Canvas(bitmap));
                shown = bitmap.getPixel(16, 24);
                // Decoding may round a channel by a step or two on some machines.
                if (Math.abs(Color.red(shown) - Color.red(color)) + Math.abs(Color.green(shown) - Color.green(color))
                        + Math.abs(Color.blue(shown) - Color.blue(color)) <= 6) {
                    return;
                }
            }
            Thread.sleep(10);
        }
        // shown stays 0 when no drawable ever appeared, so the message then reads colour 0.
        fail("battery image colour " + Integer.toHexString(shown) + ", expected " + Integer.toHexString(color));
    }
}
