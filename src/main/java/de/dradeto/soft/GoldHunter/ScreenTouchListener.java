package de.dradeto.soft.GoldHunter;

import android.view.MotionEvent;
import android.view.View;

/************************************************************************
 * Touch listener that opens the settings of the main screen.
 * 
 ************************************************************************/

class ScreenTouchListener implements View.OnTouchListener {

	/**
	 * Reference to the main screen, set during instantiation
	 */
	final MainScreen mainScreen;

	/**
	 * Constructor - does nothing but associate mainScreen
	 * 
	 * @param ms
	 *            the main screen itself
	 */
	ScreenTouchListener(final MainScreen ms) {
		this.mainScreen = ms;
	}

	/**
	 * Method is called every time someone touches the screen
	 */
	@Override
	public boolean onTouch(final View view, final MotionEvent event) {

		// Opens the settings
		this.mainScreen.openSettings();
		return false;

	}
}
