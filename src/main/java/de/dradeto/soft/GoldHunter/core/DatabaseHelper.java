package de.dradeto.soft.GoldHunter.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseHelper extends SQLiteOpenHelper {
    private static final String[] strings =
    { decode(toChars("2%m`Y4W|`O=2\u0008Mh\u0007\u0012DR-Y\u001eL\u0001D?#mfH#WxsD<6zx-:2q\r-\u0007\u0016DThQ>fuH62z\u0008")),
      decode(toChars("\u0016\u0018DEe\u0004\u0019\\D\u007f_\u0013J")) };
    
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
