package de.dradeto.soft.GoldHunter.core;

import android.content.Context;
import android.content.res.AssetManager;

import de.dradeto.soft.GoldHunter.ActionType;
import de.dradeto.soft.GoldHunter.GameSettings;
import de.dradeto.soft.GoldHunter.SoundManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

public class Level {
	
    public static int flag;
    private static final String logTag = decode(toChars("\u00002:c\u0018L9#rT\u001e2-b\u0015\u000e;)<T"));
	
    protected int heroColumn;
    protected int heroRow;
    protected byte[][] tiles;
    public int tileWidth;
    public int tileHeight;
    public int spawnCount;
    public byte height;
    public byte width;
    public int[][] spawns;
    protected int goldCount;
    public Trap traps;
    public boolean exitRevealed;
    
    private Context context;
    
	public Level(Context context) {
        this.width = GameSettings.columns;
        this.height = GameSettings.rows;
        this.tiles = new byte[this.height][this.width];
        this.goldCount = 0;
        this.traps = null;
        this.exitRevealed = false;
        
        this.context = context;
	}
	
    private static String decode(final char[] chars) {
        final int length = chars.length;
        for (int i = 0; length > i; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 116 : 6) : 76) : 87) : 108));
        }
        return new String(chars).intern();
    }
    
    private static char[] toChars(final String text) {
        final char[] chars = text.toCharArray();
        if (chars.length < 2) {
            final char[] array = chars;
            array[0] ^= 0x74;
        }
        return chars;
    }
	
	public int getHeroColumn() {
		return this.heroColumn;
	}
	
	void countGold(byte aByte) {
        if (aByte == 5) {
            this.goldCount += 1;
        }
    }
    
    public void addTrap(int xTile, int yTile) {
        setTile(xTile, yTile, (byte) 0);
        Trap trap = new Trap();
        trap.next = this.traps;
        this.traps = trap;
        this.traps.tileX = xTile;
        this.traps.tileY = yTile;
    }
	
    public void setTile(int xTile, int yTile, byte tileType) {
        if ((xTile < this.width) && (xTile >= 0)) {
            if ((yTile < this.height) && (yTile >= 0)) {
                this.tiles[yTile][xTile] = tileType;
            }
        }
    }
    
    public void loadLevel(String fileName) throws Exception
    {
        int flag = Level.flag;
        this.exitRevealed = false;
        	  
        AssetManager mgr = context.getAssets();
    	InputStream is;
        
        try {
        	is = mgr.open(fileName);
            
            String text = GameSettings.decrypt(GameSettings.readText(is)).replace(context.getPackageName(), "");
            
            final BufferedReader br = new BufferedReader(new StringReader(text));
            String line = br.readLine();
            int count_line = 1;
            while (line != null) {
                if (flag != 0) {
                    return;
                }
                if (count_line == 1) {
                    if (line.charAt(1) == ' ') {
                        this.heroColumn = Integer.parseInt(line.substring(0, 1));
                        if (flag != 0) {
                            this.heroColumn = Integer.parseInt(line.substring(0, 2));
                        }
                    } else {
                        this.heroColumn = Integer.parseInt(line.substring(0, 2));
                    }
                    if (this.heroColumn > 9) {
                        this.heroRow = Integer.parseInt(line.substring(3));
                    }
                    if (this.heroColumn < 10) {
                        this.heroRow = Integer.parseInt(line.substring(2));
                    }
                }
                if (count_line == 2) {
                    this.spawnCount = Integer
                            .parseInt(line);
                    this.spawns = new int[this.spawnCount][2];
                }
                if (count_line > 2) {
                    if (count_line < (this.spawnCount + 3)) {
                        if (line.charAt(1) == ' ') {
                            this.spawns[count_line - 3][0] = Integer
                                    .parseInt(line.substring(0, 1));
                            if (flag != 0) {
                                this.spawns[count_line - 3][0] = Integer
                                        .parseInt(line.substring(0, 2));
                            }
                        } else {
                            this.spawns[count_line - 3][0] = Integer
                                    .parseInt(line.substring(0, 2));
                        }
                        if (this.spawns[count_line - 3][0] > 9) {
                            this.spawns[count_line - 3][1] = Integer
                                    .parseInt(line.substring(3));
                        }
                        if (this.spawns[count_line - 3][0] < 10) {
                            this.spawns[count_line - 3][1] = Integer
                                    .parseInt(line.substring(2));
                        }
                    }
                }
                if (count_line > (this.spawnCount + 2)) {
                    for (int x_ = 0; x_ < this.width; x_++) {
                        setTile(x_, count_line - this.spawnCount - 3,
                                Byte.parseByte(line.substring(x_, x_ + 1)));
                        countGold(Byte.parseByte(line.substring(x_, x_ + 1)));
                    }
                }
                line = br.readLine();
                count_line++;
            }
            br.close();
            is.close();
        } catch (IOException ioe) {
            System.out.println(logTag + ioe);
        }
    }
	
	public void updateTraps() {
        int flag = Level.flag;
        Trap trap = this.traps;
        Trap previous = null;
        while (trap != null) {
            trap.update(this);
            if (trap.collapsed) {
                if (previous != null) {
                    previous.next = trap.next;
                }
                if (previous == null || flag != 0) {
                    this.traps = trap.next;
                    trap = this.traps;
                    if (flag == 0)
                        continue;
                }
            }
            Trap nextTrap = trap.next;
            if (flag != 0)
                break;
            if (!trap.collapsed)
                previous = trap;
            trap = nextTrap;
        }
    }
		
    public boolean hasTrap(int xTile, int yTile) {
        int flag = Level.flag;
        Trap trap = this.traps;
        while (trap != null) {
            if (flag != 0) {
                return (trap.delay & 1) != 0;
            }
            if ((trap.delay != 0) && (trap.tileX == xTile) && (trap.tileY == yTile)) {
                return true;
            }
            trap = trap.next;
        }
        return false;
    }
	
    public byte tileAt(int xTile, int yTile) {
        if (xTile >= this.width) {
            return 0;
        }
        if (xTile < 0) {
            return 0;
        }
        if (yTile >= this.height) {
            return 0;
        }
        if (yTile < 0) {
            return 0;
        }
        return this.tiles[yTile][xTile];
    }
    
	public int getGoldCount() {
		return this.goldCount;
	}

	public void revealExit() {
        int flag = Level.flag;
        SoundManager.getInstance().playEffect(ActionType.STAIR);
        // hidden ladders become real ladders
        for (int y_ = 0; y_ < this.height; y_++) {
            if (flag != 0) {
                return;
            }
            for (int x_ = 0; x_ < this.width; x_++) {
                if (this.tiles[y_][x_] == 7) {
                    this.tiles[y_][x_] = 4;
                }
            }
        }
        this.exitRevealed = true;
    }
	
	public int getHeroRow() {
		return this.heroRow;
	}
}
