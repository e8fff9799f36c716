package de.dradeto.soft.GoldHunter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Main menu of the game.
 * 
 * 
 */
public class MainScreen extends Activity {
	private int selectedIndex;
    private TextView selectLevelLeftView, selectLevelRightView;
	private TextView exitLeftView, exitRightView;
	private TextView settingsLeftView, settingsRightView;
	private TextView startLeftView, startRightView;
	private TextView startGameView, selectLevelView;
	private TextView exitGameView, settingsView;
	private TextView copyrightView;
	private Typeface typeface = null;
	private PowerManager.WakeLock wakeLock = null;

    private static final String [] labels = {
        decodeString(decodeChars("(mp\u0009}aeq\u0011j&wp\u0009k<,j\u0009h")),
        decodeString(decodeChars("mDX99~2")),
        decodeString(decodeChars("mDX;H\u0008D")),
        decodeString(decodeChars(">mi\u0018|")),
        decodeString(decodeChars("=gr\u0018m:gz1k8gr")),
        decodeString(decodeChars("|")),
        decodeString(decodeChars("~")),
        decodeString(decodeChars("=v\u007f\u000fz\u0002gh\u0018b"))
    };
	
	private void quit() {
        closeScreen();
    }
	
	private void closeScreen() {
        this.finish();        
    }
	   
    static void quitFrom(MainScreen screen) {
        screen.quit();
    }

    static void launchSelectLevel(MainScreen screen) {
        screen.openSelectLevel();
    }

    private void openSelectLevel() {
        Intent intent = new Intent(this, SelectLevel.class); 
        this.startActivityForResult(intent, 20);
    }

    private void updateSelection() {
    	boolean customization = DebugFlags.enabled;
    	switch (selectedIndex) {
    		case 1:
    			this.settingsLeftView.setText(MainScreen.labels[6]);
    			this.settingsRightView.setText(MainScreen.labels[5]);
    			this.startLeftView.setText("");
    			this.startRightView.setText("");
    			this.selectLevelLeftView.setText("");
    			this.selectLevelRightView.setText("");
    			this.exitLeftView.setText("");
    			this.exitRightView.setText("");
                if (!customization) {
                    break;
                }
        	case 0:
    			this.settingsLeftView.setText("");
    			this.settingsRightView.setText("");
    			this.startLeftView.setText(MainScreen.labels[6]);
    			this.startRightView.setText(MainScreen.labels[5]);
    			this.selectLevelLeftView.setText("");
    			this.selectLevelRightView.setText("");
    			this.exitLeftView.setText("");
    			this.exitRightView.setText("");
                if (!customization) {
                    break;
                }
    		case 2:
    			this.settingsLeftView.setText("");
    			this.settingsRightView.setText("");
    			this.startLeftView.setText("");
    			this.startRightView.setText("");
    			this.selectLevelLeftView.setText(MainScreen.labels[6]);
    			this.selectLevelRightView.setText(MainScreen.labels[5]);
    			this.exitLeftView.setText("");
    			this.exitRightView.setText("");
                if (!customization) {
                    break;
                }
    		case 3:
    			this.settingsLeftView.setText("");
    			this.settingsRightView.setText("");
    			this.startLeftView.setText("");
    			this.startRightView.setText("");
    			this.selectLevelLeftView.setText("");
    			this.selectLevelRightView.setText("");
    			this.exitLeftView.setText(MainScreen.labels[6]);
    			this.exitRightView.setText(MainScreen.labels[5]);
    			break;
		}
    }

    private static String decodeString(char [] chars) {
        char decodeByte;
        byte decoder;
        for (int i = 0, len = chars.length; len > i; i++) {
            decodeByte = chars[i];
            switch(i % 5) {
                case 0:
                    decoder = 78;
                    break;
                case 1:
                    decoder = 2;
                    break;
                case 2:
                    decoder = 30;
                    break;
                case 3:
                    decoder = 125;
                    break;
                default:
                    decoder = 14;
                    break;
            }
            chars[i] = (char) (decodeByte ^ decoder);
        }
        return new String(chars).intern();
    }

    private static char [] decodeChars(String encoded) {
        char [] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 14;
        }
        return chars;
    }

    public void startGame(int initialLevel) {
        Intent intent = new Intent(this, GameActivity.class);
        intent.putExtra(MainScreen.labels[7], initialLevel);
        this.startActivity(intent);
    }

    public void openSettings() {
        Intent intent = new Intent(this, Settings.class);
        this.startActivity(intent);
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = super.dispatchKeyEvent(event);
    	
    	if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) && event.getRepeatCount() == 0) {
			switch (selectedIndex) {
				case 0:
                    startGame(-1);
					handled = true;
					break;
				case 1:
					openSettings();
					handled = true;
					break;
				case 2:
					openSelectLevel();
					handled = true;
					break;
				case 3:
					quit();
					handled = true;
					break;					
			}
		} else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			closeScreen();
			handled = true;
		} else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && event.getRepeatCount() == 0) {
			selectedIndex++;
			if (selectedIndex > 3) {
				selectedIndex = 3;
			}
			this.updateSelection();
			handled = true;
		} else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && event.getRepeatCount() == 0) {
			selectedIndex--;
			if (selectedIndex < 0) {
				selectedIndex = 0;
			}
			this.updateSelection();
			handled = true;
		}

		return handled;
    }
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			int level = data.getIntExtra(MainScreen.labels[4], -1);
			if (level >= 1 && level <= GameSettings.getLevelCount()) {
                this.startGame(level);
				return;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
    }
    
    
    @Override
    public void onCreate(Bundle icicle) {
		boolean customization = DebugFlags.enabled;
        super.onCreate(icicle);
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.main_menu);

        SoundManager.getInstance().init(this.getApplicationContext());
        SoundManager.getInstance().loadSounds();
        
      	// find out screen size
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        GameSettings.getInstance().setScreenSize(metrics.widthPixels, metrics.heightPixels);
        GameSettings.getInstance().fitGridToScreen(metrics.widthPixels, metrics.heightPixels);
        
        selectedIndex = 0;
        typeface = Typeface.createFromAsset(getAssets(), MainScreen.labels[0]);
        PowerManager pm = (PowerManager) this.getSystemService(MainScreen.labels[3]);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, GameSettings.getWindowTitle(this));
        wakeLock.acquire();
        

        this.settingsLeftView = (TextView) this.findViewById(R.id.settings_l);
        this.settingsRightView = (TextView) this.findViewById(R.id.settings_r);
        this.settingsLeftView.setTextColor(Color.parseColor(MainScreen.labels[2]));
        this.settingsLeftView.setTypeface(typeface);
        this.settingsLeftView.setTextSize(GameSettings.getTileHeight());
        this.settingsRightView.setTextColor(Color.parseColor(MainScreen.labels[2]));
        this.settingsRightView.setTypeface(typeface);
        this.settingsRightView.setTextSize(GameSettings.getTileHeight());        
        
        this.startLeftView = (TextView) this.findViewById(R.id.start_l);
        this.startRightView = (TextView) this.findViewById(R.id.start_r);
        this.startLeftView.setTextColor(Color.parseColor(MainScreen.labels[2]));
        this.startLeftView.setTypeface(typeface);
        this.startLeftView.setTextSize(GameSettings.getTileHeight());
        this.startRightView.setTextColor(Color.parseColor(MainScreen.labels[2]));
        this.startRightView.setTypeface(typeface);
        this.startRightView.setTextSize(GameSettings.getTileHeight());
        
        this.selectLevelLeftView = (TextView) this.findViewById(R.id.select_level_l);
        this.selectLevelRightView = (TextView) this.findViewById(R.id.select_level_r);
        this.selectLevelLeftView.setTextColor(Color.parseColor(MainScreen.labels[2]));
        this.selectLevelLeftView.setTypeface(typeface);
        this.selectLevelLeftView.setTextSize(GameSettings.getTileHeight());      
        this.selectLevelRightView.setTextColor(Color.parseColor(MainScreen.labels[2]));
        this.selectLevelRightView.setTypeface(typeface);
        this.selectLevelRightView.setTextSize(GameSettings.getTileHeight());
        
        this.exitLeftView = (TextView) this.findViewById(R.id.exit_l);
        this.exitRightView = (TextView) this.findViewById(R.id.exit_r);
        this.exitLeftView.setTextColor(Color.parseColor(MainScreen.labels[2]));
        this.exitLeftView.setTypeface(typeface);
        this.exitLeftView.setTextSize(GameSettings.getTileHeight());
        this.exitRightView.setTextColor(Color.parseColor(MainScreen.labels[2]));
        this.exitRightView.setTypeface(typeface);
        this.exitRightView.setTextSize(GameSettings.getTileHeight());
        
        this.settingsView = (TextView) this.findViewById(R.id.settings);
        this.settingsView.setText(this.getResources().getString(R.string.settings));
        this.settingsView.setTextColor(Color.parseColor(MainScreen.labels[2]));
        this.settingsView.setTypeface(typeface);
        this.settingsView.setTextSize(GameSettings.getTileHeight() + 6);
        this.settingsView.setBackgroundColor(Color.TRANSPARENT);
        this.settingsView.setOnTouchListener(new ScreenTouchListener(this));
        
        this.startGameView = (TextView) this.findViewById(R.id.start_game);
        this.startGameView.setText(this.getResources().getString(R.string.start_game));
        this.startGameView.setTextColor(Color.parseColor(MainScreen.labels[2]));
        this.startGameView.setTypeface(typeface);
        this.startGameView.setTextSize(GameSettings.getTileHeight() + 6);
        this.startGameView.setBackgroundColor(Color.TRANSPARENT);
        this.startGameView.setOnTouchListener(new ScreenLeftTouchListener(this));
        
        this.selectLevelView = (TextView) this.findViewById(R.id.select_level);
        this.selectLevelView.setText(this.getResources().getString(R.string.select_level));
        this.selectLevelView.setTextColor(Color.parseColor(MainScreen.labels[2]));
        this.selectLevelView.setTypeface(typeface);
        this.selectLevelView.setTextSize(GameSettings.getTileHeight() + 6);
        this.selectLevelView.setBackgroundColor(Color.TRANSPARENT);
        this.selectLevelView.setOnTouchListener(new MainScreenTouchListener(this));
        
        this.exitGameView = (TextView) this.findViewById(R.id.exit_game);
        this.exitGameView.setText(this.getResources().getString(R.string.exit_game));
        this.exitGameView.setTextColor(Color.parseColor(MainScreen.labels[2]));
        this.exitGameView.setTypeface(typeface);
        this.exitGameView.setTextSize(GameSettings.getTileHeight() + 6);
        this.exitGameView.setBackgroundColor(Color.TRANSPARENT);
        this.exitGameView.setOnTouchListener(new StaticActionTouchListener(this));

        this.copyrightView = (TextView) this.findViewById(R.id.copyright);
        this.copyrightView.setText(this.getResources().getString(R.string.copyright));
        this.copyrightView.setTextColor(Color.parseColor(MainScreen.labels[1]));
        this.copyrightView.setTypeface(typeface);
        int size = GameSettings.getTileHeight() - 8;
        this.copyrightView.setTextSize(size < 8 ? 10 : size);
        this.copyrightView.setBackgroundColor(Color.TRANSPARENT);
        this.copyrightView.setMovementMethod(LinkMovementMethod.getInstance());
        this.copyrightView.setOnClickListener(new ShareClickListener(this));
        
        this.updateSelection();

        if (customization) {
        	GameSettings.paused = !GameSettings.paused;
		}
	}

	/**
     * When activity is no longer visible: the wake lock is let go until it shows again.
     */
    @Override
    protected void onStop() {
        super.onStop();
    	wakeLock.release();
    }

	/**
     * When activity shows again after it was stopped.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
    	wakeLock.acquire();
    }

	/**
     * When activity is being destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SoundManager.getInstance().release();
    	if (wakeLock != null) {
    		if (wakeLock.isHeld()) wakeLock.release();
    		wakeLock = null;
    	}
    }
}
