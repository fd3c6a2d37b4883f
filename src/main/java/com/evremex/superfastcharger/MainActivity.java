package com.evremex.superfastcharger;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * Launcher screen: its layout holds the charging and the information fragments.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout declares both fragments, so creating it here creates the charging and
        // information screens.
        setContentView(R.layout.activity_main);
    }
}
