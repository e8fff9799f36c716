/*
 * Runs one game session: it holds the level, the hero, up to four monsters, the score and the
 * lives, and advances them one tick per update call. The move and dig methods set started and pass
 * the input to the hero, and update only acts once started is set. setTileSize must come before
 * loadLevel, because monster and hero start positions are tile indices multiplied by tileWidth and
 * tileHeight. Level.flag and GameSettings.paused are static state shared with other classes and
 * change how far the loops run.
 */
package de.dradeto.soft.GoldHunter.core;

import android.content.Context;

import de.dradeto.soft.GoldHunter.GameSettings;

public class GameLogic {
    public Level level;
    public Player hero;

    public int lives;
    public int tileWidth;
    public int score;
    public int tileHeight;

    public boolean heroDead;
    public boolean stageCleared;

    /**
     * Counts ticks since the monsters last moved; update sets it back to 0 once it reaches 3 or 2,
     * depending on the load mode.
     */
    protected int turnCount;
    /**
     * Sized 4 by loadLevel and indexed up to level.spawnCount, so a level must not have more than
     * four spawns.
     */
    public Monster monsters[];
    public boolean started;

    private Context context;

    /**
     * Creates the hero and a first level, then reset sets score, lives and flags to their start
     * values.
     */
    public GameLogic(Context context) {
        this.hero = new Player(context);
        this.level = new Level(context);
        this.context = context;
        reset();
    }

    public void moveUp() {
        started = true;
        hero.climbUp(level);
    }

    public void setTileSize(int tileWidth, int tileHeight) {
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.level.tileWidth = tileWidth;
        this.level.tileHeight = tileHeight;
        this.hero.tileWidth = tileWidth;
        this.hero.tileHeight = tileHeight;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Replaces the level with a new one parsed from the map and clears the hero's gold and death
     * state before placing monsters at their spawn tiles.
     */
    public void loadLevel(String map) throws Exception {
        int flag = Level.flag;
        level = new Level(context);
        heroDead = false;
        level.traps = null;
        stageCleared = false;
        hero.carried = 0;
        hero.pickedGold = 0;
        hero.reset();
        level.loadLevel(map);
        hero.dead = false;
        monsters = new Monster[4];
        // a set control flag stops after the first monster and skips the rest
        boolean interrupted = false;
        for (int i = 0; i < level.spawnCount; i++) {
            monsters[i] = new Monster(context);
            monsters[i].setPosition(level.spawns[i][0] * tileWidth, level.spawns[i][1] * tileHeight);
            monsters[i].tileWidth = tileWidth;
            monsters[i].tileHeight = tileHeight;
            if (flag != 0) {
                interrupted = true;
                break;
            }
        }
        if (!interrupted) {
            hero.setPosition(level.getHeroColumn() * tileWidth, level.getHeroRow() * tileHeight);
            started = false;
        }
        // While paused, each load raises Level.flag by one, which makes the loops here and in
        // update stop early on later calls.
        if (GameSettings.paused) {
            Level.flag = flag + 1;
        }
    }

    /**
     * Leaves the level, hero and monsters untouched; only counters and flags go back to their
     * start values.
     */
    public void reset() {
        turnCount = 0;
        score = 0;
        lives = 10;
        heroDead = false;
        stageCleared = false;
        started = false;
    }

    public void moveDown() {
        started = true;
        hero.climbDown(level);
    }

    public void moveLeft() {
        started = true;
        hero.runLeft(level);
    }

    public void moveRight() {
        started = true;
        hero.runRight(level);
    }

    public void dig() {
        started = true;
        hero.dig(level);
    }

    /**
     * Returns true when hero.walk reports a change, or on every call once the hero is dead, and
     * false before the first input.
     */
    public boolean update() {
        boolean changed = false;
        int flag = Level.flag;

        if (started) {
            if (!hero.dead) {

                // Gold is worth 250 and each time a monster was trapped is worth 125, so 2 gold
                // plus one trap adds 625; both counters are cleared so nothing is scored twice.
                score += hero.pickedGold * 250;
                hero.pickedGold = 0;

                boolean interrupted = false;
                for (int i = 0; i < level.spawnCount; i++) {
                    if (flag != 0) {
                        interrupted = true;
                        break;
                    }
                    if (monsters[i] != null) {
                        score += monsters[i].timesTrapped * 125;
                        monsters[i].timesTrapped = 0;
                    }
                }

                if (!interrupted) {
                    level.updateTraps();
                    hero.updateCell();
                    turnCount++;
                }

                int loadMode = GameSettings.loadMode(context);
                // in mode 0 the monsters move only every third turn
                int moveTurnCount = (loadMode == 0) ? 3 : 2;
                if (turnCount == moveTurnCount) {
                    for (int i = 0; i < level.spawnCount && flag == 0; i++) {
                        if (monsters[i] != null) {
                            monsters[i].updateAi(level, hero.column, hero.row);
                            monsters[i].walk(level);
                            monsters[i].updateCell();
                            // The catch is tested after the monster has moved, so a monster
                            // stepping onto the hero's cell kills him on this tick.
                            if (monsters[i].column == hero.column && monsters[i].row == hero.row) {
                                hero.dead = true;
                            }
                        }
                    }
                    turnCount = 0;
                }
                // The hero moves on every tick, even when the monsters do not.
                changed = hero.walk(level);

                if (hero.dead) {
                    heroDead = true;
                }

                if (hero.isAtExit(level)) {
                    stageCleared = true;
                }
            } else {
                changed = true;
            }
        }
        return changed;
    }
}
