package de.dradeto.soft.GoldHunter;

import android.app.Application;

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
    }

}
