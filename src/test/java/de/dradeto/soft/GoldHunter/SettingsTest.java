/*
 * Checks the settings screen and that the game obeys what it stores. Values are changed through
 * the preference objects of a Settings activity opened from the menu. Their effect is read in
 * three places: monster speed from a GameLogic run without a view, sound from the shadow of the
 * sound pool, and touch handling from the pending input flags of a newly started game view.
 */
package de.dradeto.soft.GoldHunter;

import android.content.Intent;
import android.media.SoundPool;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import de.dradeto.soft.GoldHunter.core.GameLogic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings are shown, kept and followed by the game. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = SurfaceShadow.class)
public class SettingsTest {

    private final MainScreen menu = Robolectric.setupActivity(MainScreen.class);

    private PreferenceScreen openSettings() {
        menu.findViewById(R.id.settings).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // Each call builds a new Settings activity, so the values read there come from storage,
        // not from the previous screen.
        return Robolectric.buildActivity(Settings.class, intent).setup().get().getPreferenceScreen();
    }

    private GoldHunterGameView startGame() {
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        GameActivity game = Robolectric.buildActivity(GameActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        // Each call builds a new game activity, so it reads the settings as they are stored now.
        return (GoldHunterGameView) ((FrameLayout) game.findViewById(R.id.frameLayout)).getChildAt(0);
    }

    /** Touches the game at a point: "R" when the pad ran right, "A" when the use button dug, "" for neither. */
    private static String touch(GoldHunterGameView view, float x, float y) {
        // Clearing first makes the flags show only what this one touch did.
        view.clearPendingInput();
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        return (view.pendingRight ? "R" : "") + (view.pendingAction ? "A" : "");
    }

    /** How far the monster of the tests' level "die" gets in six turns. */
    private int monsterSteps() throws Exception {
        // Runs the game logic on its own, with no view or loop, at the configured tile size.
        GameLogic logic = new GameLogic(menu);
        logic.setTileSize(GameSettings.getTileWidth(), GameSettings.getTileHeight());
        logic.loadLevel("test/die.dat");
        int start = logic.monsters[0].getPixelX();
        logic.moveDown();
        for (int turn = 0; turn < 6; turn++) {
            logic.update();
        }
        // Distance in quarter tiles: a monster that moves left half a tile over the six turns
        // gives 2.
        return (start - logic.monsters[0].getPixelX()) / (GameSettings.getTileWidth() / 4);
    }

    private static boolean digSounds() throws Exception {
        Field pool = SoundManager.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        // Plays through the SoundManager singleton; the tests show nothing is played once the last
        // checkbox is off.
        SoundManager.getInstance().playEffect(ActionType.DIG);
        return shadowOf((SoundPool) pool.get(null)).wasResourcePlayed(R.raw.dig);
    }

    @Test
    public void theDefaultsAreWrittenAtStartAndTheGameFollowsThem() throws Exception {
        PreferenceScreen screen = openSettings();
        // Five preferences: the first and last checkboxes start checked and the pace reads 0, at
        // which the monster covers 2 quarter tiles.
        assertEquals(5, screen.getPreferenceCount());
        assertTrue(((CheckBoxPreference) screen.getPreference(0)).isChecked());
        assertTrue(((CheckBoxPreference) screen.getPreference(4)).isChecked());
        assertEquals(0, GameSettings.loadMode(menu));
        assertEquals(2, monsterSteps());

        GoldHunterGameView view = startGame();
        // With the defaults the controls show: the pad runs right at (160, 390) and the use button
        // digs at (728, 390), while (600, 270) and (740, 100) do nothing.
        assertEquals(View.VISIBLE, view.getRootView().findViewById(R.id.controls).getVisibility());
        assertEquals("R", touch(view, 160, 390));
        assertEquals("A", touch(view, 728, 390));
        assertEquals("", touch(view, 600, 270));
        assertEquals("", touch(view, 740, 100));
        assertTrue(digSounds());
    }

    @Test
    public void thePaceReadsWithNothingStoredAndAsSaved() {
        // With nothing stored, loadMode falls back to 0; saveMode reports success and the pace
        // list holds the value as the string "1".
        PreferenceManager.getDefaultSharedPreferences(menu).edit().clear().commit();
        assertEquals(0, GameSettings.loadMode(menu));
        assertTrue(GameSettings.saveMode(menu, 1));
        assertEquals(1, GameSettings.loadMode(menu));
        assertEquals("1", ((ListPreference) openSettings().getPreference(1)).getValue());
    }

    @Test
    public void changedValuesAreKeptAndTakeEffectInTheGame() throws Exception {
        PreferenceScreen screen = openSettings();
        ((CheckBoxPreference) screen.getPreference(0)).setChecked(false);
        ((ListPreference) screen.getPreference(1)).setValue("1");
        ((ListPreference) screen.getPreference(2)).setValue("7");
        ((ListPreference) screen.getPreference(3)).setValue("7");
        ((CheckBoxPreference) screen.getPreference(4)).setChecked(false);

        // A second Settings activity shows all five changed values, so each change was stored at
        // once.
        screen = openSettings();
        assertFalse(((CheckBoxPreference) screen.getPreference(0)).isChecked());
        assertEquals("1", ((ListPreference) screen.getPreference(1)).getValue());
        assertEquals("7", ((ListPreference) screen.getPreference(2)).getValue());
        assertEquals("7", ((ListPreference) screen.getPreference(3)).getValue());
        assertFalse(((CheckBoxPreference) screen.getPreference(4)).isChecked());

        // Pace 1 makes the monster cover 3 quarter tiles, and with the last checkbox off the dig
        // sound is not played.
        assertEquals(3, monsterSteps());
        assertFalse(digSounds());
        GoldHunterGameView view = startGame();
        // With the first checkbox off the controls are gone, and the old pad point does nothing.
        assertEquals(View.GONE, view.getRootView().findViewById(R.id.controls).getVisibility());
        assertEquals("", touch(view, 160, 390));

        ((CheckBoxPreference) openSettings().getPreference(0)).setChecked(true);
        view = startGame();
        // With the controls back on but the second and third lists at 7, running right and digging
        // answer at (600, 270) and (740, 100) instead of the default points.
        assertEquals("R", touch(view, 600, 270));
        assertEquals("A", touch(view, 740, 100));
    }
}
