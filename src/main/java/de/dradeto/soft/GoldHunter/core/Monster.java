/*
 * Steers an Actor of kind 1 toward a target cell on each updateAi call. While its cell has no
 * active trap, it changes direction only when it sits exactly on a cell and is not falling. It
 * scores each open move by the straight-line distance from the neighbouring cell to the target,
 * then calls the matching Actor movement. Inside a trap it counts escapeTimer down, turns its cell
 * into tile 3 and drops any gold into the cell above; at zero it lifts one row, moves on and
 * empties the cell.
 */
package de.dradeto.soft.GoldHunter.core;

import android.content.Context;

import de.dradeto.soft.GoldHunter.GameSettings;

public class Monster extends Actor {
	
	/**
	 * Direction codes are 1 left, 2 right, 3 up and 4 down.
	 */
	protected int direction = 1;
	protected int spareDirection = 1;
	/**
	 * Only the first updateAi call uses the quick first-match pick below; the flag is then cleared
	 * for good.
	 */
	protected boolean needsDecision = true;
	/**
	 * Counts separate trappings: it goes up only on the first tick of each one.
	 */
	public int timesTrapped;
	/**
	 * Ticks spent in a trap before escaping, reset to 80 after each escape.
	 */
	public int escapeTimer;
	
	public Monster(Context context) {
		super(context);
		this.kind = 1;
		this.timesTrapped = 0;
		this.escapeTimer = 80;
	}
	
	/**
	 * Euclidean distance in cells, e.g. from (2,3) to (5,7) it is 5.
	 */
	float distance(int x1, int y1, int x2, int y2) {
		
		return (float) Math.sqrt(((float) (x2 - x1) * (float) (x2 - x1))
				+ ((float) (y2 - y1) * (float) (y2 - y1)));
	}

	public void updateAi(Level level, int targetColumn, int targetRow) {
		
		float closest = 100000f;
		boolean foundMove = false;
		updateCell();
		int flag = Level.flag;
		if (this.needsDecision) {
			// The first rule that holds sets the direction, and the horizontal rules are checked
			// before the vertical ones.
			decision: {
				if ((this.column < targetColumn) && (canGoRight(level))) {
					this.direction = 2;
					if (flag == 0)
						break decision;
				}
				if ((this.column > targetColumn) && (canGoLeft(level))) {
					this.direction = 1;
					if (flag == 0)
						break decision;
				}
				if ((this.row < targetRow) && (canGoDown(level))) {
					this.direction = 4;
					if (flag == 0)
						break decision;
				}
				if ((this.row > targetRow) && (canGoUp(level))) {
					this.direction = 3;
				}
			}
		}
		this.needsDecision = false;
		int sliceWidth = GameSettings.getInstance().getTileWidth();
		int sliceHeight = GameSettings.getInstance().getTileHeight();
		if (!level.hasTrap(this.column, this.row)) {
			if (((sliceWidth * (this.pixelX / sliceWidth)) == this.pixelX)
					&& (((this.pixelY / sliceHeight) * sliceHeight) == this.pixelY)
					&& (!this.falling)) {
				// On an empty cell with a non-empty tile above, a carried gold piece is dropped
				// with a one-in-two chance.
				if (level.tileAt(this.column, this.row) == 0
						&& (level.tileAt(this.column, this.row - 1) != 0)
						&& (!this.falling)) {
					if ((this.carried == 1)
							&& ((int) (Math.random() * 2) == 0)) {
						this.carried = 0;
						level.setTile(this.column, this.row,
								(byte) 5);
					}
				}
				// Reversing the current direction is never a candidate. Comparisons use strict
				// less-than, so on a tie the earlier check wins: up, then down, right, left. Up
				// and down also get a one-in-three chance of distance 0 when the target lies that
				// way, which favours vertical moves toward it.
				int dirChoice = this.direction;
				if (canGoUp(level)) {
					if (this.direction != 4) {
						foundMove = true;
						float dist = distance(this.column,
								this.row - 1, targetColumn, targetRow);
						if ((targetRow < this.row)
								&& ((int) (Math.random() * 3) == 0)) {
							dist = 0;
						}
						if (dist < closest) {
							dirChoice = 3;
							closest = dist;
							foundMove = true;
						} else
							foundMove = true;
					}
				}
				if (canGoDown(level)) {
					if (this.direction != 3) {
						foundMove = true;
						float dist = distance(this.column,
								this.row + 1, targetColumn, targetRow);
						if ((targetRow > this.row)
								&& ((int) (Math.random() * 3) == 0)) {
							dist = 0;
						}
						if (dist < closest) {
							dirChoice = 4;
							closest = dist;
							foundMove = true;
						} else
							foundMove = true;
					}
				}
				if (canGoRight(level)) {
					if (this.direction != 1) {
						foundMove = true;
						float dist = distance(this.column + 1,
								this.row, targetColumn, targetRow);
						if (dist < closest) {
							dirChoice = 2;
							closest = dist;
							foundMove = true;
						} else
							foundMove = true;
					}
				}
				if (canGoLeft(level)) {
					if (this.direction != 2) {
						foundMove = true;
						float dist = distance(this.column - 1,
								this.row, targetColumn, targetRow);
						if (dist < closest) {
							dirChoice = 1;
							foundMove = true;
						} else
							foundMove = true;
					}
				}
				// With no candidate at all (a dead end), the monster turns back.
				if (!foundMove) {
					if (this.direction == 1) {
						dirChoice = 2;
					}
					if (this.direction == 2) {
						dirChoice = 1;
					}
					if (this.direction == 3) {
						dirChoice = 4;
					}
					if (this.direction == 4) {
						dirChoice = 3;
					}
				}
				this.direction = dirChoice;
			}
			if ((!this.falling) && (!this.trapped)) {
				if (this.direction == 1) {
					runLeft(level);
				}
				if (this.direction == 2) {
					runRight(level);
				}
				if (this.direction == 3) {
					climbUp(level);
				}
				if (this.direction == 4) {
					climbDown(level);
				}
			}
		} else {
			this.escapeTimer -= 1;
			if (this.escapeTimer == 0) {
				this.trapped = false;
				int mLocX = this.column;
				int mLocY = this.row;
				// Escapes by jumping to the aligned cell one row up, then tries one step in its
				// current direction.
				this.pixelX = sliceWidth * this.column;
				this.pixelY = sliceHeight * (this.row - 1);
				updateCell();
				if (this.direction == 1) {
					runLeft(level);
				}
				if (this.direction == 2) {
					runRight(level);
				}
				if (this.direction == 3) {
					climbUp(level);
				}
				if (this.direction == 4) {
					climbDown(level);
				}
				// Empties the trap cell, which was tile 3 while the monster was held.
				level.setTile(mLocX, mLocY, (byte) 0);
				this.escapeTimer = 80;
			} else {
				if (!this.trapped) {
					this.timesTrapped += 1;
				}
				this.trapped = true;
				this.falling = false;
				// Tile 3 counts as ground for walk, so other actors can cross the trapped monster.
				// Carried gold goes into the cell above.
				level.setTile(this.column, this.row,
						(byte) 3);
				if (this.carried == 1) {
					level.setTile(this.column, this.row - 1,
							(byte) 5);
					this.carried = 0;
				}
			}
		}
	}
}
