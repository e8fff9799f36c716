/*
 * Touch listener that passes every touch event, whatever its action, to
 * MainScreen.launchSelectLevel for the held screen.
 */
package de.dradeto.soft.GoldHunter;

import android.view.MotionEvent;
import android.view.View;

class MainScreenTouchListener implements View.OnTouchListener {

    final MainScreen screen;

    MainScreenTouchListener(MainScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        MainScreen.launchSelectLevel(screen);
        // Returning false marks the event as not consumed, so the view can go on handling it.
        return false;
    }
}
