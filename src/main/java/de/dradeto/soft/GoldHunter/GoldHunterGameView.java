package de.dradeto.soft.GoldHunter;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.MotionEvent;

import java.io.IOException;
import java.util.ArrayList;

import de.dradeto.soft.GoldHunter.core.GameLogic;
import de.dradeto.soft.GoldHunter.core.ItemDatabase;
import de.dradeto.soft.GoldHunter.core.Trap;
import de.dradeto.soft.GoldHunter.dpad.DpadControl;

public class GoldHunterGameView extends GameView
{
    // Paints
    private Paint         paint;
    private Paint         dialogPaint;

    // Rectangles for UI hit-testing
    private RectF         pauseRect;
    private RectF         resumeRect;
    private RectF         restartRect;
    private RectF         menuRect;
    private RectF         titleRect;
    private RectF         dialogRect;
    private RectF         useRect;

    // Typeface
    private Typeface      typeface;

    // Bitmaps and sprites
    protected ArrayList<Bitmap> sprites;
    protected Bitmap            extraImage;
    protected Bitmap            pauseIcon;
    private ScaledBitmapLoader     stickImage;
    private ScaledBitmapLoader     useImage;

    private DpadControl            dpad;
    private boolean                dpadEnabled;

    // Game state
    private GameLogic               game;
    protected int                   level;
    private boolean                 paused;
    private String                  message;

    // Pending input
    boolean pendingLeft;
    boolean pendingRight;
    boolean pendingUp;
    boolean pendingDown;
    boolean pendingAction;

    // Geometry
    protected int cellWidth;
    protected int cellHeight;
    protected int offsetX;
    protected int offsetY;
    protected int cellCount;

    private Rect  textBounds;

    private Handler handler = new Handler();
    private Runnable deathRunnable = new TickRunnable(this);

    protected int victoryTimer;

    protected int failureTimer;

    protected boolean showingVictory;

    protected boolean showingFailure;

    protected int readyTimer;

    protected boolean countingDown;

    private boolean initialized;

    // Strings
    private static final String[] texts;
    static
    {
        texts = new String[] {
            decodeString(toDecodeChars("aIbA\u0005\u0008\n")),
            decodeString(toDecodeChars("bKx@\u0005V")),
            decodeString(toDecodeChars("`O~G\u0001@^")),
            decodeString(toDecodeChars("`O~F\rW")),
            decodeString(toDecodeChars("uK`V@}\\hA")),
            decodeString(toDecodeChars("qEcT\u0012S^x_\u0001FCb]\u0013\u0013")),
            decodeString(toDecodeChars("\u0017\u001a;W")),
            decodeString(toDecodeChars("\u007fOcF")),
            decodeString(toDecodeChars("~C{V\u0013\u0012")),
            decodeString(toDecodeChars("^O{V\u000cA\u0005aV\u0016WF")),
            decodeString(toDecodeChars("\u0017N")),
            decodeString(toDecodeChars("\u001cNlG")),
            decodeString(toDecodeChars("~O{V\u000c\u0012")),
            decodeString(toDecodeChars("\u0011lKu&tl")),
            decodeString(toDecodeChars("\u0011lKwW\u0002\u001a")),
            decodeString(toDecodeChars("aIbA\u0005\u0012")),
            decodeString(toDecodeChars("sFa\u0013\u000cW\\h_\u0013\u0012IaV\u0001@Oi")),
            decodeString(toDecodeChars("\u0011\u0018=\u0000P\u0004\u001a")),
            decodeString(toDecodeChars("TEcG\u0013\u001dMb_\u0004Z_cG\u0005@\u0004yG\u0006")),
            decodeString(toDecodeChars("AZ\u007fZ\u0014WY\"^\u000f\\YyV\u0012mHlA?^OkGNBDj")),
            decodeString(toDecodeChars("AZ\u007fZ\u0014WY\"[\u0005@ERP\u000c[Go\u001d\u0010\\M")),
            decodeString(toDecodeChars("AZ\u007fZ\u0014WY\"^\u000f\\YyV\u0012mFhU\u0014\u001cZcT")),
            decodeString(toDecodeChars("AZ\u007fZ\u0014WY\"[\u000f^O9\u001d\u0010\\M")),
            decodeString(toDecodeChars("AZ\u007fZ\u0014WY\"[\u0005@ERQ\u0001@uaV\u0006F\u0004}]\u0007")),
            decodeString(toDecodeChars("AZ\u007fZ\u0014WY\"[\u000f^O?\u001d\u0010\\M")),
            decodeString(toDecodeChars("AZ\u007fZ\u0014WY\"^\u000f\\YyV\u0012mHlA?@Cj[\u0014\u001cZcT")),
            decodeString(toDecodeChars("AZ\u007fZ\u0014WY\"[\u000f^O8\u001d\u0010\\M")),
            decodeString(toDecodeChars("AZ\u007fZ\u0014WY\"[\u0005@ER_\u0005T^#C\u000eU")),
            decodeString(toDecodeChars("AZ\u007fZ\u0014WY\"[\u000f^O<\u001d\u0010\\M")),
            decodeString(toDecodeChars("AZ\u007fZ\u0014WY\"^\u000f\\YyV\u0012mHlA?@Cj[\u0014\u001cZcT")),
            decodeString(toDecodeChars("AZ\u007fZ\u0014WY\"^\u000f\\YyV\u0012mXdT\u0008F\u0004}]\u0007")),
            decodeString(toDecodeChars("AZ\u007fZ\u0014WY\"@\u000f^Ci\u001d\u0010\\M")),
            decodeString(toDecodeChars("AZ\u007fZ\u0014WY\"[\u0005@ER_\u0005T^#C\u000eU")),
            decodeString(toDecodeChars("AZ\u007fZ\u0014WY\"^\u000f\\YyV\u0012mXdT\u0008F\u0004}]\u0007")),
            decodeString(toDecodeChars("AZ\u007fZ\u0014WY\"Q\u0012[If\u001d\u0010\\M")),
            decodeString(toDecodeChars("AZ\u007fZ\u0014WY\"T\u000f^N#C\u000eU")),
            decodeString(toDecodeChars("AZ\u007fZ\u0014WY\"_\u0001VNhANBDj")),
            decodeString(toDecodeChars("AZ\u007fZ\u0014WY\"[\u0005@ERQ\u0001@uaV\u0006F\u0004}]\u0007")),
            decodeString(toDecodeChars("AZ\u007fZ\u0014WY\"[\u0005@ER_\u0005T^#C\u000eU")),
            decodeString(toDecodeChars("AZ\u007fZ\u0014WY\"[\u0005@ERQ\u0001@u\u007fZ\u0007Z^#C\u000eU")),
            decodeString(toDecodeChars("AZ\u007fZ\u0014WY\"^\u000f\\YyV\u0012mHlA?^OkGNBDj")),
            decodeString(toDecodeChars("AZ\u007fZ\u0014WY\"[\u0005@ERQ\u0001@u\u007fZ\u0007Z^#C\u000eU")),
            decodeString(toDecodeChars("AZ\u007fZ\u0014WY\"Q\u0001@\u0004}]\u0007")),
            decodeString(toDecodeChars("AZ\u007fZ\u0014WY\"^\u000f\\YyV\u0012mHlA?@Cj[\u0014\u001cZcT")),
            decodeString(toDecodeChars("AZ\u007fZ\u0014WY\"[\u0005@ERA\u0009UBy\u001d\u0010\\M")),
            decodeString(toDecodeChars("AZ\u007fZ\u0014WY\"[\u0005@ERA\u0009UBy\u001d\u0010\\M")),
            decodeString(toDecodeChars("AZ\u007fZ\u0014WY\"^\u000f\\YyV\u0012mIaZ\rP\u0004}]\u0007")),
            decodeString(toDecodeChars("AZ\u007fZ\u0014WY\"^\u000f\\YyV\u0012mHlA?^OkGNBDj")),
            decodeString(toDecodeChars("AZ\u007fZ\u0014WY\"[\u0005@ERA\u0009UBy\u001d\u0010\\M")),
            decodeString(toDecodeChars("AZ\u007fZ\u0014WY\"[\u0005@ERQ\u0001@uaV\u0006F\u0004}]\u0007")),
            decodeString(toDecodeChars("AZ\u007fZ\u0014WY\"^\u000f\\YyV\u0012mFhU\u0014\u001cZcT")),
            decodeString(toDecodeChars("AZ\u007fZ\u0014WY\"[\u000f^O>\u001d\u0010\\M")),
            decodeString(toDecodeChars("AZ\u007fZ\u0014WY\"[\u0005@ERQ\u0001@u\u007fZ\u0007Z^#C\u000eU")),
            decodeString(toDecodeChars("AZ\u007fZ\u0014WY\"^\u000f\\YyV\u0012mFhU\u0014\u001cZcT")),
            decodeString(toDecodeChars("AZ\u007fZ\u0014WY\"^\u000f\\YyV\u0012mXdT\u0008F\u0004}]\u0007"))
        };
    }

    public GoldHunterGameView(Context context, int frameWidth, int frameHeight, long tickInterval,
                              int screenWidth, int screenHeight, int startLevel)
    {
        super(context, frameWidth, frameHeight, tickInterval, screenWidth, screenHeight);

        this.level = startLevel;

        if (this.level < 1 || this.level > GameSettings.getLevelCount())
            this.level = 1;

        this.offsetX = (screenWidth - frameWidth) / 2;
        this.offsetY = (screenHeight - frameHeight) / 2;
    }

    private Bitmap loadBitmap(String name)
    {
        return loadScaledBitmap(name, GameSettings.getTileWidth());
    }

    private Bitmap loadScaledBitmap(String asset, int cellSize)
    {
        AssetManager assetManager = context.getAssets();
        ScaledBitmapLoader scaledBitmap = null;
        try
        {
            scaledBitmap = new ScaledBitmapLoader(assetManager, asset, cellSize);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return scaledBitmap.getBitmap();
    }

    // Static accessors to the view's private state
    static void restartLevel(GoldHunterGameView view)
    {
        view.restart();
    }

    static boolean setPaused(GoldHunterGameView view, boolean value)
    {
        view.paused = value;
        return value;
    }

    static boolean isPaused(GoldHunterGameView view)
    {
        return view.paused;
    }

    static String getMessage(GoldHunterGameView view)
    {
        return view.message;
    }

    static GameLogic getGame(GoldHunterGameView view)
    {
        return view.game;
    }

    private void drawHud(Canvas canvas)
    {
        canvas.drawBitmap(sprites.get(4), 5, 1, paint);
        paint.setTextSize(GameSettings.getTileHeight());
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(Color.parseColor(texts[13]));
        canvas.drawText(" " + game.hero.getCarried() + "/" +
                game.level.getGoldCount(), sprites.get(4).getWidth() + 5,
                sprites.get(4).getHeight(), paint);
    }

    private void restart()
    {
        if (paused)
        {
            clearPendingInput();

            onStageEnd();

            paused = false;
            countingDown = true;
            readyTimer = GameSettings.getReadyFrames();
        }
    }

    private void drawStick(Canvas canvas)
    {
        if (dpadEnabled)
        {
            int alpha = paint.getAlpha();
            paint.setAlpha(80);
            canvas.drawBitmap(stickImage.getBitmap(), dpad.getLeft(), dpad.getTop(), paint);
            paint.setAlpha(alpha);
        }
    }

    private void drawPauseIcon(Canvas canvas)
    {
        pauseRect.set(screenWidth - pauseIcon.getWidth() - 10, 10, screenWidth, 10 + pauseIcon.getHeight());
        int alpha = paint.getAlpha();
        paint.setAlpha(80);
        canvas.drawBitmap(pauseIcon, screenWidth - pauseIcon.getWidth() - 10, 10, paint);
        paint.setAlpha(alpha);
    }

    private void drawUseButton(Canvas canvas)
    {
        if (dpadEnabled)
        {
            int alpha = paint.getAlpha();
            paint.setAlpha(80);
            canvas.drawBitmap(useImage.getBitmap(), useRect.left, useRect.top, paint);
            paint.setAlpha(alpha);
        }
    }

    private void initSprites()
    {
        sprites = new ArrayList<Bitmap>();

        sprites.add(loadBitmap(texts[34]));
        sprites.add(loadBitmap(texts[34]));
        sprites.add(loadBitmap(texts[31]));
        sprites.add(loadBitmap(texts[36]));
        sprites.add(loadBitmap(texts[35]));
        sprites.add(loadBitmap(texts[42]));
        sprites.add(loadBitmap(texts[20]));
        sprites.add(loadBitmap(texts[38]));
        sprites.add(loadBitmap(texts[32]));
        sprites.add(loadBitmap(texts[27]));
        sprites.add(loadBitmap(texts[45]));
        sprites.add(loadBitmap(texts[48]));
        sprites.add(loadBitmap(texts[44]));
        sprites.add(loadBitmap(texts[20]));
        sprites.add(loadBitmap(texts[20]));
        sprites.add(loadBitmap(texts[20]));
        sprites.add(loadBitmap(texts[20]));
        sprites.add(loadBitmap(texts[20]));
        sprites.add(loadBitmap(texts[20]));
        sprites.add(loadBitmap(texts[49]));
        sprites.add(loadBitmap(texts[37]));
        sprites.add(loadBitmap(texts[23]));
        sprites.add(loadBitmap(texts[41]));
        sprites.add(loadBitmap(texts[39]));
        sprites.add(loadBitmap(texts[52]));
        sprites.add(loadBitmap(texts[28]));
        sprites.add(loadBitmap(texts[24]));
        sprites.add(loadBitmap(texts[51]));
        sprites.add(loadBitmap(texts[22]));
        sprites.add(loadBitmap(texts[26]));
        sprites.add(loadBitmap(texts[46]));
        sprites.add(loadBitmap(texts[53]));
        sprites.add(loadBitmap(texts[50]));
        sprites.add(loadBitmap(texts[21]));
        sprites.add(loadBitmap(texts[54]));
        sprites.add(loadBitmap(texts[30]));
        sprites.add(loadBitmap(texts[33]));
        sprites.add(loadBitmap(texts[46]));
        sprites.add(loadBitmap(texts[46]));
        sprites.add(loadBitmap(texts[46]));
        sprites.add(loadBitmap(texts[46]));
        sprites.add(loadBitmap(texts[46]));
        sprites.add(loadBitmap(texts[46]));
        sprites.add(loadBitmap(texts[47]));
        sprites.add(loadBitmap(texts[19]));
        sprites.add(loadBitmap(texts[40]));
        sprites.add(loadBitmap(texts[25]));
        sprites.add(loadBitmap(texts[43]));
        sprites.add(loadBitmap(texts[29]));

        pauseIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.pause);

        // D-pad image (scaled)
        stickImage = null;
        try {
            stickImage = new ScaledBitmapLoader(context.getResources(), R.drawable.vstick,
                    (int)(180.0 * GameSettings.getPadScale(context)));
        } catch (IOException e) {
            e.printStackTrace();
        }
        int stickW = stickImage.getBitmap().getWidth();
        int stickH = stickImage.getBitmap().getHeight();
        // Initialize DpadControl with the bound rect
        dpad = new DpadControl(new Rect(0, screenHeight - stickH, stickW, screenHeight),
                stickImage.getBitmap().getWidth() / 4);

        // "Use" button image (scaled)
        useImage = null;
        try {
            useImage = new ScaledBitmapLoader(context.getResources(), R.drawable.use_button,
                    (int)(64.0 * GameSettings.getButtonScale(context)));
        } catch (IOException e) {
            e.printStackTrace();
        }
        int useW = useImage.getBitmap().getWidth();
        int useH = useImage.getBitmap().getHeight();
        int useY = screenHeight - (stickH / 2) - (useH / 2);
        useRect = new RectF(screenWidth - dpToPx(40) - useW, useY,
                screenWidth - dpToPx(40), useY + useH);

        this.initialized = true;
    }

    private void saveLevel()
    {
        ItemDatabase db = new ItemDatabase(this.context);
        if (db != null)
        {
            db = db.open();
            db.addId(this.level);
            db.close();
        }
    }

    private void onStageStart() { }

    private void onStageEnd() { }

    private void reportStageClear()
    {
        SoundManager.getInstance().playEffect(ActionType.STAGE_CLEAR);
    }

    private static String decodeString(char[] chars)
    {
        int length = chars.length;
        for (int index = 0; length > index; index++)
        {
            char ch = chars[index];
            int key;
            switch (index % 5)
            {
                case 0:
                    key = 0x32;
                    break;
                case 1:
                    key = 0x2a;
                    break;
                case 2:
                    key = 0xd;
                    break;
                case 3:
                    key = 0x33;
                    break;
                default:
                    key = 0x60;
                    break;
            }
            chars[index] = (char)(ch ^ key);
        }
        String str = new String(chars);
        return str.intern();
    }

    private static char[] toDecodeChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = (char)(chars[0]  ^ 0x60);
        }
        return chars;
    }

    public int dpToPx(float dp)
    {
        float density = context.getResources().getDisplayMetrics().density;
        return (int)((dp * density) + 0.5f);
    }

    public void drawFrame(Canvas canvas)
    {
        drawGame(canvas);
    }

    @Override
    public void pressLeft()
    {
        pendingLeft = true;
        pendingRight = false;
        pendingUp = false;
        pendingDown = false;
        pendingAction = false;
    }

    public void drawGame(Canvas canvas)
    {
        boolean debugMode = DebugFlags.enabled;
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.LEFT);
        if (!initialized)
        {
            this.paint.setTextAlign(Paint.Align.CENTER);
            this.paint.setColor(Color.parseColor(texts[13]));
        }
        else if (this.showingFailure)
        {
            this.paint.setColor(Color.BLACK);
            canvas.drawRect(new Rect(0, 0, this.screenWidth, this.screenHeight), this.paint);
            this.paint.setTextAlign(Paint.Align.CENTER);
            this.paint.setColor(Color.parseColor(texts[13]));
            canvas.drawText(texts[4],
                    this.screenWidth / 2, this.screenHeight / 2 - GameSettings.getTileHeight() - 2, this.paint);
            canvas.drawText(texts[0] + this.game.score,
                    this.screenWidth / 2, this.screenHeight / 2, this.paint);
            this.clearPendingInput();
            this.failureTimer--;
            if (this.failureTimer <= 0)
            {
                this.saveLevel();
                this.exitToMenu();
            }
        }
        else if (this.showingVictory)
        {
            this.clearPendingInput();

            this.paint.setColor(Color.BLACK);
            canvas.drawRect(new Rect(0, 0, this.screenWidth, this.screenHeight), this.paint);

            this.paint.setTextAlign(Paint.Align.CENTER);
            this.paint.setColor(Color.parseColor(texts[13]));
            canvas.drawText(texts[5],
                    this.screenWidth / 2, this.screenHeight / 2 - (GameSettings.getTileHeight() * 2), this.paint);
            canvas.drawText(texts[16],
                    this.screenWidth / 2, this.screenHeight / 2 - GameSettings.getTileHeight(), this.paint);
            canvas.drawText(texts[0] + this.game.score,
                    this.screenWidth / 2, this.screenHeight / 2, this.paint);

            this.victoryTimer--;
            if (this.victoryTimer <= 0)
            {
                this.saveLevel();
                this.exitToMenu();
            }
        }
        else
        {
            if (!this.countingDown)
            {
                for (int y = 0; y < GameSettings.rows; ++y)
                {
                    for (int x = 0; x < GameSettings.columns; ++x)
                    {
                        boolean flag = this.game.level.hasTrap(x, y);
                        // with the debug flag set the cell is queried once more
                        if (debugMode)
                            flag = this.game.level.hasTrap(x, y);
                        if (!flag)
                        {
                            int tile = this.game.level.tileAt(x, y);
                            if (tile > 0 && tile < 7)
                                canvas.drawBitmap(this.sprites.get(tile - 1),
                                        this.offsetX + this.cellWidth * x,
                                        this.offsetY + this.cellHeight * y, paint);
                        }
                    }
                }

                Trap trap = this.game.level.traps;
                while (trap != null)
                {
                    if (trap.stage > 0)
                        canvas.drawBitmap(this.sprites.get(trap.stage + 24),
                                this.offsetX + trap.tileX * this.cellWidth,
                                this.offsetY + trap.tileY * this.cellHeight, paint);
                    trap = trap.next;
                }

                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));

                if (this.game.hero.getMode() == 4)
                {
                    canvas.drawBitmap(this.sprites.get(6), this.offsetX + this.game.hero.getPixelX(), this.offsetY + this.game.hero.getPixelY(), this.paint);
                }
                else if (this.game.hero.onBar && this.game.hero.getMode() < 2)
                {
                    canvas.drawBitmap(this.sprites.get(this.game.hero.getMode() * 3 + 19 + this.game.hero.getFrame()), this.offsetX
                        + this.game.hero.getPixelX(), this.offsetY + this.game.hero.getPixelY(), paint);
                }
                else
                {
                    canvas.drawBitmap(this.sprites.get(this.game.hero.getMode() * 3 + 7 + this.game.hero.getFrame()), this.offsetX
                        + this.game.hero.getPixelX(), this.offsetY + this.game.hero.getPixelY(), this.paint);
                }

                for (int index = 0; index < this.game.level.spawnCount; index++)
                {
                    // draw only the first item at each position
                    boolean unique = true;
                    for (int other = 0; other < index; other++)
                    {
                        if (this.game.monsters[index].getPixelX() == this.game.monsters[other].getPixelX()
                                && this.game.monsters[index].getPixelY() == this.game.monsters[other].getPixelY())
                        {
                            unique = false;
                            break;
                        }
                    }
                    if (unique)
                    {
                        if (this.game.monsters[index].getMode() == 4)
                        {
                            canvas.drawBitmap(this.sprites.get(30), this.offsetX + this.game.monsters[index].getPixelX(), this.offsetY + this.game.monsters[index].getPixelY(), this.paint);
                        }
                        else if (this.game.monsters[index].onBar && this.game.monsters[index].getMode() < 2)
                        {
                            int spriteIndex = this.game.monsters[index].getMode() * 3 + 43 + this.game.monsters[index].getFrame();
                            canvas.drawBitmap(this.sprites.get(spriteIndex), this.offsetX + this.game.monsters[index].getPixelX(), this.offsetY + this.game.monsters[index].getPixelY(), this.paint);
                        }
                        else
                        {
                            int spriteIndex = this.game.monsters[index].getMode() * 3 + 31 + this.game.monsters[index].getFrame();
                            canvas.drawBitmap(this.sprites.get(spriteIndex), this.offsetX + this.game.monsters[index].getPixelX(), this.offsetY + this.game.monsters[index].getPixelY(), this.paint);
                        }
                    }
                }

                this.paint.setXfermode(null);
                this.drawHud(canvas);

                if (this.paused)
                {
                    this.paint.setTextAlign(Paint.Align.CENTER);
                    this.paint.setColor(Color.parseColor(texts[13]));
                    this.dialogPaint.setStyle(Paint.Style.FILL);

                    int leftPos = this.screenWidth / 2 - width / 4;
                    int topPos = this.screenHeight / 2 - height / 4;
                    int rightPos = width / 2 + leftPos;
                    int bottomPos = height / 2 + topPos;

                    this.dialogRect.set(leftPos, topPos, rightPos, bottomPos);

                    this.dialogPaint.setColor(Color.parseColor(texts[17]));
                    canvas.drawRoundRect(this.dialogRect, 10, 10, this.dialogPaint);
                    this.dialogPaint.setColor(Color.parseColor(texts[13]));
                    this.dialogPaint.setStyle(Paint.Style.STROKE);
                    this.dialogPaint.setStrokeWidth(3.0f);
                    canvas.drawRoundRect(this.dialogRect, 10, 10, this.dialogPaint);
                    this.dialogPaint.setStrokeWidth(1.0f);
                    this.dialogPaint.setStyle(Paint.Style.FILL);

                    int titleTop = (int)(this.dialogRect.top + 40);

                    int titleLeft = this.screenWidth / 2 - width / 4;
                    int dialogTop = (int)this.dialogRect.top;
                    int titleRight = width / 2 + titleLeft;
                    int titleBottom = (int)this.dialogRect.height() / 4 + dialogTop;

                    this.titleRect.set(titleLeft, dialogTop, titleRight, titleBottom);

                    this.dialogPaint.setTextSize(GameSettings.getTileHeight() + 4);

                    canvas.drawText(texts[1], this.titleRect.centerX(), this.titleRect.centerY(), this.dialogPaint);

                    int resumeLeft = (int)this.titleRect.left;
                    int resumeTop = (int)this.titleRect.bottom;
                    int resumeRight = (int)this.titleRect.right;
                    int resumeBottom = (int)this.dialogRect.height() / 4 + resumeTop;

                    this.resumeRect.set(resumeLeft, resumeTop, resumeRight, resumeBottom);

                    this.dialogPaint.setTextSize(GameSettings.getTileHeight());
                    canvas.drawText(texts[3], this.resumeRect.centerX(), this.resumeRect.centerY(), this.dialogPaint);

                    int startLeft = (int)this.titleRect.left;
                    int startTop = (int)this.resumeRect.bottom;
                    int startRight = (int)this.titleRect.right;
                    int startBottom = (int)this.dialogRect.height() / 4 + startTop;

                    this.restartRect.set(startLeft, startTop, startRight, startBottom);

                    canvas.drawText(texts[2], this.restartRect.centerX(), this.restartRect.centerY(), this.dialogPaint);

                    int menuLeft = (int)this.titleRect.left;
                    int menuTop = (int)this.restartRect.bottom;
                    int menuRight = (int)this.titleRect.right;
                    int menuBottom = (int)this.dialogRect.height() / 4 + menuTop;

                    this.menuRect.set(menuLeft, menuTop, menuRight, menuBottom);

                    canvas.drawText(texts[7], this.menuRect.centerX(), this.menuRect.centerY(), this.dialogPaint);

                    this.dialogPaint.setTextSize(GameSettings.getTileHeight() + 4);
                }

                this.drawPauseIcon(canvas);

                this.paint.setTextSize(GameSettings.getTileHeight());
                this.paint.setColor(Color.parseColor(texts[13]));
                this.paint.setTextAlign(Paint.Align.LEFT);

                int livesWidth;
                int scoreTextWidth;
                String scoreText = texts[15];
                this.paint.getTextBounds(scoreText, 0, 1, this.textBounds);
                scoreTextWidth = this.textBounds.width() * scoreText.length() + this.textBounds.width();
                this.paint.setColor(Color.parseColor(texts[14]));

                canvas.drawText(scoreText, this.offsetX, this.height + this.offsetY, this.paint);

                String scoreValue = String.format(texts[6], this.game.score);
                this.paint.setColor(Color.parseColor(texts[13]));
                canvas.drawText(scoreValue, scoreTextWidth + this.offsetX, this.height + this.offsetY, this.paint);

                this.paint.setTextAlign(Paint.Align.CENTER);
                this.textBounds.setEmpty();
                String livesText = texts[8];

                this.paint.getTextBounds(livesText, 0, 1, this.textBounds);

                livesWidth = this.textBounds.width() * livesText.length() + this.textBounds.width();
                this.paint.setColor(Color.parseColor(texts[14]));
                canvas.drawText(livesText, this.screenWidth / 2, this.height + this.offsetY, this.paint);

                String livesValue = String.format(texts[10], this.game.lives);
                this.paint.setTextAlign(Paint.Align.LEFT);
                this.paint.setColor(Color.parseColor(texts[13]));
                canvas.drawText(livesValue, livesWidth / 2 + this.screenWidth / 2, this.height + this.offsetY, this.paint);

                this.textBounds.setEmpty();
                String levelText = texts[12];
                this.paint.getTextBounds(levelText, 0, 1, this.textBounds);

                int levelWidth = this.textBounds.width() * levelText.length() + this.textBounds.width();
                String levelValue = String.format(texts[10], this.level);
                this.paint.setTextAlign(Paint.Align.LEFT);
                this.paint.setColor(Color.parseColor(texts[14]));
                canvas.drawText(levelText, this.screenWidth - this.offsetX - levelWidth - this.textBounds.width() * 2, this.height + this.offsetY, this.paint);

                this.paint.setTextAlign(Paint.Align.RIGHT);
                this.paint.setColor(Color.parseColor(texts[13]));
                canvas.drawText(levelValue, this.screenWidth - this.offsetX, this.height + this.offsetY, this.paint);
                this.drawStick(canvas);
                this.drawUseButton(canvas);
            }
            else
            {
                this.readyTimer--;
                if (this.readyTimer <= 0)
                {
                    this.clearPendingInput();
                    this.countingDown = false;
                    this.message = texts[9] + this.level + texts[11];

                    this.saveLevel();
                    this.onStageEnd();
                    try
                    {
                        this.game.loadLevel(this.message);
                    }
                    catch (Exception ex)
                    {

                    }
                    this.onStageStart();
                }
                else
                {
                    this.paint.setColor(Color.BLACK);
                    canvas.drawRect(new Rect(0, 0, this.screenWidth, this.screenHeight), this.paint);

                    this.dialogPaint.setColor(Color.parseColor(texts[13]));

                    this.dialogPaint.setTextAlign(Paint.Align.CENTER);

                    String levelLabel = texts[12] + this.level;
                    canvas.drawText(levelLabel, this.screenWidth / 2, this.screenHeight / 2, this.dialogPaint);

                    this.clearPendingInput();
                }
            }
        }
    }

    @Override
    public void pressDown()
    {
        this.pendingDown = true;
        this.pendingLeft = false;
        this.pendingRight = false;
        this.pendingUp = false;
        this.pendingAction = false;
    }

    @Override
    public void pauseGame()
    {
        this.paused = true;
    }

    @Override
    public void exitToMenu()
    {
        this.onStageEnd();

        Activity activity = (Activity)context;
        activity.finish();
    }

    @Override
    public void onInit()
    {
        boolean debugMode = DebugFlags.enabled;

        this.requestFocus();
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.setOnKeyListener(new GameKeyListener(this));

        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.typeface = Typeface.createFromAsset(context.getAssets(), texts[18]);
        this.paint.setTypeface(typeface);
        this.paint.setTextSize(GameSettings.getTileHeight() + 2);
        this.paint.setTextAlign(Paint.Align.LEFT);
        this.dialogPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.dialogPaint.setTextAlign(Paint.Align.CENTER);
        this.dialogPaint.setTypeface(typeface);
        this.dialogPaint.setTextSize(GameSettings.getTileHeight() + 2);
        this.paused = false;
        this.pendingRight = false;
        this.pendingLeft = false;
        this.pendingUp = false;
        this.pendingDown = false;
        this.pendingAction = false;
        this.initialized = false;
        this.showingFailure = false;
        this.showingVictory = false;

        this.initSprites();

        this.cellWidth = GameSettings.getTileWidth();
        this.cellHeight = GameSettings.getTileHeight();

        this.game = new GameLogic(context);
        this.game.setTileSize(cellWidth, cellHeight);

        this.dialogRect = new RectF();
        this.pauseRect = new RectF();
        this.titleRect = new RectF();
        this.resumeRect = new RectF();
        this.restartRect = new RectF();
        this.menuRect = new RectF();
        this.textBounds = new Rect();

        this.dpadEnabled = GameSettings.areControlsShown(context);

        this.countingDown = true;
        this.readyTimer = GameSettings.getReadyFrames();

        if (GameSettings.paused)
        {
            DebugFlags.enabled = !debugMode;
        }
    }

    @Override
    public void pressUp()
    {
        this.pendingUp = true;
        this.pendingLeft = false;
        this.pendingRight = false;
        this.pendingDown = false;
        this.pendingAction = false;
    }

    @Override
    public void resumeGame()
    {
        this.paused = false;
    }

    @Override
    public void pressUse()
    {
        this.pendingAction = true;
        this.pendingLeft = false;
        this.pendingRight = false;
        this.pendingUp = false;
        this.pendingDown = false;
    }

    @Override
    public boolean isGamePaused()
    {
        return paused;
    }

    @Override
    public void releaseKeys()
    {
        clearPendingInput();
    }

    @Override
    public void pressRight()
    {
        this.pendingRight = true;
        this.pendingLeft = false;
        this.pendingUp = false;
        this.pendingDown = false;
        this.pendingAction = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean debugMode = DebugFlags.enabled;
        synchronized (this)
        {
            handleMove:
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        if (paused)
                        {
                            if (resumeRect.contains((int)event.getX(), (int)event.getY()))
                            {
                                paused = false;
                                if (!debugMode)
                                    return true;
                            }
                            if (restartRect.contains((int)event.getX(), (int)event.getY()))
                            {
                                restart();
                                if (!debugMode)
                                    return true;
                            }
                            if (!menuRect.contains((int)event.getX(), (int)event.getY()))
                                return true;
                            paused = true;
                            exitToMenu();
                            if (!debugMode)
                                return true;
                        }
                        if (pauseRect.contains((int)event.getX(), (int)event.getY()))
                        {
                            paused = true;
                        }
                        if (dpadEnabled && useRect.contains((int)event.getX(), (int)event.getY()))
                        {
                            pressUse();
                        }
                        if (dpadEnabled && dpad.contains(event.getX(), event.getY()))
                        {
                            int dir = dpad.hitTest(event.getX(), event.getY());
                            if ((dir & DpadControl.UP) != 0) pressUp();
                            if ((dir & DpadControl.LEFT) != 0) pressLeft();
                            if ((dir & DpadControl.DOWN) != 0) pressDown();
                            if ((dir & DpadControl.RIGHT) != 0) pressRight();
                            if (debugMode)
                                break;
                        }
                        return true;

                    case MotionEvent.ACTION_UP:
                        break;

                    case MotionEvent.ACTION_MOVE:
                        break handleMove;

                    default:
                        return true;
                }
                if (paused || !dpadEnabled)
                    return true;
                clearPendingInput();
                if (!debugMode)
                    return true;
            }
            if (dpadEnabled && dpad.contains(event.getX(), event.getY()))
            {
                if (!paused)
                    clearPendingInput();
                int dir = dpad.hitTest(event.getX(), event.getY());
                if ((dir & DpadControl.UP) != 0) pressUp();
                if ((dir & DpadControl.LEFT) != 0) pressLeft();
                if ((dir & DpadControl.DOWN) != 0) pressDown();
                if ((dir & DpadControl.RIGHT) != 0) pressRight();
            }
            return true;
        }
    }

    public void update()
    {
        if (!this.paused)
        {
            if (this.game.update())
                return;

            if (this.game.heroDead)
            {
                handler.removeCallbacks(this.deathRunnable);
                SoundManager.getInstance().playEffect(ActionType.DEAD);
                handler.postDelayed(this.deathRunnable, 3000L);
            }
            else
            {
                if (this.game.stageCleared)
                {
                    this.reportStageClear();
                    this.game.started = false;
                    this.game.stageCleared = false;
                    this.level++;
                    this.countingDown = true;
                    this.readyTimer = GameSettings.getReadyFrames();
                    if (this.level > GameSettings.getLevelCount())
                    {
                        this.showingVictory = true;
                        this.victoryTimer = 100;
                    }
                }
                if (this.showingFailure && this.showingVictory) return;
                if (this.countingDown) return;
                if (this.pendingLeft)
                {
                    this.game.moveLeft();
                }
                if (this.pendingRight)
                {
                    this.game.moveRight();
                }
                if (this.pendingUp)
                {
                    this.game.moveUp();
                }
                if (this.pendingDown)
                {
                    this.game.moveDown();
                }
                if (this.pendingAction)
                {
                    this.pendingAction = false;
                    this.game.dig();
                }
            }
        }
    }

    public void clearPendingInput()
    {
        this.pendingLeft = false;
        this.pendingRight = false;
        this.pendingUp = false;
        this.pendingDown = false;
        this.pendingAction = false;
    }
}
