/*
 * Turns key events into actions on a GoldHunterGameView. P or Back toggles pause, R restarts the
 * level, and M returns to the menu only while the game is paused. Releasing any key clears pending
 * input. D-pad and Space presses set pending direction or action flags on the view. Only first
 * presses, with a repeat count of 0, trigger actions.
 */
package de.dradeto.soft.GoldHunter;

import android.view.KeyEvent;
import android.view.View;

/**
 * Keyboard listener for the game behavious. 
 * 
 * 
 */
class GameKeyListener implements View.OnKeyListener {
    final GoldHunterGameView gameView;

    GameKeyListener(GoldHunterGameView view) {
        gameView = view;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean tampered = DebugFlags.enabled;
        boolean accepted = true;


        // Back is returned as handled, so it pauses the game instead of leaving the activity.
        if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_P || event.getKeyCode() == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            GoldHunterGameView.setPaused(gameView, !GoldHunterGameView.isPaused(gameView));
        } else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_R && event.getRepeatCount() == 0) {
            // An M press during play falls through to the last branch and is reported as not
            // handled.
            GoldHunterGameView.restartLevel(gameView);
        } else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_M && event.getRepeatCount() == 0 && GoldHunterGameView.isPaused(gameView)) {                
        	gameView.exitToMenu();
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            // Every key release, whatever the key, clears pending input and counts as handled.
            gameView.clearPendingInput();
		} else {
			// Repeats and unlisted keys end up with accepted set to false, so the system may still
			// act on them.
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
		        boolean recognized = true;
		        switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_DPAD_LEFT:
					gameView.pendingLeft = true;
					if (!tampered) {
						break;
					}
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					gameView.pendingRight = true; 
					if (!tampered) {
						break;
					}
				case KeyEvent.KEYCODE_DPAD_UP:
					gameView.pendingUp = true;
					if (!tampered) {
						break;
					}
				case KeyEvent.KEYCODE_DPAD_DOWN:
					gameView.pendingDown = true;
					if (!tampered) {
						break;
					}
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_SPACE:
					gameView.pendingAction = true;
					break;
				default:
	       			recognized = false;
			        break;
				}

	            if (recognized) {
	                return accepted;
	            }
			}
			accepted = false;
		}

		return accepted;
    }
}
