/*
 * Shows the game's preference screen from the game_settings XML, full screen and fixed to
 * landscape. applySettings runs once after the preferences load, and onPreferenceChanged forwards
 * to it. It is empty here, so a subclass can override it.
 */
package de.dradeto.soft.GoldHunter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Game initialization settings of genral user interface beheviours..
 * 
 * 
 */
public class Settings extends PreferenceActivity {
    private Context context;

    protected void applySettings() {
    }

    public void onPreferenceChanged(SharedPreferences sp, String key) {
        this.applySettings();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onCreate(Bundle icicle) {
        // The window is set up before super.onCreate and addPreferencesFromResource, because
        // requestWindowFeature must be called before any content is added.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(icicle);
        this.addPreferencesFromResource(R.xml.game_settings);
        this.context = this;
        this.applySettings();
    }
}
