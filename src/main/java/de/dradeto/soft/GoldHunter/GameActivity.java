package de.dradeto.soft.GoldHunter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import de.dradeto.soft.GoldHunter.dpad.DpadControl;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity of the game (most important :)).
 * 
 * 
 */
public class GameActivity extends Activity {

    private static final String levelExtraKey = decodeString(decodeChars("o.\u0011\u000cIP?\u0006\u001bQ"));
    private DpadControl dpadController = null;
    private static RelativeLayout controlsLayout;
    private GameView gameView;
    private View overlayView;
    private ImageButton jumpButton;
    private ImageButton fireButton;
    private ImageButton upButton;
    private ImageButton downButton;
    private HashMap<String, View> viewCache;
    private int screenCode = 0;
    private int lastAction = 0;
    private float touchX = 0.0f;
    private float touchY = 0.0f;
    private Map.Entry<String, View>[] entries = new Map.Entry[2];

    private void showControls() {
        setContentView(R.layout.controls);
    }

    private static String decodeString(char [] chars) {
        char decodeByte;
        byte decoder;
        for (int i = 0, len = chars.length; len > i; i++) {
            decodeByte = chars[i];
            switch(i % 5) {
                case 0:
                    decoder = 7*4;
                    break;
                case 1:
                    decoder = 2*5*9;
                    break;
                case 2:
                    decoder = 112;
                    break;
                case 3:
                    decoder = 42*3;
                    break;
                default:
                    decoder = (byte) "=".charAt(0);
                    break;
            }
            chars[i] = (char) (decodeByte ^ decoder);
        }
        return new String(chars).intern();
    }

    private static char [] decodeChars(String encoded) {
        char [] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= "=".charAt(0);
        }
        return chars;
    }

    /**
     * If activity is being created for first time.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        int boardWidth = GameSettings.getInstance().getTileWidth() * GameSettings.columns;
        int boardHeight = GameSettings.getInstance().getTileHeight() * GameSettings.rows;
        int initialLevel = -1;
        // retrieve intial level
        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                initialLevel = extras.getInt(GameActivity.levelExtraKey);
            }
        }

        // init game view
        this.showControls();
        GameActivity.controlsLayout = (RelativeLayout) this.findViewById(R.id.controls);
        FrameLayout gameLayout = (FrameLayout) this.findViewById(R.id.frameLayout);
        if (!GameSettings.areControlsShown(this)) {
            GameActivity.controlsLayout.setVisibility(View.GONE);
        }
        long frametime = 1000L / GameSettings.getFramesPerSecond();
        int screenWidthPixels = GameSettings.getInstance().getScreenWidth();
        int screenHeightPixels = GameSettings.getScreenHeight();
        this.gameView = new GoldHunterGameView(this, boardWidth, boardHeight + 20, frametime * 1000000, screenWidthPixels, screenHeightPixels, initialLevel);
        gameLayout.addView(this.gameView);
        if (GameSettings.areControlsShown(this)) {
            GameActivity.controlsLayout.bringToFront();
        }
    }





    /**
     * When user exits this activity.
     */
    @Override
    protected void onDestroy() {
        this.gameView.stopGameThread();
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
        this.gameView.pauseGameThread();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.gameView.resumeGameThread();
    }



}
