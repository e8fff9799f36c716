package de.dradeto.soft.GoldHunter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class GameSettings {

    public static final byte columns = 32;
    public static final byte rows = 22;

    public static final int framesPerSecond = 23;
    public static final int maxColumns = 20;

    public static int screenWidth;
    public static int screenHeight;

    public static boolean paused;

    private static int tileHeight;
    private static int tileWidth;

    private static final String[] encodedTable = {unscrambleChars(prepareChars("hl")),
            unscrambleChars(prepareChars("\u0009")),
            unscrambleChars(prepareChars("hi")),
            unscrambleChars(prepareChars("a\u0013-\u0007(")),
            unscrambleChars(prepareChars("\u0019")),
            unscrambleChars(prepareChars("{")),
            unscrambleChars(prepareChars("\u000b")),
            unscrambleChars(prepareChars("G/\u0004]OW(\u0005^b[+\u0018")),
            unscrambleChars(prepareChars("Y(\u0005YdQ54ZqW\"")),
            unscrambleChars(prepareChars("V2\u001f^\u007fZ\u0018\u0018CjQ")),
            unscrambleChars(prepareChars("D&\u000fuc]=\u000e")),
            unscrambleChars(prepareChars("G(\u001eDt")),
            unscrambleChars(prepareChars("G/\u0004]O\\.\u0005^c")),
            unscrambleChars(prepareChars("\u00114K\u000fc"))
    };

    private static GameSettings instance = null;

    private GameSettings() {
        tileHeight = 16;
        tileWidth = 16;

        screenWidth = 800;
        screenHeight = 600;
    }

    public static GameSettings getInstance() {
        if (instance == null) {
            instance = new GameSettings();
        }
        return instance;
    }

    public static int getFramesPerSecond() { return framesPerSecond; }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static int getTileHeight() {
        return tileHeight;
    }

    public static int getTileWidth() {
        return tileWidth;
    }

    public static int getReadyFrames() { return 50; }

    public static int getLevelCount() { return 50; }

    public static double getPadScale(Context context) {
        double scale = 1.0f;
        boolean b = DebugFlags.enabled;
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String setting = sharedPrefs.getString(encodedTable[10], "");

        int settingValue = 1;
        try {
            settingValue = Integer.valueOf(setting);
        } catch (NumberFormatException e) {
        }
        // while the flag is set, every listed case falls through to the last one
        switch(settingValue) {
            case 1:
                if (!b) break;
            case 2:
                scale = 1.5f;
                if (!b) break;
            case 3:
                scale = 2.0f;
                if (!b) break;
            case 4:
                scale = 2.5f;
                if (!b) break;
            case 5:
                scale = 3.0f;
                if (!b) break;
            case 6:
                scale = 3.5f;
                if (!b) break;
            case 7:
                scale = 4.0f;
                break;
            default:
                break;
        }

        return scale;
    }

    public static double getButtonScale(Context context) {
        double scale = 1.0f;
        boolean b = DebugFlags.enabled;
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String setting = sharedPrefs.getString(encodedTable[9], "");

        int settingValue = 1;

        try {
            settingValue = Integer.valueOf(setting);
        } catch (NumberFormatException e) {
        }

        // while the flag is set, every listed case falls through to the last one
        switch(settingValue) {
            case 1:
                if (!b) break;
            case 2:
                scale = 1.5f;
                if (!b) break;
            case 3:
                scale = 2.0f;
                if (!b) break;
            case 4:
                scale = 2.5f;
                if (!b) break;
            case 5:
                scale = 3.0f;
                if (!b) break;
            case 6:
                scale = 3.5f;
                if (!b) break;
            case 7:
                scale = 4.0f;
                break;
            default:
                break;
        }

        return scale;
    }

    public static boolean areControlsShown(Context context) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPrefs.getBoolean(encodedTable[7], true);
    }

    public static boolean isHintShown(Context context) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPrefs.getBoolean(encodedTable[12], true);
    }

    public static boolean isSoundEnabled(Context context) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPrefs.getBoolean(encodedTable[11], true);
    }

    public static int loadMode(Context context) {
        int mode;
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        Integer modeValue = Integer.valueOf(sharedPrefs.getString(encodedTable[8], "0"));
        if ((modeValue < 0) || (modeValue > 1)) {
            mode = 0;
        } else {
            mode = modeValue;
        }
        return mode;
    }

    public static boolean saveMode(Context context, int mode) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        if ((mode < 0) || (mode > 1)) {
            mode = 0;
        }
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(encodedTable[8], String.valueOf(mode));
        return editor.commit();
    }

    public void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public void fitGridToScreen(int width, int height) {
        boolean b = DebugFlags.enabled;
        tileWidth = width / columns;
        // round down to a multiple of four
        while (tileWidth % 4 != 0) {
            tileWidth--;
            if (b) return;
            if (b) break;
        }

        if (tileWidth * rows > height - 20) {
            tileWidth = (height - 20) / rows;
            do {
                if (tileWidth % 4 == 0) {
                    break;
                }
                tileWidth--;
                if (b) return;
            } while (!b);
        }

        tileHeight = tileWidth;
    }

    public static String getWindowTitle(Context context) {
            return String.format(encodedTable[13],
                    context.getResources().getString(de.dradeto.soft.GoldHunter.R.string.application_name),
                    getAppVersion(context));
    }

    public static String getAppVersion(Context context) {
        String version = "";
        try {
            PackageInfo metaInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = metaInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    public static String readText(final InputStream inputStream) {
        String text = null;
        boolean b = DebugFlags.enabled;
        if (inputStream != null) {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder stringBuilder = new StringBuilder();

                String line;
                while (true) {
                    line = reader.readLine();
                    if (line != null) {
                        line += "\n";
                        stringBuilder.append(line);

                        if (b) break;
                        if (!b) continue;
                    }
                    inputStream.close();
                    break;
                }
                text = stringBuilder.toString();
            } catch (IOException e) {
            }
        }

        return text;
    }

    private static char[] prepareChars(String str) {
        char[] sChars = str.toCharArray();
        if (sChars.length < 2) {
            sChars[0] ^= 16;
        }
        return sChars;
    }

    // XOR with a key that cycles over five values
    private static String unscrambleChars(char[] enc) {
        int step1 = 0;
        int step2 = enc.length;
        while (step2 > step1) {
            char encY = enc[step1];
            int step3 = step1 % 5;
            int mask = 16;
            switch (step3) {
                case 0:
                    mask = 52;
                    break;
                case 1:
                    mask = 71;
                    break;
                case 2:
                    mask = 107;
                    break;
                case 3:
                    mask = 42;
                    break;
            }
            enc[step1] = (char) (mask ^ encY);

            ++step1;
        }

        return new String(enc).intern();
    }

    public static String decrypt(final String encryptedData) {
        byte[] valueBytes = null;
        String result;
        final String ee = encryptedData.
                replaceAll(encodedTable[1], encodedTable[0]).
                replaceAll(encodedTable[5], encodedTable[6]).
                replaceAll(encodedTable[2], encodedTable[4]);
        try {
            valueBytes = Crypter.decode(ee);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            result = new String(valueBytes, encodedTable[3]);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    public static String encrypt(final String data) {
        byte[] valueBytes = null;
        try {
            valueBytes = data.getBytes(encodedTable[3]);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return Crypter.encode(valueBytes).
                replaceAll(encodedTable[0], encodedTable[1]).
                replaceAll(encodedTable[6], encodedTable[5]).
                replaceAll(encodedTable[4], encodedTable[2]);
    }
}
