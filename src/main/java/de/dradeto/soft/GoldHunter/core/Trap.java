/*
 * Models a dug hole that refills: update counts timer down from 150, then raises stage every 10
 * ticks, and on the 209th call it writes brick back into its tile and sets collapsed.
 */
package de.dradeto.soft.GoldHunter.core;

public class Trap {
	
	public int tileX;
	public int tileY;
	public Trap next = null;
	public int timer = 150;
	public int delay = 10;
	public int stage = 0;
	public boolean collapsed = false;

	Trap() {
	}

	public void update(Level levelReference) {
		
		if (this.timer > 0) {
			this.timer -= 1;
		}

		if (this.timer == 0) {
			if (this.delay > 0) {
				this.delay -= 1;
			}
			if (this.delay == 0) {
				this.stage += 1;
				if (this.stage > 5) {
					levelReference.setTile(this.tileX, this.tileY,
							(byte) 1);
					this.collapsed = true;
				} else {
					this.delay = 10;
				}
			}
		}
	}
}
