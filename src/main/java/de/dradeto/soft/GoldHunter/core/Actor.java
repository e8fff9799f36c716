/*
 * Moves a grid character in pixel steps while keeping its tile cell (column, row) and its
 * alignment flags in step with the pixel position. Most movement methods shift pixelX or pixelY
 * for a trial, call updateCell, read the Level tile they would enter, and then either keep the
 * move (clamp it, advance the frame, set mode) or undo it. The can-go methods read only the column
 * and row from the last updateCell, so that call must come first. The player (kind 0) and monsters
 * (kind 1) share this code, and walk runs gravity, gold pickup, bars and monster respawn.
 */
package de.dradeto.soft.GoldHunter.core;

import android.content.Context;

import de.dradeto.soft.GoldHunter.ActionType;
import de.dradeto.soft.GoldHunter.GameSettings;
import de.dradeto.soft.GoldHunter.SoundManager;

// Tile codes: 0 empty, 1 brick, 2 and 3 solid, 4 ladder, 5 gold, 6 hand-over-hand bar, 7 hidden ladder.
public class Actor {
	
	protected Context context;

	/**
	 * The number of animation frames: advanceFrame wraps frame back into 0..frameCount-1, so 3
	 * gives the cycle 0, 1, 2, 0.
	 */
	protected int frameCount = 3;
	protected int frame;

	/**
	 * Set by the last movement that succeeded: 0 runLeft, 1 runRight, 2 climbUp, 3 climbDown, 4
	 * falling (also the starting value). dig reads it to know which way the actor faces.
	 */
	protected int mode;

	protected boolean centered;

	/**
	 * The tile cell is derived by updateCell from pixel position and tile size, and it is only as
	 * fresh as the last call to that method.
	 */
	public int row;

	public int column;

	/**
	 * True when pixelY is an exact multiple of tileHeight. xAligned is the same test for pixelX.
	 */
	protected boolean yAligned;

	protected boolean xAligned;

	public boolean onBar;

	/**
	 * Gold held right now. A monster picks gold up only when this is 0, so it holds at most one.
	 */
	protected int carried;

	protected boolean falling;

	protected int pixelX;
	protected int pixelY;

	/**
	 * 0 for Player and 1 for Monster. walk counts gold only for 0 and respawns a dead actor only
	 * for 1.
	 */
	protected int kind;

	/**
	 * These must be set to the tile size before any movement call, because updateCell divides by
	 * them.
	 */
	public int tileWidth;
	public int tileHeight;

	public boolean dead;

	public boolean trapped;

	/**
	 * Unlike carried, only the player's pickups add to this, and reset leaves both counts alone.
	 */
	public int pickedGold;
	
	
	/**
	 * The actor starts in mode 4 and aligned on both axes. Position and tile size stay 0 until
	 * they are set.
	 */
	public Actor(Context context) {
		
		this.context = context;
		
		this.frame = 0;
		this.mode = 4;
		this.centered = true;
		this.xAligned = true;
		this.yAligned = true;
		this.onBar = false;
		this.carried = 0;
		this.falling = false;
		this.kind = 0;
		this.dead = false;
		this.trapped = false;
		
	}
	
	public int getPixelX() {
		return this.pixelX;
	}
	
	public void setPosition(int pixelX, int pixelY) {
		this.pixelX = pixelX;
		this.pixelY = pixelY;
	}
	
	/**
	 * Passable tiles are 0, 4, 5 and 6. Column 0 returns false, because there is no cell to its
	 * left.
	 */
	public boolean canGoLeft(Level level) {

		if ((this.column - 1) >= 0) {
			if ((level.tileAt(this.column - 1, this.row) == 0)
					|| (level.tileAt(this.column - 1, this.row) == 4)
					|| (level.tileAt(this.column - 1, this.row) == 5)
					|| (level.tileAt(this.column - 1, this.row) == 6)) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Clears the state of one life but keeps position, mode and both gold counts.
	 */
	public void reset()
	{
		this.frame = 0;
		this.onBar = false;
		this.falling = false;
		this.trapped = false;
		this.dead = false;
	}
	
	/**
	 * Largest position is tile size × (count − 1), so the actor's whole cell stays on the grid;
	 * e.g. width 28, tileWidth 20 gives pixelX ≤ 540.
	 */
	public void clampPosition(Level level)
	{
		if (this.pixelX < 0) {
			this.pixelX = 0;
		}
		if (this.pixelY < 0) {
			this.pixelY = 0;
		}
		if (this.pixelX >= (this.tileWidth * (level.width - 1))) {
			this.pixelX = this.tileWidth * (level.width - 1);
		}
		if (this.pixelY >= (this.tileHeight * (level.height - 1))) {
			this.pixelY = this.tileHeight * (level.height - 1);
		}		
	}
	
	public int getMode()
	{
		return this.mode;
	}

	public boolean canGoRight(Level level) {

		if ((this.column + 1) < level.width) {
			if ((level.tileAt(this.column + 1, this.row) == 0)
					|| (level.tileAt(this.column + 1, this.row) == 4)
					|| (level.tileAt(this.column + 1, this.row) == 5)
					|| (level.tileAt(this.column + 1, this.row) == 6)) {
				return true;
			}
		}
		return false;
	}

	public int getFrame() {
		return this.frame;
	}

	/**
	 * True when the cell above is a ladder, or when the actor stands on a ladder with empty space
	 * above, so it can climb off the ladder's top.
	 */
	public boolean canGoUp(Level level) {

		if ((this.row - 1) >= 0) {

			if (level.tileAt(this.column, this.row - 1) == 4) {
				return true;
			} else if ((level.tileAt(this.column, this.row - 1) == 0)
					&& (level.tileAt(this.column, this.row) == 4)) {
				return true;
			}

		}
		return false;
	}

	public int getPixelY() {
		return this.pixelY;
	}

	/**
	 * Reads the tile one pixel above the top edge, which must not be 1, 2 or 3, then requires a
	 * ladder in the cell holding the bottom pixel row. With tileHeight 20 and pixelY 40: the probe
	 * at 39 is row 1, the probe at 59 is row 2, and success leaves pixelY 35.
	 */
	public boolean climbUp(Level level) {

		int blockCharUnder = 0;
		pixelY -= 1;
		updateCell();
		blockCharUnder = level.tileAt(this.column, this.row);
		pixelY += 1;
		pixelY += this.tileHeight - 1;
		updateCell();
		if ((level.tileAt(this.column, this.row) == 4)
				&& (this.xAligned)
				&& ((blockCharUnder != 1)
						&& (blockCharUnder != 2)
						&& (blockCharUnder != 3))) {
			// Undoes the bottom-edge probe and climbs a quarter tile.
			pixelY -= this.tileHeight - 1;
			pixelY -= this.tileHeight / 4;
			this.clampPosition(level);

			advanceFrame();
			this.mode = 2;

			return true;
		} else {
			pixelY -= this.tileHeight - 1;
			updateCell();
			return false;
		}
	}

	/**
	 * Steps the animation frame forward one place.
	 */
	protected void advanceFrame() {
		this.frame += 1;
		if (this.frame >= this.frameCount) {
			this.frame = 0;
		}
	}

	/**
	 * Compares three tiles: the actor's own cell, and the cells one tile below its right edge
	 * (char2) and its left edge. Hanging from a bar over open space drops it. A ladder below needs
	 * x alignment. Tiles 1 or 3 below, or no x alignment, refuse the move. Anything else, tile 2
	 * included, moves it down a quarter tile.
	 */
	public boolean climbDown(Level level) {
		
		int flag = Level.flag;
		
		updateCell();
		int blockCharUnder = level.tileAt(this.column, this.row);
		pixelX += this.tileWidth - 1;
		pixelY += this.tileHeight;
		updateCell();
		int char2 = level.tileAt(this.column, this.row);
		pixelX -= this.tileWidth - 1;
		pixelY -= this.tileHeight;
		// Restores the position, then probes one tile straight down from the left edge.
		updateCell();pixelY += this.tileHeight;
		updateCell();
		int block2CharUnder = level.tileAt(this.column, this.row);
		if ((blockCharUnder == 6)
				&& (char2 == 0)
				&& (block2CharUnder == 0)) {
			pixelY -= this.tileHeight;
			pixelY += this.tileHeight / 4;
			this.clampPosition(level);

			advanceFrame();
			this.mode = 3;

			return true;
		} else if ((block2CharUnder == 4)
				&& (this.xAligned)) {
			pixelY -= this.tileHeight;
			pixelY += this.tileHeight / 4;
			this.clampPosition(level);

			advanceFrame();
			this.mode = 3;

			return true;
		} else if ((block2CharUnder == 1)
				|| (block2CharUnder == 3)
				|| (!this.xAligned)) {
			// Refusal restores the pixel position and recomputes the cell.
			pixelY -= this.tileHeight;
			updateCell();
			if (flag != 0) {
				GameSettings.paused = !GameSettings.paused;
			}
			return false;
		} else {
			pixelY -= this.tileHeight;
			pixelY += this.tileHeight / 4;
			this.clampPosition(level);

			advanceFrame();
			this.mode = 3;

			return true;
		}
	}

	/**
	 * Truncating division: with tileWidth 20, pixelX 45 gives column 2 and xAligned false, and
	 * pixelX 40 gives column 2 and aligned. centered is only ever set to true here, never cleared.
	 */
	public void updateCell() {
		int flag = Level.flag;
		this.column = (int) (((double) this.pixelX) / this.tileWidth);
		this.row = (int) (((double) this.pixelY) / this.tileHeight);
		if ((this.column * this.tileWidth) == this.pixelX) {
			this.xAligned = true;
			if (flag != 0)
				this.xAligned = false;
		} else {
			this.xAligned = false;
		}
		if ((this.row * this.tileHeight) == this.pixelY) {
			this.yAligned = true;
			if (flag != 0)
				this.yAligned = false;
		} else {
			this.yAligned = false;
		}
		if (this.xAligned && this.yAligned) {
			this.centered = true;
		}
	}

	/**
	 * The gravity step of one tick. In order: a dead monster respawns; brick in the actor's own
	 * cell kills it; an actor that is not trapped takes gold when x-aligned, grabs a bar when
	 * y-aligned, or else falls a quarter tile when the space under both edges is open.
	 */
	public boolean walk(Level level) {

		int flag = Level.flag;
		this.falling = false;

		updateCell();

		int blockChar = level.tileAt(this.column, this.row);
		if (this.dead && (this.kind == 1)) {
			// respawn on a random free cell of the topmost row that has one
			int[][] emptySpaces = new int[GameSettings.columns][2];
			// Scans the rows from the top down and picks at random among the tiles 0, 4, 5, 6 and
			// 7 of the first row that has any. The array holds one row's worth of cells.
			for (int y = 0; y < GameSettings.rows; y++) {
				if (flag != 0) {
					return false;
				}
				int emptySpacesCount = 0;
				for (int x = 0; x < GameSettings.columns; x++) {
					int q = level.tileAt(x, y);
					if ((q == 0)
							|| (q == 4)
							|| (q == 5)
							|| (q == 6)
							|| (q == 7)) {
						emptySpaces[emptySpacesCount][0] = x;
						emptySpaces[emptySpacesCount][1] = y;
						emptySpacesCount += 1;
					}
				}
				if (emptySpacesCount > 0) {
					int tileX = GameSettings.getInstance().getTileWidth();
					int tileY = GameSettings.getInstance().getTileHeight();
					int spaceNumber = (int) (Math.random() * emptySpacesCount);
					this.pixelX = tileX * emptySpaces[spaceNumber][0];
					this.pixelY = emptySpaces[spaceNumber][1] * tileY;
					break;
				}
			}
			this.dead = false;
			this.trapped = false;
			updateCell();
			return false;
		} else if (blockChar == 1) {
			this.dead = true;
			return false;
		} else if (!this.trapped) {
			// Gold is taken only when the actor is x-aligned, so brushing past it partway does not
			// pick it up.
			if ((blockChar == 5) && (this.xAligned)) {
				if (this.kind == 0) {
					this.carried += 1;
					this.pickedGold += 1;
					level.setTile(this.column, this.row,
							(byte) 0);
					// Once the player carries every gold piece counted at load time, revealExit
					// turns hidden ladders into ladders.
					if (this.carried == level.getGoldCount()) {
						level.revealExit();
						if (flag != 0) {
							SoundManager.getInstance().playEffect(
									ActionType.GET_BOX);
						}
					} else {
						SoundManager.getInstance().playEffect(
								ActionType.GET_BOX);
					}
				}
				// monsters sometimes pick up the gold they pass
				if ((this.kind != 0 || flag != 0) && (this.carried == 0)
						&& ((int) (Math.random() * 5) == 0)) {
					this.carried += 1;
					level.setTile(this.column, this.row,
							(byte) 0);
				}
			}
			if ((blockChar == 6) && (this.yAligned)) {
				this.onBar = true;
				return false;
			} else {
				this.onBar = false;
				// Reads the cell one tile below the right edge, then returns to the original
				// position.
				pixelX += this.tileWidth - 1;
				pixelY += this.tileHeight;
				updateCell();
				int char2 = level.tileAt(this.column, this.row);
				pixelX -= this.tileWidth - 1;
				pixelY -= this.tileHeight;
				updateCell();
				// An actor on the bottom row has nothing to fall into.
				if (this.row == (level.height - 1)) {
					return false;
				} else {
					pixelY += this.tileHeight;
					updateCell();
					int block2Char = level.tileAt(this.column, this.row);
					// The actor stays put when either cell below holds a tile other than 0, 2, 5,
					// 6 or 7 (brick 1, the 3 tile, a ladder), or when it stands on a ladder. So
					// tile 2 does not hold it up. For example, 0 below left and 1 below right
					// means it stays.
					if (((block2Char != 0)
							&& (block2Char != 2)
							&& (block2Char != 5)
							&& (block2Char != 6) && (block2Char != 7))
							|| (blockChar == 4)
							|| ((char2 != 0)
									&& (char2 != 2)
									&& (char2 != 5)
									&& (char2 != 6) && (char2 != 7))) {
						pixelY -= this.tileHeight;
						updateCell();
						return false;
					} else {
						pixelY -= this.tileHeight;
						// Falls a quarter tile, e.g. 5 px when tileHeight is 20.
						pixelY += this.tileHeight / 4;
						this.clampPosition(level);

						this.mode = 4;
						this.falling = true;
						return true;
					}
				}
			}
		} else {
			return false;
		}
	}

	public int getCarried() {
		return this.carried;
	}

	/**
	 * Tiles 0, 4 and 5 below are passable. Unlike the sideways checks, this one excludes the bar
	 * (6).
	 */
	public boolean canGoDown(Level level) {

		if ((this.row + 1) < level.height) {
			if ((level.tileAt(this.column, this.row + 1) == 0)
					|| (level.tileAt(this.column, this.row + 1) == 4)
					|| (level.tileAt(this.column, this.row + 1) == 5)) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Moves a quarter tile left and reads the cell now holding the left edge. The move is kept if
	 * that tile is 0 or above 3 (ladder, gold, bar, hidden ladder) and the actor is y-aligned.
	 */
	public boolean runLeft(Level level) {

		updateCell();

		level.tileAt(this.column, this.row);

		pixelX -= this.tileWidth / 4;
		updateCell();
		int slice2BlockChar = level.tileAt(this.column, this.row);
		if (((slice2BlockChar == 0) || (slice2BlockChar > 3))
				&& (this.yAligned)) {
			this.clampPosition(level);

			advanceFrame();
			this.mode = 0;

			return true;
		} else {
			pixelX += this.tileWidth / 4;
			updateCell();
		}
		return false;
	}

	/**
	 * Digs on the side set by mode: 0 is left, 1 is right, and other modes do nothing. When facing
	 * left and not aligned, pixelX snaps up to the next cell boundary. E.g. tile 20, pixelX 45
	 * becomes 60 (column 3), and the digging targets brick at column 2 in the row below. The cell
	 * beside the actor must hold 0, 6 or 7.
	 */
	public void dig(Level level) {
		int flag = Level.flag;
		int xPos = this.pixelX;
		int yPos = this.pixelY;
		updateCell();
		if (this.mode == 0) {
			if (this.pixelX != this.column * this.tileWidth) {
				this.pixelX = (this.column + 1) * this.tileWidth;
			}
			this.clampPosition(level);

			updateCell();
			int blockChar = level.tileAt(this.column - 1, this.row + 1);
			int bBlockChar = level.tileAt(this.column - 1, this.row);
			if ((blockChar == 1)
					&& ((bBlockChar == 0)
							|| (bBlockChar == 6) || (bBlockChar == 7))) {
				SoundManager.getInstance().playEffect(ActionType.DIG);
				level.addTrap(this.column - 1, this.row + 1);
				if (flag != 0) {
					this.pixelX = xPos;
					this.pixelY = yPos;
					updateCell();
					return;
				}
			} else {
				// Nothing to dig: the original pixel position is restored.
				this.pixelX = xPos;
				this.pixelY = yPos;
				updateCell();
				return;
			}
		}
		if (this.mode == 1) {
			if (this.pixelX != this.column * this.tileWidth) {
				// Facing right, the actor snaps down instead: pixelX 45 becomes 40 (column 2), and
				// the target is column 3.
				this.pixelX = this.column * this.tileWidth;
			}
			this.clampPosition(level);

			updateCell();
			int blockChar = level.tileAt(this.column + 1, this.row + 1);
			int bBlockChar = level.tileAt(this.column + 1, this.row);
			if ((blockChar == 1)
					&& ((bBlockChar == 0)
							|| (bBlockChar == 6) || (bBlockChar == 7))) {
				SoundManager.getInstance().playEffect(ActionType.DIG);
				level.addTrap(this.column + 1, this.row + 1);
				if (flag == 0) {
					return;
				}
			}
			this.pixelX = xPos;
			this.pixelY = yPos;
			updateCell();
		}
	}

	/**
	 * Reads the cell one full tile to the right, the cell the right edge would enter, but moves
	 * only a quarter tile. E.g. pixelX 40, tile 20 reads column 3 and ends at 45.
	 */
	public boolean runRight(Level level) {

		updateCell();

		level.tileAt(this.column, this.row);

		pixelX += this.tileWidth;
		updateCell();
		int slice2BlockChar = level.tileAt(this.column, this.row);
		if (((slice2BlockChar == 0) || (slice2BlockChar > 3))
				&& (this.yAligned)) {

			pixelX -= this.tileWidth;
			pixelX += this.tileWidth / 4;
			this.clampPosition(level);

			advanceFrame();
			this.mode = 1;

			return true;
		} else {
			pixelX -= this.tileWidth;
			updateCell();
		}
		return false;
	}
}
