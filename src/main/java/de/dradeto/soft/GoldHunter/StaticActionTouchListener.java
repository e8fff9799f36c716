package de.dradeto.soft.GoldHunter;

import android.view.MotionEvent;
import android.view.View;

// Touch listener that hands every touch over to MainScreen.quitFrom
class StaticActionTouchListener implements View.OnTouchListener {

	final MainScreen mainScreen;
	
	StaticActionTouchListener(final MainScreen ms) {
		this.mainScreen = ms;
	}
	
	
	// Method is called every time someone touches the screen
	@Override
	public boolean onTouch(final View v,final MotionEvent event) {

		MainScreen.quitFrom(this.mainScreen);

		return false;
	}

}
