/*
 * Displays battery voltage, a temperature read from thermal zone 0, the plug type and the charge
 * percent. Taps on its icons and tiles go to the app's store page, the settings screen, the system
 * battery-usage screen or an interstitial ad. onCreateView binds the text views, makes the
 * fragment the click listener for nine views, and starts loading a banner and an interstitial.
 * onStart then calls initData to fill in the text. The interstitial is reloaded each time it
 * closes, so a later tile tap can show another one.
 */
package com.evremex.superfastcharger.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.evremex.superfastcharger.R;
import com.evremex.superfastcharger.SettingsActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class InformationFragment extends Fragment implements View.OnClickListener {

    BatteryManager bm;
    /**
     * These static text views are rebound on each onCreateView and written by initData.
     */
    public static TextView tv_voltage = null;
    public static TextView tv_temperature = null;
    public static TextView tv_plugged = null;
    public static TextView tv_charged = null;
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    UsbManager um;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_information_layout, container, false);

        bm = (BatteryManager) getActivity().getSystemService(Context.BATTERY_SERVICE);

        um = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);

        tv_voltage = view.findViewById(R.id.tv_voltage);
        tv_temperature = view.findViewById(R.id.tv_temperature);
        tv_plugged = view.findViewById(R.id.tv_plugged);
        tv_charged = view.findViewById(R.id.tv_charged);

        view.findViewById(R.id.iv_chart).setOnClickListener(this);
        view.findViewById(R.id.iv_star).setOnClickListener(this);
        view.findViewById(R.id.iv_setting).setOnClickListener(this);

        view.findViewById(R.id.ll_1_1).setOnClickListener(this);
        view.findViewById(R.id.ll_1_2).setOnClickListener(this);
        view.findViewById(R.id.ll_1_3).setOnClickListener(this);

        view.findViewById(R.id.ll_2_1).setOnClickListener(this);
        view.findViewById(R.id.ll_2_2).setOnClickListener(this);
        view.findViewById(R.id.ll_2_3).setOnClickListener(this);

        mAdView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mAdView.loadAd(adRequest);

        // The interstitial is built once per view creation, with the hosting activity as its
        // context.
        mInterstitialAd = new InterstitialAd(getActivity());

        // set the ad unit ID
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));

        AdRequest adRequestInter = new AdRequest.Builder().build();

        // Load ads into Interstitial Ads
        mInterstitialAd.loadAd(adRequestInter);

        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {

            }

            public void onAdFailedToLoad(int errorCode) {
            }

            public void onAdOpened() {

            }

            // Loads a new ad after each close, so isLoaded can turn true again and a later tile
            // tap can show another ad.
            public void onAdClosed() {
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
            }

            public void onAdLeftApplication() {
            }
        });

        return view;
    }

    /**
     * Needs onCreateView to have bound the four text views first. The charge percent is written
     * only on API 21 and up, so below that tv_charged keeps its layout text.
     */
    void initData(Context context) {
        tv_voltage.setText(getVoltage() + "mV");
        tv_temperature.setText(cpuTemperature() + "°C");
        // The plug type is shown by name: AC, USB or Wireless.
        int plugged = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)).getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        // When isPlugged is false the label is None. Otherwise AC and USB are matched by code, and
        // any other plugged value is shown as Wireless.
        tv_plugged.setText(isPlugged(context)? (plugged == BatteryManager.BATTERY_PLUGGED_AC? "AC" : plugged == BatteryManager.BATTERY_PLUGGED_USB? "USB" : "Wireless") : "None");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int charged = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);

            tv_charged.setText(charged + "%");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        initData(getActivity());
    }

    // Reads thermal zone 0 (millidegrees); falls back to 51 when nothing is read
    public static float cpuTemperature() {
        // Runs cat as a child process and waits for it to exit before reading the first line of
        // its output. The reading is divided by 1000, so 45000 gives 45.0. Any exception,
        // including a line that is not a number, returns 0.
        Process process = null;
        float result = 0;
        try {
            process = Runtime.getRuntime().exec("cat sys/class/thermal/thermal_zone0/temp");
            process.waitFor();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = reader.readLine();

            if (line!=null) {
                float temp = Float.parseFloat(line);
                result = temp / 1000;
            }else {
                result = 51;
            }

            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            // Ends the process and closes its streams, on every path.
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * Millivolts from the sticky battery broadcast, or -1 when the intent has no voltage extra.
     */
    public int getVoltage() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent battery = getActivity().registerReceiver(null, filter);

        return battery.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
    }

    /**
     * Same plug test as in ChargingFragment: AC or USB, plus wireless on API 17 and up. The
     * default of -1 matches none of these, so a missing extra counts as unplugged.
     */
    public static boolean isPlugged(Context context) {
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        boolean isPlugged = plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            isPlugged = isPlugged || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;
        }
        return isPlugged;
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_star:
                try {
                    // The market scheme opens the store app; if no activity can handle it, the
                    // store's web page is opened instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.evremex.superfastcharger")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.evremex.superfastcharger")));
                }
                break;
            case R.id.iv_setting:
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                break;
            case R.id.iv_chart:
                Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);

                PackageManager packageManager = getActivity().getPackageManager();
                // Check if there are applications that can handle the intent
                if (packageManager.resolveActivity(intent, 0) != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "Not found.", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.ll_1_1:
            case R.id.ll_1_2:
            case R.id.ll_1_3:
                // Both tile groups do the same thing: show the interstitial if one has finished
                // loading, otherwise only log. onAdClosed then loads the next ad.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
                break;
            case R.id.ll_2_1:
            case R.id.ll_2_2:
            case R.id.ll_2_3:
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
                break;
            default:
                break;

        }
    }
}
