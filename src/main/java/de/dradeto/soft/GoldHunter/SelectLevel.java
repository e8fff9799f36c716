package de.dradeto.soft.GoldHunter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import de.dradeto.soft.GoldHunter.core.ItemDatabase;

import java.util.ArrayList;

/**
 * Allows user to select game level. He can only play unlocked or already passed levels.
 * 
 * 
 */
public class SelectLevel extends Activity implements View.OnClickListener {
	private int currentLevel;
	private int levelCount = 100;
    private int firstButtonId = 1000;
    ArrayList<Integer> unlockedLevels = null;
	private TextView currentLevelView, backView;
	private Typeface typeface;
    private GridView levelGrid;

    private static final String [] strings = {
        decodeString(decodeChars("p\u0004\u0013\r\u0002\u0015\u0004")),
        decodeString(decodeChars("5-;?7|%:' ;7;?!!l!?\"")),
        decodeString(decodeChars(" '9.'''1\u0007!%'9"))
    };
	
	private void updateCurrentLevelText() {
		this.currentLevelView.setText(String.format(this.getResources().getString(R.string.current_level), currentLevel));
	}
	
	private boolean moveSelection(int code) {
		boolean tampered = DebugFlags.enabled;
        boolean accepted = true;

        int nextVal = currentLevel;

		switch (code) {
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
                if (!tampered) {
                    currentLevel = nextVal;
                    this.updateCurrentLevelText();
                    break;
                }
			case KeyEvent.KEYCODE_DPAD_LEFT:
		        --nextVal;
        		if (nextVal < 1) {
	        		nextVal = 1;
    	    	}
                if (unlockedLevels != null && unlockedLevels.contains(nextVal)) {               
                    currentLevel = nextVal;
                    this.updateCurrentLevelText();
                } else {
                    accepted = false;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
		        nextVal++;
        		if (nextVal > GameSettings.getLevelCount()) {
	        		nextVal = GameSettings.getLevelCount();
    	    	}            
                if (unlockedLevels != null && unlockedLevels.contains(nextVal)) {               
                    currentLevel = nextVal;
                    this.updateCurrentLevelText();
                } else {
                    accepted = false;
                }
                break;
            default:
	            currentLevel = nextVal;
	            this.updateCurrentLevelText();
                break;
        }
        
        return accepted;
    }
	
	

	private void buildScreen() {
        ItemDatabase idb = new ItemDatabase(this);
        if (idb != null) {
            idb = idb.open();
            this.unlockedLevels = idb.getAllIds();
            idb.close();
        }
		this.currentLevel = 1;
        this.typeface = Typeface.createFromAsset(getAssets(), SelectLevel.strings[1]);
		TextView titleView;

		titleView = (TextView) this.findViewById(R.id.title);
		titleView.setTextColor(Color.parseColor(SelectLevel.strings[0]));
		titleView.setTypeface(typeface);
		titleView.setTextSize(GameSettings.getTileHeight() + 6);
		titleView.setText(this.getResources().getString(R.string.select_level));

		currentLevelView = (TextView) this.findViewById(R.id.current_level);
		currentLevelView.setTextColor(Color.parseColor(SelectLevel.strings[0]));
		currentLevelView.setTypeface(typeface);
		currentLevelView.setTextSize(GameSettings.getTileHeight());

        backView =  (TextView) this.findViewById(R.id.back);
		backView.setTextColor(Color.parseColor(SelectLevel.strings[0]));
		backView.setTypeface(typeface);
        int size = GameSettings.getTileHeight() - 4;
		backView.setTextSize(size < 8 ? 8 : size);
		backView.setText(this.getResources().getString(R.string.back));
		backView.setOnClickListener(new SelectLevelClickListener(this));

		this.updateCurrentLevelText();
        
        int width =  GameSettings.getInstance().getTileWidth() * GameSettings.columns;
        int height = GameSettings.getInstance().getTileHeight() * GameSettings.rows;

        buildTable(width, height);
	}


    private void buildTable(int width, int height) {
        boolean debug = DebugFlags.enabled;
        TableLayout table = (TableLayout) this.findViewById(R.id.table);
        TableLayout.LayoutParams rowLayout = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

        TableRow.LayoutParams params = new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    	params.width = width / 10;
        params.height = params.width;

        TableRow row;
        Button button;

		Drawable drawableNormal = this.getResources().getDrawable(R.drawable.level);
		Drawable drawableLocked = this.getResources().getDrawable(R.drawable.lock);

        int id = this.firstButtonId;
        for (int i = 1; i <= 5; i++) {
            row = new TableRow(this);
            row.setLayoutParams(rowLayout);
            row.setGravity(Gravity.CENTER_HORIZONTAL);
            if (debug) {
                return;
            }
            for (int j = 1; j <= 10; j++) {
                int levelNum = id - this.firstButtonId + 1;
                button = new Button(this);
                button.setId(id);
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameSettings.getTileHeight());
                ++id;
                if (debug) {
					moveSelection(999);
					return;
                }

                setup:
                {
                    if (this.unlockedLevels == null || this.unlockedLevels.size() == 0) {
                        button.setBackgroundDrawable(drawableLocked);
                        if (levelNum != 1) {
                            break setup;
                        }
                        // the first level is always playable
                        button.setText(Integer.toString(levelNum));
                        button.setBackgroundDrawable(drawableNormal);
                        button.setOnClickListener(this);
                        if (!debug) {
                            break setup;
                        }
                    }
                    if (this.unlockedLevels.contains(levelNum)) {
                        button.setText(Integer.toString(levelNum));
                        button.setBackgroundDrawable(drawableNormal);
                        button.setOnClickListener(this);
                        if (debug) {
                            button.setBackgroundDrawable(drawableLocked);
                        }
                    } else {
                        button.setBackgroundDrawable(drawableLocked);
                    }
                }
                button.setTextColor(Color.parseColor(SelectLevel.strings[0]));
                button.setTypeface(typeface);
                button.setLayoutParams(params);
                row.addView(button);
                if (debug) {
                    break;
                }
            }
            table.addView(row);
            if (debug) {
                break;
            }
        }
        this.moveSelection(999);
    }

	private void returnResult(int level) {
        Intent intent = new Intent();
        intent.putExtra(SelectLevel.strings[2], level);
        this.setResult(RESULT_OK, intent);
        this.finish();
    }


    private static String decodeString(char [] chars) {
        char decodeByte;
        byte decoder;
        for (int i = 0, len = chars.length; len > i; i++) {
            decodeByte = chars[i];
            switch(i % 5) {
                case 0:
                    decoder = 83;
                    break;
                case 1:
                    decoder = 66;
                    break;
                case 2:
                    decoder = 85;
                    break;
                case 3:
                    decoder = 75;
                    break;
                default:
                    decoder = (byte) "D".charAt(0);
                    break;
            }
            chars[i] = (char) (decodeByte ^ decoder);
        }
        return new String(chars).intern();
    }

    private static char [] decodeChars(String encoded) {
        char [] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= "D".charAt(0);
        }
        return chars;
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
    	boolean handled = super.dispatchKeyEvent(event);

    	if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getRepeatCount() == 0) {
			this.returnResult(currentLevel);
			handled = true;
    	} else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && event.getRepeatCount() == 0) {
    		handled = this.moveSelection(event.getKeyCode());
		} else  if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && event.getRepeatCount() == 0) {
    		handled = this.moveSelection(event.getKeyCode());
		} else  if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && event.getRepeatCount() == 0) {
    		handled = this.moveSelection(event.getKeyCode());
		} else  if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && event.getRepeatCount() == 0) {
    		handled = this.moveSelection(event.getKeyCode());
		}

		return handled;
    }

	@Override
	public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra(SelectLevel.strings[2], v.getId() - this.firstButtonId + 1);
        this.setResult(RESULT_OK, intent);
        this.finish();
	}
    
    @Override
    public void onCreate(Bundle icicle) {     
        super.onCreate(icicle);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.select_level);
        this.buildScreen();       
    }
}
