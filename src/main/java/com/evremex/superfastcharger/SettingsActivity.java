package com.evremex.superfastcharger;

import android.app.Activity;

/**
 * Settings screen, opened from the information screen; it shows its title (set in the manifest).
 */
public class SettingsActivity extends Activity {
}
