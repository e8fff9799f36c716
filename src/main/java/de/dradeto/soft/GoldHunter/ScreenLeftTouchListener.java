package de.dradeto.soft.GoldHunter;

import android.view.MotionEvent;
import android.view.View;

class ScreenLeftTouchListener implements View.OnTouchListener {

	final MainScreen mainScreen;

	ScreenLeftTouchListener(final MainScreen ms) {
		this.mainScreen = ms;
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		// Starts a game through the main screen with -1 on every touch event, down, move or up
		// alike.
		this.mainScreen.startGame(-1);

		// False leaves the event unconsumed, so the view's own touch handling still runs.
		return false;
	}

}
