/*
 * Checks the main menu under Robolectric by pressing keys, touching its views and reading what it
 * starts. The marked item is read from the text of the two marker views beside each item. What an
 * item opens is read from the next intent recorded by the menu's shadow.
 */
package de.dradeto.soft.GoldHunter;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main menu, exit and the copyright line. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class MenuTest {

    /**
     * A fresh menu for each test, since JUnit builds a new instance for every test method.
     */
    private final MainScreen menu = Robolectric.setupActivity(MainScreen.class);

    /**
     * Left and right marker ids of each item in menu order (start, settings, level select, exit);
     * marked() returns an index into this.
     */
    private static final int[][] MARKERS = {{R.id.start_l, R.id.start_r}, {R.id.settings_l, R.id.settings_r},
            {R.id.select_level_l, R.id.select_level_r}, {R.id.exit_l, R.id.exit_r}};

    private void press(int code) {
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    private CharSequence text(int id) {
        return ((TextView) menu.findViewById(id)).getText();
    }

    /** The item that the two markers stand beside. */
    private int marked() {
        // An item counts as marked when its left marker shows text; the asserts allow at most one
        // such item and require its right marker to show text too, and -1 means none.
        int found = -1;
        for (int i = 0; i < MARKERS.length; i++) {
            if (text(MARKERS[i][0]).length() > 0) {
                assertEquals(-1, found);
                assertTrue(text(MARKERS[i][1]).length() > 0);
                found = i;
            }
        }
        return found;
    }

    private String opened() {
        // Null when the menu started nothing since the last call, because each call takes the
        // intent off the shadow's list.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private void touch(int id) {
        View view = menu.findViewById(id);
        // Sends only a down event, at (5, 5) inside the view; the tests show that alone opens the
        // item.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
    }

    @Test
    public void menuShowsItsItemsInTheGameFontAndDpadMovesTheMarkersUpToTheEnds() {
        int[] items = {R.id.start_game, R.id.settings, R.id.select_level, R.id.exit_game, R.id.copyright};
        int[] names = {R.string.start_game, R.string.settings, R.string.select_level, R.string.exit_game, R.string.copyright};
        for (int i = 0; i < items.length; i++) {
            assertEquals(menu.getString(names[i]), text(items[i]).toString());
            assertNotEquals(Typeface.DEFAULT, ((TextView) menu.findViewById(items[i])).getTypeface());
        }
        assertEquals(0, marked());
        // Up at the first item and down past the last one leave the markers in place, so they go
        // from 0 to 3 and stop.
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(0, marked());
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(2, marked());
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(3, marked());
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(2, marked());
    }

    @Test
    public void enterAndTouchOpenTheChosenItem() {
        // Enter and the D-pad centre both open the item the markers stand beside; a touch opens
        // the touched item, whatever is marked.
        press(KeyEvent.KEYCODE_ENTER);
        assertEquals(GameActivity.class.getName(), opened());
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(Settings.class.getName(), opened());
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_ENTER);
        assertEquals(SelectLevel.class.getName(), opened());

        touch(R.id.start_game);
        assertEquals(GameActivity.class.getName(), opened());
        touch(R.id.settings);
        assertEquals(Settings.class.getName(), opened());
        touch(R.id.select_level);
        assertEquals(SelectLevel.class.getName(), opened());
        // Opening items leaves the menu running under them.
        assertFalse(menu.isFinishing());
    }

    @Test
    public void theWakeLockIsHeldOnlyWhileTheMenuShows() {
        ActivityController<MainScreen> shown = Robolectric.buildActivity(MainScreen.class).setup();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        // The lock is held while the menu is resumed, let go once it is paused and stopped, and
        // taken again on resume.
        assertTrue(lock.isHeld());
        shown.pause().stop();
        assertFalse(lock.isHeld());
        shown.restart().start().resume();
        assertTrue(lock.isHeld());
        shown.pause().stop().destroy();
        assertFalse(lock.isHeld());
    }

    @Test
    public void exitOrBackClosesTheMenu() {
        // Three downs mark Exit; Enter then finishes the menu without starting anything.
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_ENTER);
        assertTrue(menu.isFinishing());
        assertNull(opened());

        MainScreen second = Robolectric.setupActivity(MainScreen.class);
        second.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(second.isFinishing());

        MainScreen third = Robolectric.setupActivity(MainScreen.class);
        third.findViewById(R.id.exit_game).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(third.isFinishing());
    }

    @Test
    public void copyrightTouchSendsTheGameMailAndIsQuietWithoutAMailApp() throws Exception {
        // The mail intent is ACTION_SEND with a type and one address, and its subject equals the
        // window title and holds the app name and the installed version name.
        menu.findViewById(R.id.copyright).performClick();
        Intent mail = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getType() != null);
        assertEquals(1, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
        String subject = mail.getStringExtra(Intent.EXTRA_SUBJECT);
        assertEquals(GameSettings.getWindowTitle(menu), subject);
        String version = menu.getPackageManager().getPackageInfo(menu.getPackageName(), 0).versionName;
        assertTrue(subject.contains(menu.getString(R.string.application_name)));
        assertTrue(subject.contains(version));

        // With activity checks on, the shadow application refuses intents that no activity
        // resolves; the click then starts nothing and the menu keeps running.
        shadowOf(menu.getApplication()).checkActivities(true);
        menu.findViewById(R.id.copyright).performClick();
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertFalse(menu.isFinishing());
    }
}
