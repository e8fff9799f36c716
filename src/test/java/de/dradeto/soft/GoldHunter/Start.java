/*
 * Runs the app from its launcher activity through a scripted list of inputs and plays the part of
 * the system around it. It keeps its own back stack in three parallel lists (controllers, request
 * codes, start intents). Each in-package activity the app starts is opened onto that stack, closed
 * when it finishes, and its result handed to the one below. Each step goes to the front dialog or
 * activity, then time passes in 20 ms slices for both the game's thread and the main looper.
 * Starts and finishes are followed, and tasks due soon are run before report() prints and saves
 * the screen.
 */
package de.dradeto.soft.GoldHunter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (host part, not the game's code): runs the game as a device would, under Robolectric on a
 * landscape screen. Inputs come from -Dsteps, separated by spaces:
 * key:NAME (press KEYCODE_NAME for 100 ms), down:NAME, up:NAME, touch:ID (a view by its id name),
 * touch:X,Y (a point of the screen), each touch a 100 ms tap, wait:MS (time passes, the main looper's clock too).
 * After each step a PNG of the screen goes to target/start/ and the front activity, its texts and
 * any intent sent outside the app are printed. A dialog the front activity shows is the front window
 * while it shows: it takes the steps, its texts are printed and the PNG draws it over the activity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = SurfaceShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * The three lists grow and shrink together, one entry per open activity, the front one last.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * -1 marks an activity not started for a result, such as the launcher one; only codes of 0 or
     * more get a result handed back.
     */
    private final List<Integer> requestCodes = new ArrayList<>();
    private final List<Intent> intents = new ArrayList<>();
    /**
     * Surface views whose holders have been created, each at most once; close() destroys those of
     * the closing window.
     */
    private final List<SurfaceView> surfaces = new ArrayList<>();
    /**
     * Descriptions of intents sent outside the app since the last report, printed and cleared by
     * it.
     */
    private final List<String> sent = new ArrayList<>();
    /**
     * Counts reports and numbers the screenshots.
     */
    private int step;

    @Test
    public void run() throws Exception {
        // A bare activity, never set up, used only for the package name and package manager.
        Activity probe = Robolectric.buildActivity(Activity.class).get();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(probe.getPackageName());
        // The first activity of the package that answers the launcher intent becomes the start;
        // naming it as the component lets open() load its class.
        ResolveInfo info = probe.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        launcher.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        open(launcher, -1);
        report("start");
        String steps = System.getProperty("steps", "").trim();
        // An empty property gives no steps, since splitting an empty string would yield one empty
        // step.
        for (String input : steps.isEmpty() ? new String[0] : steps.split("\\s+")) {
            // Once the app has closed, the remaining steps are skipped.
            if (stack.isEmpty()) {
                break;
            }
            perform(input);
            report(input);
        }
        // Closes whatever is still open, top first, so each activity is paused, stopped and
        // destroyed.
        while (!stack.isEmpty()) {
            close();
        }
    }

    private Activity front() {
        return stack.get(stack.size() - 1).get();
    }

    /** The dialog that the front activity shows last, or null. */
    private Dialog dialog() {
        // Latest shown first, so the dialog shown last wins.
        List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs());
        Collections.reverse(shown);
        for (Dialog dialog : shown) {
            Context context = dialog.getContext();
            // A dialog's context may wrap the activity, so wrappers are peeled off until an
            // activity or an unwrapped context is left.
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (dialog.isShowing() && !stack.isEmpty() && context == front()) {
                View window = dialog.getWindow().getDecorView();
                // Gives the dialog's window focus, as the front window has on a device, and runs
                // what that posted.
                if (!window.hasWindowFocus()) {
                    ((ShadowViewRootImpl) Shadow.extract(window.getViewRootImpl())).callWindowFocusChanged(true);
                    idle(0);
                }
                return dialog;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) throws Exception {
        // The intent must name a component of this app, whose class is loaded by name.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        stack.add(controller);
        requestCodes.add(requestCode);
        intents.add(intent);
        // Runs the tasks the start posted before the surfaces are created at the views' current
        // size.
        idle(0);
        startSurfaces(controller.get().getWindow().getDecorView());
    }

    private void close() {
        // Removes the front entry from all three lists at once, keeping them aligned.
        ActivityController<? extends Activity> controller = stack.remove(stack.size() - 1);
        requestCodes.remove(requestCodes.size() - 1);
        intents.remove(intents.size() - 1);
        View decor = controller.get().getWindow().getDecorView();
        // Iterates over a copy because matching surfaces are removed from the list inside the
        // loop.
        for (SurfaceView surface : new ArrayList<>(surfaces)) {
            // Only surfaces in the closing activity's window are destroyed; those of activities
            // below stay.
            if (surface.getRootView() == decor.getRootView()) {
                SurfaceShadow.holderOf(surface).destroy();
                surfaces.remove(surface);
            }
        }
        controller.pause().stop().destroy();
    }

    private void startSurfaces(View view) {
        if (view instanceof SurfaceView && !surfaces.contains(view)) {
            surfaces.add((SurfaceView) view);
            SurfaceShadow.holderOf((SurfaceView) view).create(view.getWidth(), view.getHeight());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                startSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private void perform(String input) throws Exception {
        // Splits at the first colon only, so "touch:12,34" keeps its comma part whole.
        String[] parts = input.split(":", 2);
        Activity activity = front();
        Dialog dialog = dialog();
        // A showing dialog of the front activity takes the input in place of the activity.
        Window.Callback window = dialog != null ? dialog : activity;
        View root = dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        View focused = root.findFocus();
        // as on a device, a key press leaves touch mode, so a list marks and moves its selection
        if ((parts[0].equals("key") || parts[0].equals("down")) && focused != null && focused.isInTouchMode()) {
            focused.requestFocusFromTouch();
        }
        switch (parts[0]) {
            case "key":
                // The up is sent only if the window is still there, so a down that closed the
                // dialog or finished the activity gets no up.
                window.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, parts[1]));
                pass(100);
                if (dialog != null ? dialog.isShowing() : !activity.isFinishing()) {
                    window.dispatchKeyEvent(key(KeyEvent.ACTION_UP, parts[1]));
                }
                break;
            case "down":
                window.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, parts[1]));
                break;
            case "up":
                window.dispatchKeyEvent(key(KeyEvent.ACTION_UP, parts[1]));
                break;
            case "touch":
                float[] point = point(root, parts[1]);
                long now = SystemClock.uptimeMillis();
                // Down and up share one down time, with the up 100 ms later, making one tap.
                MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point[0], point[1], 0);
                window.dispatchTouchEvent(down);
                pass(100);
                if (dialog != null ? dialog.isShowing() : !activity.isFinishing()) {
                    window.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, point[0], point[1], 0));
                    // Another 100 ms after the up lets the tap's effect run before the step ends.
                    pass(100);
                }
                break;
            case "wait":
                pass(Long.parseLong(parts[1]));
                break;
            default:
                throw new IllegalArgumentException("unknown step " + input);
        }
        // Runs what the step posted, follows starts and finishes, then lets tasks due soon run.
        idle(0);
        follow();
        settle();
    }

    /** Lets what the step set off happen before the report: main looper tasks due within 100 ms run. */
    private void settle() throws Exception {
        // At most 20 rounds; a due time of 0 counts as nothing queued, and a task more than 100 ms
        // ahead ends the settling.
        for (int i = 0; i < 20 && !stack.isEmpty(); i++) {
            long due = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
            if (due == 0 || due - SystemClock.uptimeMillis() > 100) {
                break;
            }
            // At least 1 ms so the clock always moves: a task already due gives 1 ms, one due in
            // 40 ms gives 40.
            pass(Math.max(1, due - SystemClock.uptimeMillis()));
        }
    }

    private static KeyEvent key(int action, String name) {
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + name);
        long now = SystemClock.uptimeMillis();
        return new KeyEvent(now, now, action, code, 0);
    }

    /** A point of the screen, or the middle of a view, in the window of root. */
    private float[] point(View root, String target) {
        // X,Y is a screen point, and the window's place on the screen is subtracted from it: on a
        // window placed at (200, 140), the point 300,200 becomes (100, 60).
        if (target.matches("\\d+,\\d+")) {
            String[] xy = target.split(",");
            Rect place = place(root);
            return new float[] {Float.parseFloat(xy[0]) - place.left, Float.parseFloat(xy[1]) - place.top};
        }
        Context context = root.getContext();
        // Otherwise the text is an id name, looked up in the app's package, and the middle of that
        // view is used: a view at (100, 50), 200 wide and 40 high, gives (200, 70).
        View view = root.findViewById(context.getResources().getIdentifier(target, "id", context.getPackageName()));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new float[] {at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    /** Where a window stands on the screen: as a device's window manager does, by the window's gravity. */
    private Rect place(View window) {
        // The front activity's window stands for the whole screen.
        View screen = front().getWindow().getDecorView();
        Rect place = new Rect();
        // A 400 by 200 window with centre gravity on an 800 by 480 screen is placed at left 200,
        // top 140.
        Gravity.apply(((WindowManager.LayoutParams) window.getLayoutParams()).gravity, window.getWidth(),
                window.getHeight(), new Rect(0, 0, screen.getWidth(), screen.getHeight()), place);
        return place;
    }

    /** Lets time pass for the game's thread and the main looper alike, a device's key press takes 100 ms. */
    private void pass(long millis) throws Exception {
        // Time passes in slices of at most 20 ms, so 50 ms becomes 20, 20 and 10. Each slice
        // sleeps for real so the game's thread runs, moves the main looper's clock by the same
        // amount and follows starts and finishes, and the loop stops early once the app has
        // closed.
        for (long left = millis; left > 0 && !stack.isEmpty(); left -= 20) {
            Thread.sleep(Math.min(20, left));
            idle(Math.min(20, left));
            follow();
        }
    }

    private void idle(long millis) {
        // Runs the main looper's tasks due within the given time and moves its clock forward; 0
        // runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the activities the app asked for, hands results back, and removes finished ones. */
    private void follow() throws Exception {
        boolean changed = true;
        // Repeats until a round changes nothing, since a new activity may start another and a
        // closing one may let the next one finish.
        while (changed && !stack.isEmpty()) {
            changed = false;
            ShadowActivity shadow = shadowOf(front());
            // Starts are handled first, each making a new front, before a finishing front is
            // looked at.
            ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
            if (forResult != null) {
                started(forResult.intent, forResult.requestCode);
                changed = true;
                continue;
            }
            if (front().isFinishing()) {
                // The result is read before close() destroys the activity.
                int code = shadow.getResultCode();
                Intent data = shadow.getResultIntent();
                int requestCode = requestCodes.get(requestCodes.size() - 1);
                Intent request = intents.get(intents.size() - 1);
                close();
                // Only an activity opened with a request code of 0 or more hands its result to the
                // new front, together with the intent it was started with.
                if (!stack.isEmpty() && requestCode >= 0) {
                    shadowOf(front()).receiveResult(request, code, data);
                }
                changed = true;
            }
        }
    }

    private void started(Intent intent, int requestCode) throws Exception {
        List<ResolveInfo> targets = front().getPackageManager().queryIntentActivities(intent, 0);
        ComponentName component = intent.getComponent();
        // Only an intent naming a component of this app is opened; any other is recorded as sent
        // outside.
        if (component != null && component.getPackageName().equals(front().getPackageName())) {
            open(intent, requestCode);
        } else {
            StringBuilder text = new StringBuilder("  intent sent outside: " + intent.getAction());
            text.append(" type=").append(intent.getType());
            Bundle extras = intent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    // Array extras such as address lists are printed joined by commas.
                    text.append(' ').append(key).append('=').append(value instanceof String[]
                            ? String.join(",", (String[]) value) : String.valueOf(value));
                }
            }
            // Marked when no installed activity would take the intent.
            text.append(targets.isEmpty() ? " (no app takes it)" : "");
            sent.add(text.toString());
        }
    }

    private void report(String input) throws Exception {
        step++;
        System.out.println("step " + step + " [" + input + "]");
        // Intents sent during the step are printed once and then dropped.
        for (String text : sent) {
            System.out.println(text);
        }
        sent.clear();
        // With the app closed there is no screen to save.
        if (stack.isEmpty()) {
            System.out.println("  the app has closed");
            return;
        }
        Activity activity = front();
        System.out.println("  front: " + activity.getClass().getSimpleName());
        List<String> texts = new ArrayList<>();
        View decor = activity.getWindow().getDecorView();
        texts(decor, texts);
        System.out.println("  texts: " + texts);
        // At least 1 pixel each way, since a bitmap cannot be made with a size of 0.
        Bitmap screen = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        decor.draw(canvas);
        for (SurfaceView surface : surfaces) {
            // A surface's picture is not part of the decor's drawing, so after waiting for one
            // frame, each surface's latest frame is drawn over the decor at the surface's place in
            // the window.
            SurfaceShadow.holderOf(surface).awaitFrame();
            Bitmap frame = SurfaceShadow.holderOf(surface).frame();
            // Frames of surfaces in other windows are skipped.
            if (frame != null && surface.getRootView() == decor.getRootView()) {
                int[] at = new int[2];
                surface.getLocationInWindow(at);
                canvas.drawBitmap(frame, at[0], at[1], null);
            }
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            List<String> shown = new ArrayList<>();
            texts(window, shown);
            System.out.println("  dialog: " + shown);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // Dims the activity as a device does behind such a dialog; a dim amount of 0.6 gives
            // alpha 153.
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
            }
            Rect place = place(window);
            // The dialog is drawn at its place on the screen, as set by its gravity.
            canvas.translate(place.left, place.top);
            window.draw(canvas);
        }
        File dir = new File("target/start");
        dir.mkdirs();
        // Two-digit names by step number, so the third report writes 03.png.
        File png = new File(dir, String.format("%02d.png", step));
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screen: " + png.getPath());
    }

    private static void texts(View view, List<String> out) {
        // A hidden view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text views, buttons among them, are read and not searched further, and empty texts are
        // left out.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
