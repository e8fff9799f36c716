/*
 * RulesTest checks the game's rules by driving GameLogic on a small test level: level parsing,
 * falling, ladders and bars, digging and hole timing, gold and exit, and the monster's chase and
 * trapping. setUp builds a fresh game before each test, so every test starts from the level as
 * loaded. Some tests call Player steps such as walk or climbUp directly, which move at most a
 * quarter tile each. Others issue GameLogic inputs and then call update, one full turn at a time.
 */
package de.dradeto.soft.GoldHunter.core;

import static org.junit.Assert.*;

import android.content.Context;

import de.dradeto.soft.GoldHunter.GameSettings;
import de.dradeto.soft.GoldHunter.SoundManager;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The game's rules on src/test/levels/rules.txt (hero at 4 20, one monster at 12 20 in a walled corridor). */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private Context ctx;
    private GameLogic g;
    private Player h;
    private Level l;
    private int T;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        SoundManager.getInstance().init(ctx);
        SoundManager.getInstance().loadSounds();
        T = GameSettings.getInstance().getTileWidth();
        g = new GameLogic(ctx);
        // Tiles are T by T pixels, so every expected position below is a cell number times T.
        g.setTileSize(T, T);
        g.loadLevel("test/rules.dat");
        h = g.hero;
        l = g.level;
    }

    private void at(int column, int row) {
        // updateCell follows setPosition so the hero's cell agrees with the new pixel position
        // before any rule reads it.
        h.setPosition(column * T, row * T);
        h.updateCell();
    }

    /** How many times the step succeeds before it first fails. */
    private static int repeat(BooleanSupplier step) {
        int n = 0;
        // The cap of 500 stops a step that never fails from looping forever; the method then
        // returns 500.
        while (n < 500 && step.getAsBoolean()) {
            n++;
        }
        return n;
    }

    /** n game turns, each after one input. */
    private void turns(int n, Runnable input) {
        for (int i = 0; i < n; i++) {
            // The input is given before update, so it takes effect in that same turn.
            input.run();
            g.update();
        }
    }

    @Test
    public void levelFileGivesHeroMonstersTilesAndGold() throws Exception {
        assertEquals(4, l.getHeroColumn());
        assertEquals(20, l.getHeroRow());
        assertEquals(1, l.spawnCount);
        assertArrayEquals(new int[] {12, 20}, l.spawns[0]);
        assertEquals(2, l.getGoldCount());
        // The first three lines of rules.txt are skipped, and each of the next 22 rows holds 32
        // digits; a digit minus '0' must equal tileAt, and the message names the failing cell as
        // "x y".
        List<String> rows = Files.readAllLines(Paths.get("src/test/levels/rules.txt"));
        for (int y = 0; y < 22; y++) {
            for (int x = 0; x < 32; x++) {
                assertEquals(x + " " + y, rows.get(3 + y).charAt(x) - '0', l.tileAt(x, y));
            }
        }
        assertEquals(4 * T, h.getPixelX());
        assertEquals(20 * T, h.getPixelY());
        assertEquals(12 * T, g.monsters[0].getPixelX());
        assertEquals(20 * T, g.monsters[0].getPixelY());

        // A second level is loaded directly into a Level, without GameLogic, to check another hero
        // and spawn layout.
        Level flat = new Level(ctx);
        flat.loadLevel("test/flat.dat");
        assertEquals(12, flat.getHeroColumn());
        assertEquals(20, flat.getHeroRow());
        assertEquals(1, flat.spawnCount);
        assertArrayEquals(new int[] {3, 20}, flat.spawns[0]);
        assertEquals(0, flat.getGoldCount());
        assertEquals(3, flat.tileAt(31, 21));
    }

    @Test
    public void fallingStopsOnBrickSolidAndLadderTopButNotOnFalseBrick() {
        at(1, 2);
        assertTrue(h.walk(l));
        // One step in the air drops a quarter tile; the 15 that follow cover the remaining 3.75
        // tiles from 2T+T/4 down to 6T.
        assertEquals(2 * T + T / 4, h.getPixelY());
        assertEquals(15, repeat(() -> h.walk(l))); // through the false brick at row 4, caught by the bar at row 6
        assertEquals(6 * T, h.getPixelY());
        assertTrue(h.onBar);
        for (int column : new int[] {0, 3, 4}) { // solid, brick, ladder top at row 5
            at(column, 2);
            // Eight quarter steps fall two tiles, from row 2 onto row 4, and stop on what lies at
            // row 5.
            assertEquals("column " + column, 8, repeat(() -> h.walk(l)));
            assertEquals(4 * T, h.getPixelY());
        }
    }

    @Test
    public void ladderClimbsUpOntoItsTopAndDownButNotIntoBrick() {
        at(7, 8);
        // Sixteen quarter steps climb four tiles, from row 8 to row 4.
        assertEquals(16, repeat(() -> h.climbUp(l)));
        assertEquals(4 * T, h.getPixelY());
        assertFalse(h.walk(l));
        assertEquals(16, repeat(() -> h.climbDown(l))); // down to the solid floor
        assertEquals(8 * T, h.getPixelY());
        at(9, 8);
        // Twelve steps give three tiles, from row 8 to row 5, under the brick.
        assertEquals(12, repeat(() -> h.climbUp(l))); // brick above the ladder
        assertEquals(5 * T, h.getPixelY());
    }

    @Test
    public void barHoldsWhileMovingAlongAndClimbDownLetsGo() {
        at(1, 6);
        assertFalse(h.walk(l));
        assertTrue(h.onBar);
        for (int i = 0; i < 3; i++) {
            assertTrue(h.runRight(l));
            assertFalse(h.walk(l));
        }
        // Three runRight steps of T/4 each move the hero from T to T+3T/4.
        assertEquals(T + 3 * T / 4, h.getPixelX());
        assertEquals(6 * T, h.getPixelY());
        assertTrue(h.climbDown(l)); // lets go between two cells, which only a bar allows
        // climbDown took one quarter step, so seven more cover the rest of the two tiles from 6T
        // to 8T.
        assertEquals(7, repeat(() -> h.walk(l))); // onto the brick at 2 9
        assertEquals(8 * T, h.getPixelY());
        assertFalse(h.onBar);
    }

    @Test
    public void digMakesHoleOnlyInOpenBrickAndHoleClosesOnTheHero() {
        h.setPosition(17 * T + T / 4, 11 * T);
        g.moveLeft();
        g.dig(); // brick below-left, but brick above it
        at(19, 11);
        g.moveRight();
        g.dig(); // facing right: solid below-right
        assertNull(l.traps);
        g.moveLeft();
        g.dig(); // facing left: open brick below-left
        Trap trap = l.traps;
        assertNotNull(trap);
        assertNull(trap.next);
        assertEquals(18, trap.tileX);
        assertEquals(12, trap.tileY);
        assertEquals(0, l.tileAt(18, 12));
        // The neighbouring cells on both sides keep their tiles.
        assertEquals(1, l.tileAt(16, 12));
        assertEquals(3, l.tileAt(20, 12));

        StringBuilder stages = new StringBuilder();
        // Turns 1 to 208 are run; whenever trap.stage changes, the turn number is appended. Four
        // left moves carry the hero one tile into the hole at column 18.
        for (int t = 1, last = 0; t < 209; t++) {
            if (t <= 4) {
                g.moveLeft(); // into the hole
            }
            g.update();
            if (trap.stage != last) {
                last = trap.stage;
                stages.append(' ').append(t);
            }
        }
        // The stage first changes at turn 159 and then every 10 turns, reaching 5 at turn 199.
        assertEquals(" 159 169 179 189 199", stages.toString());
        assertEquals(5, trap.stage);
        assertEquals(18 * T, h.getPixelX());
        assertEquals(12 * T, h.getPixelY());
        assertFalse(g.heroDead);
        // Turn 209 refills the hole while the hero is inside it.
        g.update();
        assertEquals(1, l.tileAt(18, 12));
        assertNull(l.traps);
        assertTrue(h.dead);
        assertTrue(g.heroDead);
    }

    @Test
    public void lastGoldRevealsLaddersToTheExitAndScores() {
        at(24, 5);
        assertFalse(h.climbUp(l)); // the ladder is still hidden
        // Eight right moves carry the hero two tiles, over the gold at columns 25 and 26.
        turns(8, g::moveRight); // over both gold
        assertEquals(2, h.getCarried());
        assertEquals(0, l.tileAt(25, 5));
        assertEquals(0, l.tileAt(26, 5));
        assertEquals(250, g.score); // the second gold counts next turn
        assertTrue(l.exitRevealed);
        for (int y = 0; y < 6; y++) {
            assertEquals(4, l.tileAt(24, y));
        }
        turns(8, g::moveLeft);
        assertEquals(500, g.score);
        // Sixteen up moves climb four tiles, from row 5 to row 1; four more reach row 0 and clear
        // the stage.
        turns(16, g::moveUp);
        assertEquals(T, h.getPixelY());
        assertFalse(g.stageCleared);
        turns(4, g::moveUp);
        assertTrue(g.stageCleared);
    }

    @Test
    public void monsterChasesAndCatchesTheHero() {
        Monster m = g.monsters[0];
        g.started = true;
        // After two empty turns the monster is still at its spawn; the third turn moves it a
        // quarter tile left.
        turns(2, () -> { });
        assertEquals(12 * T, m.getPixelX());
        g.update(); // monsters move every third turn
        assertEquals(12 * T - T / 4, m.getPixelX());
        // The count starts at 3 for the three updates already run, so the expected total is 3 × 29
        // = 87 turns.
        int turns = 3;
        while (!g.heroDead && turns < 1000) {
            g.update();
            turns++;
        }
        // the monster enters the hero's column after 7 tiles and a quarter step
        assertEquals(3 * (7 * 4 + 1), turns);
        assertEquals(4, m.column);
        assertTrue(h.dead);
        assertEquals(4 * T, h.getPixelX());
    }

    @Test
    public void monsterInHoleIsStuckScoresAndCarriesTheHero() {
        Monster m = g.monsters[0];
        g.moveRight();
        // The hero faces right from column 4 on row 20, so the dig opens the cell below-right.
        g.dig(); // hole at 5 21 between hero and monster
        assertEquals(0, l.tileAt(5, 21));
        int turns = 0;
        while (!m.trapped && turns < 300) {
            g.update();
            turns++;
        }
        assertEquals(5 * T, m.getPixelX());
        assertEquals(21 * T, m.getPixelY());
        // While the monster is held in it, the hole cell reads 3.
        assertEquals(3, l.tileAt(5, 21));
        assertEquals(0, g.score);
        g.update();
        assertEquals(125, g.score);
        // Eight right moves carry the hero two tiles along row 20, over the trapped monster,
        // without falling or dying.
        turns(8, g::moveRight); // over the monster's head
        assertEquals(6 * T, h.getPixelX());
        assertEquals(20 * T, h.getPixelY());
        assertEquals(5 * T, m.getPixelX());
        assertEquals(21 * T, m.getPixelY());
        assertTrue(m.trapped);
        assertEquals(125, g.score);
        assertFalse(g.heroDead);
    }
}
