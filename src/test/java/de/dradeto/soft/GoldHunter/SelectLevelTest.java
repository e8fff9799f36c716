/*
 * Checks the level grid by opening it from the menu for a result and pressing its keys and
 * buttons. The grid's result is then passed back to the menu by hand, to see which level the game
 * starts at. Progress is set up beforehand, directly in the level database.
 */
package de.dradeto.soft.GoldHunter;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import de.dradeto.soft.GoldHunter.core.ItemDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The level grid, progress and the chosen level. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = SurfaceShadow.class)
public class SelectLevelTest {

    /**
     * A new menu for each test, and Robolectric gives each test fresh app data, so a test sees
     * only the progress it adds.
     */
    private final MainScreen menu = Robolectric.setupActivity(MainScreen.class);
    /**
     * The intent the grid was started with, kept so that startedLevel can hand the result back
     * against it.
     */
    private Intent request;

    /** Opens the grid from the menu, as the user does. */
    private SelectLevel open() {
        menu.findViewById(R.id.select_level).dispatchTouchEvent(
                android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        ShadowActivity.IntentForResult started = shadowOf(menu).getNextStartedActivityForResult();
        request = started.intent;
        // The start is also on the plain started list; taking it off here leaves startedLevel to
        // find only the game's intent there.
        assertEquals(request, shadowOf(menu).getNextStartedActivity());
        ActivityController<SelectLevel> controller = Robolectric.buildActivity(SelectLevel.class, request).setup();
        return controller.get();
    }

    private static Button button(SelectLevel grid, int level) {
        TableLayout table = grid.findViewById(R.id.table);
        // Buttons sit ten to a row: level 23 is in row (23-1)/10 = 2, column (23-1)%10 = 2.
        return (Button) ((TableRow) table.getChildAt((level - 1) / 10)).getChildAt((level - 1) % 10);
    }

    private static boolean open(SelectLevel grid, int level) {
        Button button = button(grid, level);
        // A level counts as open only with a click listener and its own number as label; a locked
        // button lacks one of these.
        return button.hasOnClickListeners() && button.getText().toString().equals(Integer.toString(level));
    }

    private static String current(SelectLevel grid) {
        return ((TextView) grid.findViewById(R.id.current_level)).getText().toString();
    }

    private boolean press(SelectLevel grid, int code) {
        // Returns whether the grid handled the key.
        return grid.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    /** Hands the grid's result to the menu; returns the level of the game the menu then starts, or -1. */
    private int startedLevel(SelectLevel grid) {
        assertTrue(grid.isFinishing());
        // The menu gets the grid's result code and data as if they came back from the grid.
        shadowOf(menu).receiveResult(request, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // -1 when the result made the menu start nothing.
        if (intent == null) {
            return -1;
        }
        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        // The game's view holds the level the game starts at.
        return ((GoldHunterGameView) ((FrameLayout) game.findViewById(R.id.frameLayout)).getChildAt(0)).level;
    }

    @Test
    public void aNewInstallShowsFiftyLevelsWithOnlyTheFirstOpen() {
        SelectLevel grid = open();
        TableLayout table = grid.findViewById(R.id.table);
        // Fifty levels fill five rows of ten.
        assertEquals(5, table.getChildCount());
        assertTrue(open(grid, 1));
        for (int level = 2; level <= 50; level++) {
            assertFalse(open(grid, level));
        }
        assertEquals(grid.getString(R.string.current_level, 1), current(grid));
        // With only level 1 open, the D-pad has nowhere to go: the key is not handled and the
        // current level stays 1.
        assertFalse(press(grid, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(grid.getString(R.string.current_level, 1), current(grid));
    }

    @Test
    public void progressOpensLevelsOnceAndDpadMovesAmongThemOnlyThenEnterStartsTheGame() {
        ItemDatabase db = new ItemDatabase(menu).open();
        // addId returns false for an id already stored, and getAllIds lists the ids in ascending
        // order whatever order they were added in.
        assertTrue(db.addId(1));
        assertTrue(db.addId(3));
        assertTrue(db.addId(2));
        assertFalse(db.addId(3));
        assertEquals(Arrays.asList(1, 2, 3), db.getAllIds());
        db.close();

        SelectLevel grid = open();
        assertTrue(open(grid, 1) && open(grid, 2) && open(grid, 3));
        assertFalse(open(grid, 4));
        // The D-pad moves only among open levels: right from 1 to 2 to 3, and then the key is not
        // handled because 4 is locked.
        assertTrue(press(grid, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(press(grid, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertFalse(press(grid, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(grid.getString(R.string.current_level, 3), current(grid));
        assertTrue(press(grid, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(grid.getString(R.string.current_level, 2), current(grid));
        press(grid, KeyEvent.KEYCODE_DPAD_RIGHT);
        // Enter after moving back to 3 returns 3, and the menu starts the game there.
        press(grid, KeyEvent.KEYCODE_ENTER);
        assertEquals(3, startedLevel(grid));
    }

    @Test
    public void aTouchReturnsAnOpenLevelWhileLockedOnesAndBackStartNothing() {
        ItemDatabase db = new ItemDatabase(menu).open();
        db.addId(1);
        db.addId(2);
        db.close();
        SelectLevel grid = open();
        // A locked button has no listener, so its click does nothing and the grid stays open.
        assertFalse(button(grid, 5).performClick());
        assertFalse(grid.isFinishing());
        button(grid, 2).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
        assertEquals(2, startedLevel(grid));

        SelectLevel again = open();
        // Back finishes the grid with no result data, and the menu then starts no game.
        again.findViewById(R.id.back).performClick();
        assertNull(shadowOf(again).getResultIntent());
        assertEquals(-1, startedLevel(again));
    }
}
