/*
 * Shows the battery charge as one of five level images plus a percentage, and toggles a charging
 * mode that turns Wi-Fi off while it is on and back on when it ends. onCreateView looks up the
 * battery and Wi-Fi services, binds the views and wires the start/stop button, then onStart calls
 * showBatLevel to draw the current level. The button acts only when isPlugged reports AC, USB or
 * wireless power, and picks start or stop from the isStart flag. The views, the flag and the Wi-Fi
 * manager are static, so every instance shares them and other classes can reach them without one.
 */
package com.evremex.superfastcharger.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.evremex.superfastcharger.R;
import com.evremex.superfastcharger.utils.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ChargingFragment extends Fragment {

    /**
     * Looked up in onCreateView and read for the charge percent by start and showBatLevel, on API
     * 21 and up only.
     */
    BatteryManager bm;
    public static ImageView iv_battery, iv_plug_status;
    public static TextView tv_level_battery;
    public static Button btn_start_stop;
    private AdView mAdView;
    /**
     * True while charging mode is on. start sets it, and stop and a full battery in showBatLevel
     * clear it. Being static, it keeps its value after this fragment's view is gone.
     */
    public static boolean isStart;
    /**
     * Set in onCreateView from the application context, so enableWifi and disableWifi depend on a
     * view having been created first.
     */
    public static WifiManager wifiManager;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_charging_layout, container, false);

        bm = (BatteryManager) getActivity().getSystemService(Context.BATTERY_SERVICE);

        wifiManager = (WifiManager) this.getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // The three battery views are bound only when Utils.isThisPackage returns true; otherwise
        // the static fields keep whatever they already held.
        if (Utils.isThisPackage(getActivity())) {
            iv_battery = view.findViewById(R.id.iv_battery);
            iv_plug_status = view.findViewById(R.id.iv_plug_status);
            tv_level_battery = view.findViewById(R.id.tv_level_battery);
        }

        // getIdentifier resolves the drawable by name at run time and returns 0 when no drawable
        // has that name.
        int battery = getResources().getIdentifier("battery_charging_bg", "drawable", getActivity().getPackageName());

        Glide.with(getActivity())
                .load(battery)
                .into(iv_battery);

        btn_start_stop = view.findViewById(R.id.btn_start_stop);

        btn_start_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // isPlugged reads the current battery broadcast on each click, so the check
                // reflects the plug state at the moment of the tap.
                if (isPlugged(getActivity())) {
                    if(isStart){
                        stop();
                    }else {
                        start();
                    }
                } else {
                    Toast.makeText(view.getContext(), "Unplugged", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mAdView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mAdView.loadAd(adRequest);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        showBatLevel();
    }

    /**
     * On API 21 and up, reads the charge percent. At exactly 100 it shows a toast and calls stop
     * instead of starting. Otherwise it shows the charging image, labels the button STOP, sets
     * isStart and turns Wi-Fi off. Below API 21 the method does nothing.
     */
    void start(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int batLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);

            if (batLevel==100) {
                Toast.makeText(getActivity(),"fully charged battery",
                        Toast.LENGTH_SHORT).show();

                stop();

            }else {

                int battery = getResources().getIdentifier("battery_charging_bg", "drawable", getActivity().getPackageName());

                Glide.with(this)
                        .load(battery)
                        .into(iv_battery);

                btn_start_stop.setText("STOP");

                isStart = true;

                disableWifi();
            }
        }
    }

    /**
     * showBatLevel runs first so the icon switches from the charging image back to the level image.
     */
    void stop(){
        showBatLevel();

        btn_start_stop.setText("START");

        isStart = false;

        enableWifi();

    }

    /**
     * Maps the charge percent to an image: 0–25 gives level 1, 26–50 level 2, 51–75 level 3, 76–90
     * level 4 and above 90 level 5. For example, 60 fails the first two tests and lands in the
     * third branch.
     */
    void showBatLevel(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int batLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);

            if (batLevel <= 25) {
                int battery1 = getResources().getIdentifier("battery_level_1", "drawable", getActivity().getPackageName());
                Glide.with(this)
                        .load(battery1)
                        .into(iv_battery);
            } else if (batLevel > 25 && batLevel <= 50) {
                int battery2 = getResources().getIdentifier("battery_level_2", "drawable", getActivity().getPackageName());
                Glide.with(this)
                        .load(battery2)
                        .into(iv_battery);
            } else if (batLevel > 50 && batLevel <= 75) {
                int battery3 = getResources().getIdentifier("battery_level_3", "drawable", getActivity().getPackageName());
                Glide.with(this)
                        .load(battery3)
                        .into(iv_battery);
            } else if (batLevel > 75 && batLevel <= 90) {
                int battery4 = getResources().getIdentifier("battery_level_4", "drawable", getActivity().getPackageName());
                Glide.with(this)
                        .load(battery4)
                        .into(iv_battery);
            } else if (batLevel > 90) {
                int battery5 = getResources().getIdentifier("battery_level_5", "drawable", getActivity().getPackageName());
                Glide.with(this)
                        .load(battery5)
                        .into(iv_battery);
            }

            // A full battery resets the button and flag; if charging mode was on, Wi-Fi comes
            // back on as in stop().
            if (batLevel==100){
                int battery5 = getResources().getIdentifier("battery_level_5", "drawable", getActivity().getPackageName());
                Glide.with(this)
                        .load(battery5)
                        .into(iv_battery);

                btn_start_stop.setText("START");

                if(isStart){
                    enableWifi();
                }
                isStart = false;
            }

            // The percent label is written on every call, after the image and any reset at 100.
            tv_level_battery.setText(batLevel + "%");
        }
    }

    /**
     * Both Wi-Fi helpers check the current state first, so a second call in a row changes nothing.
     */
    public static void enableWifi(){
        if(!wifiManager.isWifiEnabled()){
            wifiManager.setWifiEnabled(true);
        }
    }

    public static void disableWifi(){
        if(wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
        }
    }

    /**
     * Registering a null receiver for ACTION_BATTERY_CHANGED returns the last sticky battery
     * intent without keeping a registration. EXTRA_PLUGGED defaults to -1, which matches no plug
     * type, so a missing extra counts as unplugged.
     */
    public static boolean isPlugged(Context context) {
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        boolean isPlugged = plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB;

        // Wireless charging counts only on API 17 and up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            isPlugged = isPlugged || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;
        }
        return isPlugged;
    }
}
