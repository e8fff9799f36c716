package de.dradeto.soft.GoldHunter.core;

import android.util.Log;

public final class DebugLog {

    public static final String TAG = decodeChars(toChars("3\u00133|A\u0001\u0012+}{"));

    private static boolean enabled = false;

    private DebugLog() {
    };

    public static int info(final String tag, final String msg) {
        return (enabled) ? Log.i(tag, msg) : 0;
    }

    public static int info(final String tag, final String msg, Throwable tr) {
        return (enabled) ? Log.i(tag, msg, tr) : 0;
    }

    public static void setEnabled(boolean enabled) {
        DebugLog.enabled = enabled;
    }

    public static int error(final String tag, final String msg) {
        return (enabled) ? Log.e(tag, msg) : 0;
    }

    public static int verbose(final String tag, final String msg, Throwable tr) {
        return (enabled) ? Log.v(tag, msg, tr) : 0;
    }

    public static int verbose(final String tag, final String msg) {
        return (enabled) ? Log.v(tag, msg) : 0;
    }

    public static int debug(final String tag, final String msg, Throwable tr) {
        return (enabled) ? Log.d(tag, msg, tr) : 0;
    }

    public static int debug(final String tag, final String msg) {
        return (enabled) ? Log.d(tag, msg) : 0;
    }

    public static int warning(final String tag, final String msg, Throwable tr) {
        return (enabled) ? Log.w(tag, msg, tr) : 0;
    }

    public static int warning(final String tag, final String msg) {
        return (enabled) ? Log.w(tag, msg) : 0;
    }

    public static int error(final String tag, final String msg, Throwable tr) {
        return (enabled) ? Log.e(tag, msg, tr) : 0;
    }

    private static String decodeChars(char[] chars) {
        int len = chars.length;
        for (int i = 0; len > i; i++) {
            int a;
            switch (i % 5) {
            case 0:
                a = 116;
                break;
            case 1:
                a = 124;
                break;
            case 2:
                a = 95;
                break;
            case 3:
                a = 24;
                break;
            default:
                a = 9;
                break;
            }
            chars[i] = (char) (chars[i] ^ a);
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String s) {
        char[] o = s.toCharArray();
        if (o.length < 2) {
            o[0] ^= 9;
        }
        return o;
    }
}
