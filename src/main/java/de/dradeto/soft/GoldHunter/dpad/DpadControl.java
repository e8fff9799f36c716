package de.dradeto.soft.GoldHunter.dpad;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import de.dradeto.soft.GoldHunter.GameSettings;
import de.dradeto.soft.GoldHunter.core.DebugLog;

public class DpadControl {
    public static final int NONE = 0;
    public static final int UP = 1;
    public static final int RIGHT = 2;
    public static final int UP_RIGHT = 3;
    public static final int DOWN = 4;
    public static final int DOWN_RIGHT = 6;
    public static final int UP_LEFT = 9;
    public static final int LEFT = 8;
    public static final int DOWN_LEFT = 12;

    public static boolean debugMode = false;

    private static final String[] LABELS = {
            decodeChars(toChars("\u0001%cZ>M")),
            decodeChars(toChars("\u001f)bFpW`")),
            decodeChars(toChars(")0dJG\u0002.q\\k\u0001")),
            decodeChars(toChars("\u0009/r@>M")),
            decodeChars(toChars("\u000f/wJa\u001fz%")),
            decodeChars(toChars("\u00180?\u000e")),
            decodeChars(toChars("\u0005%lIl\u0019z%")),
            decodeChars(toChars("\u001a)aZlW`")),
            decodeChars(toChars("\u001f)bFp")),
            decodeChars(toChars("\u0019/pMlM!q\u000e")),
            decodeChars(toChars("\u0001%cZ")),
            decodeChars(toChars("\u0003/kK")),
            decodeChars(toChars("\u0009/r@")),
            decodeChars(toChars("\u00180")), decodeChars(toChars("A`")) };

    private Paint paint;
    private PointF touchPoint;

    public int width = 0;
    public int height = 0;
    public int border = 0;

    private Rect bounds;

    private RectF leftRect;
    private RectF upRect;
    private RectF rightRect;
    private RectF downRect;

    public DpadControl(final int width, final int height, final int border) {
        this.width = width;
        this.height = height;
        this.border = border;
        bounds = new Rect(0, 0, width, height);
        initRects();
        if (GameSettings.paused) {
            debugMode = !debugMode;
        }
    }

    public DpadControl(final Rect bounds, final int border) {
        width = bounds.width();
        height = bounds.height();
        this.border = border;
        this.bounds = bounds;
        initRects();
    }

    private void initRects() {
        DebugLog.info(LABELS[2], LABELS[7] + width);
        DebugLog.info(LABELS[2], LABELS[6] + height);
        DebugLog.info(LABELS[2], LABELS[4] + border);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        touchPoint = new PointF();

        leftRect = new RectF();
        leftRect.left = bounds.left;
        leftRect.top = bounds.top + border;
        leftRect.right = bounds.left + border;
        leftRect.bottom = leftRect.top + border * 2;
        DebugLog.info(LABELS[2], LABELS[0] + leftRect.toString());

        upRect = new RectF();
        upRect.left = bounds.left + border;
        upRect.top = bounds.top;
        upRect.right = upRect.left + border * 2;
        upRect.bottom = bounds.top + border;
        DebugLog.info(LABELS[2], LABELS[5] + upRect.toString());

        rightRect = new RectF();
        rightRect.left = bounds.right - border;
        rightRect.top = bounds.top + border;
        rightRect.right = bounds.right;
        rightRect.bottom = rightRect.top + border * 2;
        DebugLog.info(LABELS[2], LABELS[1] + rightRect.toString());

        downRect = new RectF();
        downRect.left = bounds.left + border;
        downRect.top = bounds.bottom - border;
        downRect.right = downRect.left + border * 2;
        downRect.bottom = bounds.bottom;
        DebugLog.info(LABELS[2], LABELS[3] + downRect.toString());
    }

    private static String decodeChars(char[] chars) {
        int len = chars.length;
        for (int i = 0; len > i; i++) {
            int a;
            switch (i % 5) {
            case 0:
                a = 109;
                break;
            case 1:
                a = 64;
                break;
            case 2:
                a = 5;
                break;
            case 3:
                a = 46;
                break;
            default:
                a = 4;
                break;
            }
            chars[i] = (char) (chars[i] ^ a);
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String s) {
        char[] o = s.toCharArray();
        if (o.length < 2) {
            o[0] ^= 4;
        }
        return o;
    }

    public void draw(Canvas canvas) {
        paint.setColor(Color.WHITE);
        canvas.drawRect(leftRect, paint);
        canvas.drawRect(upRect, paint);
        canvas.drawRect(rightRect, paint);
        canvas.drawRect(downRect, paint);
    }

    public boolean contains(float x, float y) {
        return bounds.contains((int) x, (int) y);
    }

    public int hitTest(float x, float y) {
        int side = NONE;
        boolean canBePaused = debugMode;
        DebugLog.info(LABELS[2], LABELS[9] + x + LABELS[14] + y);
        if (leftRect.contains(x, y)) {
            side = LEFT;
        }
        if (upRect.contains(x, y)) {
            side = UP;
        }
        if (rightRect.contains(x, y)) {
            side = RIGHT;
        }
        if (downRect.contains(x, y)) {
            side = DOWN;
        }

        // in debug mode each case falls through to the following ones
        switch (side) {
        case LEFT:
            DebugLog.info(LABELS[2], LABELS[10]);
            if (!canBePaused) {
                break;
            }
            GameSettings.paused = !GameSettings.paused;

        case UP:
            DebugLog.info(LABELS[2], LABELS[13]);
            if (!canBePaused) {
                break;
            }

        case RIGHT:
            DebugLog.info(LABELS[2], LABELS[8]);
            if (!canBePaused) {
                break;
            }

        case DOWN:
            DebugLog.info(LABELS[2], LABELS[12]);
            if (!canBePaused) {
                break;
            }

        default:
            DebugLog.info(LABELS[2], LABELS[11]);
            break;
        }

        return side;
    }

    public void reset() {
        width = 0;
        height = 0;
        border = 0;
        bounds = new Rect();
        initRects();
    }

    public int getTop() {
        return bounds.top;
    }

    public Rect getBounds() {
        return bounds;
    }

    public int getLeft() {
        return bounds.left;
    }
}
