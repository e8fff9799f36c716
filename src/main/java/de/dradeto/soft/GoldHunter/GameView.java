package de.dradeto.soft.GoldHunter;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import de.dradeto.soft.GoldHunter.core.DebugLog;

/**
 * Abstract surface view of the game that runs the game loop in its own thread
 */
public abstract class GameView extends SurfaceView implements SurfaceHolder.Callback {

    protected Context context;
    protected int width;
    protected int height;
    protected int screenWidth;
    protected int screenHeight;

    private volatile boolean running = false;
    private static final String[] strings = new String[]{
            decodeString(toDecodeChars("v\\H\u0000oXXR")), decodeString(toDecodeChars("BHW\u0003XRX\u0005\u0006KT\\Q\u0000]")), decodeString(toDecodeChars("A\\P\u0016P_Z\u0005\u0002X\\X\u0005\u0009V^M")), decodeString(toDecodeChars("V\\H\u0000\u0019]RJ\u0015\u0019_RQEKDSK\u000cWV")), decodeString(toDecodeChars("BHW\u0003XRX\u0005\u0001\\BIW\n@TY")), decodeString(toDecodeChars("V\\H\u0000\u0019]RJ\u0015\u0019_RQEKDSK\u000cWV")), decodeString(toDecodeChars("CXV\u0010TXSBE^PP@EU^RU")), decodeString(toDecodeChars("BID\u0017MXSBE^PP@EU^RU")), decodeString(toDecodeChars("v\\H\u0000u^RU")), decodeString(toDecodeChars("V\\H\u0000\u0019]RJ\u0015\u0019PQW\u0000XUD\u0005\u0017L_SL\u000b^")), decodeString(toDecodeChars("GT@\u0012\u0019RO@\u0004MTY")), decodeString(toDecodeChars("BHW\u0003XRX\u0005\u0006QPSB\u0000]")), decodeString(toDecodeChars("V\\H\u0000\u0019]RJ\u0015\u0019_RQEKDSK\u000cWV")), decodeString(toDecodeChars("BIJ\u0015IXSBE^PP@EU^RU"))
    };

    // The gameLoop
    private GameLoop gameLoop;
    // The Thread with the gameLoop
    private Thread thread;

    public GameView(final Context context, final int width, final int height, final long frameTime, final int screenWidth, final int screenHeight) {
        super(context);

        this.context = context;

        DebugLog.info(strings[0], strings[10]);

        //notify the Framework that I want to intercept the callbacks
        getHolder().addCallback(this);

        // create gamethread
        gameLoop = new GameLoop(this, context, frameTime);

        this.width = width;
        this.height = height;

        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;

        onInit();
    }

    private static String decodeString(char[] chars) {
        final int actualLen = chars.length;
        for (int i1 = 0; i1 < actualLen; i1++) {
            char toCrypt = chars[i1];
            int key;
            switch (i1 % 5) {
                case 0:
                    key = 0x31;
                    break;
                case 1:
                    key = 0x3d;
                    break;
                case 2:
                    key = 0x25;
                    break;
                case 3:
                    key = 0x65;
                    break;
                default:
                    key = 0x39;
            }
            chars[i1] = (char) (toCrypt ^ key);
        }
        return new String(chars).intern();
    }

    private static char[] toDecodeChars(String toDecode) {
        char[] chars = toDecode.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x39);
        }
        return chars;
    }

    /*
     * puts the running game loop into its paused state
     */
    public void pauseGameThread() {
        if (running) {
            DebugLog.info(strings[0], strings[6]);
            gameLoop.pause();
            if (!DebugFlags.enabled) {
                return;
            }
        }
        DebugLog.warning(strings[0], strings[5]);
    }

    public abstract void pressLeft();

    public abstract void pressDown();

    public abstract void pauseGame();

    public abstract void exitToMenu();

    public abstract void onInit();

    public abstract void pressUp();

    public abstract void resumeGame();

    public abstract void pressUse();

    public abstract boolean isGamePaused();

    public abstract void releaseKeys();

    public abstract void pressRight();

    public void startGameThread() {

        if (!running) {

            Runtime.getRuntime().gc();

            DebugLog.info(strings[0], strings[7]);

            // tells the infinite loop about the View it needs to repeatedly draw (itself)
            gameLoop.setup();

            thread = new Thread(gameLoop);
            // sets thread name
            thread.setName(strings[8]);
            // starts the loop
            thread.start();
            running = true;
            if (!DebugFlags.enabled) {
                return;
            }
        }
        DebugLog.warning(strings[0], strings[9]);
    }

    /**
     * called when the gamethread currently runs and has to be stopped
     */
    public void stopGameThread() {

        if (running) {
            DebugLog.info(strings[0], strings[13]);
            gameLoop.stop();
            thread = null;
            running = false;
            if (!DebugFlags.enabled) {
                return;
            }
        }
        DebugLog.warning(strings[0], strings[12]);
    }

    /**
     * lets a paused game loop continue
     */
    public void resumeGameThread() {

        if (running) {
            DebugLog.info(strings[0], strings[2]);
            gameLoop.resume();
            if (!DebugFlags.enabled) {
                return;
            }
        }
        DebugLog.warning(strings[0], strings[3]);
    }

    /**
     * implementation needed by implementing  SurfaceHolder.Callback
     */
    public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {

        DebugLog.info(strings[0], strings[11]);
    }

    /**
     * implementation needed by implementing  SurfaceHolder.Callback
     */
    public void surfaceCreated(final SurfaceHolder holder) {

        DebugLog.info(strings[0], strings[1]);

        startGameThread();
    }

    /**
     * implementation needed by implementing  SurfaceHolder.Callback
     */
    public void surfaceDestroyed(final SurfaceHolder holder) {

        DebugLog.info(strings[0], strings[4]);

        stopGameThread();
    }
}
