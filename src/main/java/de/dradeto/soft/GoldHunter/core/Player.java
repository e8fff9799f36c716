/*
 * Sets kind 0 on the Actor, and isAtExit reports that the player has reached the top row after the
 * exit is revealed.
 */
package de.dradeto.soft.GoldHunter.core;

import android.content.Context;

import de.dradeto.soft.GoldHunter.GameSettings;

public class Player extends Actor {
	
	public Player(Context context) {
		super(context);
		this.kind = 0;
	}
	
	public boolean isAtExit(Level level)
	{
		this.updateCell();
		
		int sliceWidth = GameSettings.getInstance().getTileWidth();
		int sliceHeight = GameSettings.getInstance().getTileHeight();
		
		// Requires an exact tile corner, e.g. tile 20 needs pixelX and pixelY both multiples of
		// 20.
		if (((sliceWidth * (this.pixelX / sliceWidth)) == this.pixelX)
				&& (((this.pixelY / sliceHeight) * sliceHeight) == this.pixelY)) {
			if (level.exitRevealed) {
				if (this.row == 0) {
					return true;
				}
			}
		}
		
		return false;
	}
}
