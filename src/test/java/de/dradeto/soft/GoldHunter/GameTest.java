/*
 * Drives the game activity from the menu under Robolectric and checks play turn by turn. Most
 * tests run turns by hand through frames(), calling the view's update and drawFrame as its loop
 * would, and swap in a test level through play() once the countdown is over. The first two tests
 * instead create the view's surface, so the view's own loop thread draws, and they wait on the
 * holder's frames. Sounds are checked through the shadow of the sound pool and progress through
 * the level database. The timed loss of a life is reached by moving the main looper's clock
 * forward.
 */
package de.dradeto.soft.GoldHunter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.SoundPool;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import de.dradeto.soft.GoldHunter.core.GameLogic;
import de.dradeto.soft.GoldHunter.core.ItemDatabase;
import de.dradeto.soft.GoldHunter.core.Level;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game as the menu starts it, frame by frame as GameLoop runs it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = SurfaceShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {

    /**
     * Set up anew before each test; start() takes the game's intent from it and unlocked() opens
     * the database with it as context.
     */
    private MainScreen menu;
    private ActivityController<GameActivity> game;
    private GoldHunterGameView view;
    /**
     * One bitmap the size of the configured 800 by 480 screen, reused by every turn in frames().
     */
    private final Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);

    @Before
    public void openMenu() {
        menu = Robolectric.setupActivity(MainScreen.class);
    }

    /** Starts the game the way the menu does, at the level given (-1: the first). */
    private void start(int level) {
        // A negative level presses Enter, which opens the first menu item, marked from the start;
        // any other level goes through startGame, as choosing a level does.
        if (level < 0) {
            menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        } else {
            menu.startGame(level);
        }
        // The menu's shadow only records the intent, so the game activity is built from it here
        // and the game view is taken as the first child of its frame layout.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        game = Robolectric.buildActivity(GameActivity.class, intent).setup();
        view = (GoldHunterGameView) ((FrameLayout) game.get().findViewById(R.id.frameLayout)).getChildAt(0);
    }

    /** One turn of the game loop: update, then draw. */
    private void frames(int count) {
        for (int i = 0; i < count; i++) {
            Canvas canvas = new Canvas(screen);
            // Wipes what the previous turn drew, since the same bitmap is reused.
            canvas.drawColor(Color.BLACK);
            // Update comes before draw, so each frame shows the state that this turn's update
            // computed.
            view.update();
            view.drawFrame(canvas);
        }
    }

    /** Starts the game, counts down, then puts a level of the tests' own in place of the loaded one. */
    private GameLogic play(int level, String name) throws Exception {
        start(level);
        // Running exactly the countdown's frames ends it before the test level is loaded, so the
        // first turn a test runs is already play.
        frames(GameSettings.getReadyFrames());
        GameLogic logic = GoldHunterGameView.getGame(view);
        logic.loadLevel("test/" + name + ".dat");
        return logic;
    }

    private void key(int code, int action) {
        view.dispatchKeyEvent(new KeyEvent(action, code));
    }

    private void touch(float x, float y) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    private static ShadowSoundPool sounds() throws Exception {
        // The pool sits in a private static field, hence reflection and get(null); its shadow
        // remembers each resource played.
        Field pool = SoundManager.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        return shadowOf((SoundPool) pool.get(null));
    }

    private boolean unlocked(int level) {
        // A level counts as unlocked once its id is stored in the level database.
        ItemDatabase db = new ItemDatabase(menu).open();
        boolean found = db.containsId(level);
        db.close();
        return found;
    }

    @Test
    public void startGameCountsDownThenTheGameLoopDrawsTheBoard() throws Exception {
        start(-1);
        // Starting with Enter opens level 1.
        assertEquals(1, view.level);
        SurfaceShadow.BitmapHolder holder = SurfaceShadow.holderOf(view);
        // Creating the surface at the view's own size starts the view's loop thread; from here
        // frames come from that thread, not from frames().
        holder.create(view.getWidth(), view.getHeight());
        holder.awaitFrame();
        assertTrue(view.countingDown);
        // Waits up to ten seconds of real time for the countdown to end, one drawn frame at a
        // time.
        long end = System.currentTimeMillis() + 10000;
        while (view.countingDown && System.currentTimeMillis() < end) {
            holder.awaitFrame();
        }
        // Two more frames give the loop time to draw the board after the countdown has ended.
        holder.awaitFrame();
        holder.awaitFrame();
        holder.destroy();
        assertFalse(view.countingDown);
        GameLogic logic = GoldHunterGameView.getGame(view);
        assertTrue(logic.level.getGoldCount() > 0);
        Bitmap frame = holder.frame();
        // The screen point at the centre of the hero's cell is hero pixel position plus board
        // offset plus half a cell, and it must not be black.
        int x = logic.hero.getPixelX() + view.offsetX + view.cellWidth / 2;
        int y = logic.hero.getPixelY() + view.offsetY + view.cellHeight / 2;
        assertNotEquals(Color.BLACK, frame.getPixel(x, y));
        // Reaching play on level 1 has stored it as unlocked.
        assertTrue(unlocked(1));
    }

    @Test
    public void leavingTheGamePausesItsLoopAndComingBackLetsItGoOn() throws Exception {
        start(-1);
        SurfaceShadow.BitmapHolder holder = SurfaceShadow.holderOf(view);
        holder.create(view.getWidth(), view.getHeight());
        holder.awaitFrame();
        // After pausing and one more frame wait, the countdown timer holds still over 300 ms, so
        // the loop no longer runs.
        game.pause();
        holder.awaitFrame();
        int timer = view.readyTimer;
        Thread.sleep(300);
        assertEquals(timer, view.readyTimer);
        game.resume();
        holder.awaitFrame();
        holder.awaitFrame();
        holder.destroy();
        // After resume the loop runs on and the timer has dropped.
        assertTrue(view.readyTimer < timer);
    }

    @Test
    public void keysRunTakeGoldAndDigWhileMonstersChase() throws Exception {
        // On the test level "play", eight turns to the right bring the hero to column 7 with one
        // box carried and 250 points.
        GameLogic logic = play(-1, "play");
        int monsterX = logic.monsters[0].getPixelX();
        key(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.ACTION_DOWN);
        frames(8);
        key(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.ACTION_UP);
        frames(2);
        assertEquals(7, logic.hero.column);
        assertEquals(1, logic.hero.getCarried());
        assertEquals(250, logic.score);
        assertTrue(sounds().wasResourcePlayed(R.raw.box));

        // Space digs: in the same turn cell (8, 21) becomes a trap holding tile 0, and by then the
        // monster has moved left.
        key(KeyEvent.KEYCODE_SPACE, KeyEvent.ACTION_DOWN);
        frames(1);
        assertTrue(logic.level.hasTrap(8, 21));
        assertEquals(0, logic.level.tileAt(8, 21));
        assertTrue(sounds().wasResourcePlayed(R.raw.dig));
        assertTrue(logic.monsters[0].getPixelX() < monsterX);

        key(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.ACTION_DOWN);
        frames(4);
        assertEquals(6, logic.hero.column);
        key(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.ACTION_UP);
        // 220 turns later the dug cell holds tile 1.
        frames(220);
        assertEquals(1, logic.level.tileAt(8, 21));
    }

    @Test
    public void takingAllGoldShowsTheLaddersAndTheTopRowClearsTheStage() throws Exception {
        // On level 7 with the test level "clear", five turns right take the gold; cell (5, 0) then
        // holds tile 4 and the stair sound has played.
        GameLogic logic = play(7, "clear");
        key(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.ACTION_DOWN);
        frames(5);
        assertEquals(4, logic.level.tileAt(5, 0));
        assertTrue(sounds().wasResourcePlayed(R.raw.stair));
        frames(3);
        key(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.ACTION_UP);
        key(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.ACTION_DOWN);
        // Climbing for 100 turns reaches the top row: the stage-clear sound plays, the view moves
        // to level 8 and counts down again, and level 8 is stored as unlocked.
        frames(100);
        assertTrue(sounds().wasResourcePlayed(R.raw.stage_clear));
        assertEquals(8, view.level);
        assertTrue(view.countingDown);
        frames(GameSettings.getReadyFrames());
        assertFalse(view.countingDown);
        assertTrue(unlocked(8));
    }

    @Test
    public void clearingTheLastLevelShowsVictoryThenTheMenu() throws Exception {
        // On the last level the same moves end in the victory screen, which lasts more than 100
        // turns and at most 200 before the activity finishes.
        play(GameSettings.getLevelCount(), "clear");
        key(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.ACTION_DOWN);
        frames(8);
        key(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.ACTION_UP);
        key(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.ACTION_DOWN);
        frames(100);
        assertTrue(view.showingVictory);
        assertFalse(game.get().isFinishing());
        frames(100);
        assertTrue(game.get().isFinishing());
    }

    @Test
    public void caughtTheHeroLosesALifeThreeSecondsLaterAndAtNoneTheGameIsOver() throws Exception {
        // On "die", one turn left and then 60 turns get the hero caught.
        GameLogic logic = play(-1, "die");
        Level own = logic.level;
        key(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.ACTION_DOWN);
        frames(1);
        key(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.ACTION_UP);
        frames(60);
        assertTrue(logic.heroDead);
        assertTrue(sounds().wasResourcePlayed(R.raw.dead));
        // The life is taken by a main looper task three seconds after the catch: at 2900 ms lives
        // are still 10, at 3000 ms they are 9, the hero lives again and a new level object is in
        // place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(10, logic.lives);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(9, logic.lives);
        assertFalse(logic.heroDead);
        assertNotSame(own, logic.level);

        // With one life left, a second catch leads to the failure screen, which lasts exactly 100
        // turns: not finishing after 99, finishing after the 100th.
        logic.loadLevel("test/die.dat");
        logic.lives = 1;
        key(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.ACTION_DOWN);
        frames(1);
        key(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.ACTION_UP);
        frames(60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(view.showingFailure);
        frames(99);
        assertFalse(game.get().isFinishing());
        frames(1);
        assertTrue(game.get().isFinishing());
    }

    @Test
    public void pauseDialogResumesRestartsAndGoesToTheMenu() throws Exception {
        start(-1);
        // One turn past the countdown, so the game is in play when P pauses it.
        frames(GameSettings.getReadyFrames() + 1);
        key(KeyEvent.KEYCODE_P, KeyEvent.ACTION_DOWN);
        assertTrue(GoldHunterGameView.isPaused(view));
        // Back closes the pause screen; M while not paused does not leave the game.
        key(KeyEvent.KEYCODE_BACK, KeyEvent.ACTION_DOWN);
        assertFalse(GoldHunterGameView.isPaused(view));
        key(KeyEvent.KEYCODE_M, KeyEvent.ACTION_DOWN);
        assertFalse(game.get().isFinishing());

        frames(1);
        // A tap near the top right corner pauses; on the pause screen, taps at x 400 and y 210,
        // 267 and 325 resume, restart with a new countdown and go to the menu, as asserted below.
        touch(780, 20);
        assertTrue(GoldHunterGameView.isPaused(view));
        frames(1);
        touch(400, 210);
        assertFalse(GoldHunterGameView.isPaused(view));

        key(KeyEvent.KEYCODE_P, KeyEvent.ACTION_DOWN);
        frames(1);
        touch(400, 267);
        assertFalse(GoldHunterGameView.isPaused(view));
        assertTrue(view.countingDown);
        frames(GameSettings.getReadyFrames());

        key(KeyEvent.KEYCODE_P, KeyEvent.ACTION_DOWN);
        // R on the pause screen also restarts with a countdown.
        key(KeyEvent.KEYCODE_R, KeyEvent.ACTION_DOWN);
        assertTrue(view.countingDown);
        frames(GameSettings.getReadyFrames());

        key(KeyEvent.KEYCODE_P, KeyEvent.ACTION_DOWN);
        frames(1);
        touch(400, 325);
        assertTrue(game.get().isFinishing());
    }
}
