package de.dradeto.soft.GoldHunter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * Host part (not the game's code): Robolectric's SurfaceView holder gives no canvas, so this one draws
 * into a bitmap of the view's size and keeps the last frame that was posted.
 */
@Implements(SurfaceView.class)
public class SurfaceShadow extends ShadowSurfaceView {

    private final BitmapHolder holder = new BitmapHolder();

    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    public static BitmapHolder holderOf(SurfaceView view) {
        return ((SurfaceShadow) org.robolectric.shadow.api.Shadow.extract(view)).holder;
    }

    public static class BitmapHolder implements SurfaceHolder {
        final List<Callback> callbacks = new ArrayList<>();
        private Bitmap back;
        private Bitmap front;
        private int posted;

        /** Makes the surface (view size) and tells the callbacks, as the system does when the window shows. */
        public void create(int width, int height) {
            back = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            front = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            for (Callback callback : new ArrayList<>(callbacks)) {
                callback.surfaceCreated(this);
            }
        }

        public void destroy() {
            if (back != null) {
                for (Callback callback : new ArrayList<>(callbacks)) {
                    callback.surfaceDestroyed(this);
                }
                back = null;
            }
        }

        /** Waits (at most a second) until a frame is posted after this call. */
        public synchronized void awaitFrame() throws InterruptedException {
            int seen = posted;
            long end = System.currentTimeMillis() + 1000;
            while (back != null && posted == seen && System.currentTimeMillis() < end) {
                wait(50);
            }
        }

        /** The last frame posted, or null before the first. */
        public synchronized Bitmap frame() {
            return front == null ? null : front.copy(Bitmap.Config.ARGB_8888, false);
        }

        @Override public void addCallback(Callback callback) { callbacks.add(callback); }
        @Override public void removeCallback(Callback callback) { callbacks.remove(callback); }
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) { }
        @Override public void setFixedSize(int width, int height) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setKeepScreenOn(boolean screenOn) { }
        @Override public Canvas lockCanvas() { return back == null ? null : new Canvas(back); }
        @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }

        @Override
        public synchronized void unlockCanvasAndPost(Canvas canvas) {
            if (back != null) {
                new Canvas(front).drawBitmap(back, 0, 0, null);
            }
            posted++;
            notifyAll();
        }

        @Override public Rect getSurfaceFrame() { return back == null ? new Rect() : new Rect(0, 0, back.getWidth(), back.getHeight()); }
        @Override public Surface getSurface() { return null; }
    }
}
