/*
 * Writes the default values from the game_settings preference XML into shared preferences when the
 * application starts.
 */
package de.dradeto.soft.GoldHunter;

import android.app.Application;
import android.preference.PreferenceManager;

/**
 * Application entry point.
 * 
 * 
 */
public class GoldHunterApp extends Application {
    /**
     * When application is created.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Passing false applies the defaults only if they have not been applied before.
        PreferenceManager.setDefaultValues(this, R.xml.game_settings, false);
    }

}
