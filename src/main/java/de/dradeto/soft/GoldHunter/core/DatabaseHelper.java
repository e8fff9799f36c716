package de.dradeto.soft.GoldHunter.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseHelper extends SQLiteOpenHelper {
    private static final String[] strings =
    { decode(toChars("")),
      decode(toChars("")) };
    
    public DatabaseHelper(final Context context) {
        super(context, strings[1], null, 1);
    }
    
    private static String decode(final char[] chars) {
        final int length = chars.length;
        for (int i = 0; length > i; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 13 : 33) : 40) : 119) : 113));
        }
        return new String(chars).intern();
    }
    
    private static char[] toChars(final String text) {
        final char[] chars = text.toCharArray();
        if (chars.length < 2) {
            final char[] array = chars;
            array[0] ^= 0xD;
        }
        return chars;
    }
    
    @Override
    public void onCreate(final SQLiteDatabase database) {
        database.execSQL(strings[0]);
    }
    
    @Override
    public void onUpgrade(final SQLiteDatabase database, final int oldVersion,
            final int newVersion) {
        if (newVersion == 1) {
            database.execSQL(strings[0]);
        }
        onCreate(database);
    }
}
