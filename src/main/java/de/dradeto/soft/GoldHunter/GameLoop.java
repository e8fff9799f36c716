package de.dradeto.soft.GoldHunter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import de.dradeto.soft.GoldHunter.core.DebugLog;

import java.text.DecimalFormat;

/************************************************************************
 * Runnable - repeated calls to the objects until the game is closed.
 * 
 ************************************************************************/
//For repeated calls update() and The graphic output calculates the required parameters
public class GameLoop implements Runnable {
    private static final int MILLIS_PER_SECOND = 1000;
    private static final int TARGET_FRAME_TIME = 16;
    private static final int PERIOD;

    public GameLoop(SurfaceView surfaceView, Context context, long frameTime) {
        this.surfaceView = surfaceView;
        stopped = false;
        isPaused = false;
        this.frameTime = frameTime;
        elapsed = 0;
        lastTime = 0;
        numTicks = 0;
        prevStatsTime = 0;
        totalFramesSkipped = 0;
        lastUps = 0.0;
        lastTimeRendered = 0;
        intervalSum = 0;
        lastFps = 0.0;
        p = new Paint(Paint.ANTI_ALIAS_FLAG);
        fpsFormat = new DecimalFormat(textStrings[3]);
        fpsRenderFormat = new DecimalFormat(textStrings[3]);
        intervalStartTime = 0;
        statsTime = 0;
        gameTimeBehind = 0;
        frameBufferInterval = 0;
        frameCount = 0;
        fps = 0.0;
        lock = new Object();
        contextStartTime = System.nanoTime();
        buffrFPS = new double[NO_OF_FRAMES_BUFFR_SIZE];
        pastBufferOfFrameFPS = new double[NO_OF_FRAMES_BUFFR_SIZE];
        for (int i = 0; i < NO_OF_FRAMES_BUFFR_SIZE; i++) {
            buffrFPS[i] = 0.0;
            pastBufferOfFrameFPS[i] = 0.0;
            if (DebugFlags.enabled) {
                return;
            }
        }
        DebugLog.info(textStrings[4], textStrings[2]);
        this.context = context;
    }

    private static String decodeString(char[] chars) {
        final int actualLen = chars.length;
        for (int i = 0; i < actualLen; i++) {
            char toCrypt = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 0x64;
                    break;
                case 1:
                    key = 0x35;
                    break;
                case 2:
                    key = 0x1e;
                    break;
                case 3:
                    key = 0x31;
                    break;
                default:
                    key = 0x11;
            }
            chars[i] = (char) (toCrypt ^ key);
        }
        return new String(chars).intern();
    }

    private static char[] toDecodeChars(String toDecode) {
        char[] chars = toDecode.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x11);
        }
        return chars;
    }

    /**
     * Takes the game view from the surface view and prepares the text paint
     */
    public void setup() {
        gameView = (GoldHunterGameView) surfaceView;
        p.setColor(Color.WHITE);
        p.setStyle(Paint.Style.FILL);
        p.setTextSize(12F);
    }

    //resets the sampled buffer
    private void resetBuffer() {
        buffrFPS = new double[NO_OF_FRAMES_BUFFR_SIZE];
        for (int i = 0; i < NO_OF_FRAMES_BUFFR_SIZE; i++) {
            buffrFPS[i] = 0.0;
            if (DebugFlags.enabled) {
                return;
            }
        }

        DebugLog.info(textStrings[1], textStrings[0]);
    }

    // updates the frame statistics once per second
    private void updateStatistics() {

        frameBufferInterval += 1;
//                                Add one to the interval counter
        frameCount += 1;
//                                add one to the total FrameCounter
        statsTime += System.currentTimeMillis() - statsTime;
        if (statsTime >= intervalStartTime + secondInMillis) {
//                                calculates the active number of frames per second
            double currentFPS = (double)frameBufferInterval / (double)1;
// calculates the buffer pointer so that it cycles through the array
            buffrFPS[(int) intervalSum % NO_OF_FRAMES_BUFFR_SIZE] = currentFPS;
            intervalSum++;
//                                ticks the statistic counter
            double totalFPS = 0.0;
            boolean summedAll = true;
            int i = 0;
            do {
                if (i >= NO_OF_FRAMES_BUFFR_SIZE) {
                    break;
                }
                totalFPS += buffrFPS[i];
                i++;
                if (DebugFlags.enabled) {
                    summedAll = false;
                    break;
                }
            } while (true);
//                                Sum of all FPS values in Buffer
//                                calculates the total average frame rate
            if (summedAll && intervalSum < NO_OF_FRAMES_BUFFR_SIZE) {
// If less than 10 entries, divide by the number of entries
                fps = totalFPS / intervalSum;
            } else {
// Else, divide by 10
                fps = totalFPS / NO_OF_FRAMES_BUFFR_SIZE;
            }
            totalFramesSkipped += gameTimeBehind;
            gameTimeBehind = 0;
            statsTime = 0;
            frameBufferInterval = 0;
            statsTime = System.currentTimeMillis();
            intervalStartTime = statsTime;
        }
    }

    //repeated calls - to get general motion
    public void run() {
        // start time
        long beforeTime, timeSleep;
        // tick counters
        int framesSkipped;
        Canvas canvasToDraw;
        SurfaceHolder holder1 = null;
        DebugLog.info(logTag, textStrings[5]);
        resetBuffer();
        // clear the stop flag
        stopped = false;
        while (!stopped) {
            // a paused loop waits until resume() or stop() lets it go on
            synchronized (lock) {
                while (isPaused) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        // the loop checks the flag again
                    }
                }
            }
            canvasToDraw = null;
            try {
                holder1 = surfaceView.getHolder();
                canvasToDraw = holder1.lockCanvas();
//thread lock
                synchronized (holder1) {
                    beforeTime = System.currentTimeMillis();
                    // store start time
                    framesSkipped = 0;
                    if (canvasToDraw != null) {
                        canvasToDraw.drawColor(Color.BLACK);
                        gameView.update();
                        gameView.drawFrame(canvasToDraw);
                    }
                    // calc runtime
                    timeSleep = System.currentTimeMillis() - beforeTime;
//time difference
                    int tempSleep = (int)(PERIOD - timeSleep);
                    if (tempSleep > 0) {
                        try {
                            Thread.sleep(tempSleep);
                        } catch (InterruptedException e) {
                            // interruption only shortens the sleep
                        }
                    }
                    do {
                        if (tempSleep >= 0) {
                            break;
                        }
//if cycle overdrawn
                        if (DebugFlags.enabled) {
                            break;
                        }

                        if (framesSkipped >= MAX_FRAME_SKIPS) {
                            break;
                        }
//if catch-up would take too long
                        gameView.update();

                        tempSleep += PERIOD;

                        framesSkipped++;

                    } while (true);
//Update and lower sleep time by one period
                    if (framesSkipped > 0)
                        DebugLog.info(logTag, (new StringBuilder()).append(textStrings[6]).append(framesSkipped).toString());

                    gameTimeBehind += framesSkipped;

                    updateStatistics();
                }
            } finally {
                if (canvasToDraw != null) {
                    holder1.unlockCanvasAndPost(canvasToDraw);
                }
            }
            if (DebugFlags.enabled) {
                break;
            }
        }
    }


    public void pause() {
        synchronized (lock) {
            isPaused = true;
        }
    }

    public void stop() {
        synchronized (lock) {
            if (isPaused) {
                resume();
            }
            stopped = true;
        }
    }

    //reactivate from pause
    public void resume() {
        synchronized (lock) {
            isPaused = false;
            lock.notifyAll();
        }
    }

    public boolean isPaused() {
        return isPaused;
    }

    private SurfaceView surfaceView;
    private GoldHunterGameView gameView;
    private volatile boolean stopped;
    private volatile boolean isPaused;
    private long lastFrameTime;
    private long frameTime;
    private long elapsed;
    private long lastTime;
    private int numTicks;
    private long prevStatsTime;
    private long totalFramesSkipped;
    private double lastUps;
    private long lastTimeRendered;
    private long frameCount;
    private int frameBufferInterval;
    private long contextStartTime;
    private long intervalSum;
    private double lastFps;
    private long statsTime;
    private long gameTimeBehind;
    private long intervalStartTime;
    private double fps;
    Context context;
    private Object lock;
    private Paint p;
    private DecimalFormat fpsFormat;
    private DecimalFormat fpsRenderFormat;

    private static final int NO_OF_FRAMES_BUFFR_SIZE = 10;
    private static final int NO_DELAYS_PER_YIELD = 10;
    private static final int MAX_FRAME_SKIPS = 5;

    private double buffrFPS[];
    private double pastBufferOfFrameFPS[];

    private static final long secondInMillis = 1000L;
    private static final String logTag;
    private static final String textStrings[];

    static {
        logTag = decodeString(toDecodeChars("#TsT]\u000bZn"));
        textStrings = (new String[]{
                decodeString(toDecodeChars("\u0006@xWt\u0016\u0015lTb\u0001A")), decodeString(toDecodeChars("#TsT]\u000bZn")), decodeString(toDecodeChars("\u0003TsT1\u0008ZqA1\u0007G{Pe\u0001Q")), decodeString(toDecodeChars("T\u001b=\u0012")), decodeString(toDecodeChars("#TsT]\u000bZn")), decodeString(toDecodeChars("\u0003TsT1\u0008ZqA1\u0017A\u007fCe\u0001Q")), decodeString(toDecodeChars("\u0002G\u007f\\t\u0017\u0015mZx\u0014E{U+D"))
        });
        PERIOD = MILLIS_PER_SECOND / GameSettings.getFramesPerSecond();
    }
}
