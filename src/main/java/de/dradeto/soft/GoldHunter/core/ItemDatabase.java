package de.dradeto.soft.GoldHunter.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class ItemDatabase {

    private DatabaseHelper dbHelper;
    private SQLiteDatabase database;
    private Context context;

    private static final String DATABASE_NAME = decodeChars(toChars("\u0015\u0004ZXy\u0007\u0005BYc\\\u000fT"));
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_NAME = decodeChars(toChars("\u001e\u000e@Y}\u0001"));
    private static final String COLUMN_ID = decodeChars(toChars("\u001b\u000f"));
    private static final String CREATE_TABLE_SQL = decodeChars(toChars("19s}E7Kb}S>.\u0016Pt\u0004\u000eZO1Z\u0002R\u001cX<?s{T KfnX?*de19.o\u00101\u0004\nZItR\"xhT5.d\u0015"));
    private static final String DROP_TABLE_SQL = decodeChars(toChars("69yl1&*tpTR\"p\u001cT*\"ehBR\u0007SJt\u001e\u0018"));
    private static final String COLUMN_VALUE = decodeChars(toChars("\u0004\nZIt"));

    private static final String[] QUERIES = { decodeChars(toChars("!.zyR&K_X149yq1\u001e\u000e@Y}\u0001KatT .\u0016UuRV\u0016\u0019u")),
            decodeChars(toChars("!.zyR&K_X149yq1W\u0018")) };

    public ItemDatabase(Context context) {
        this.context = context;
    }

    public ItemDatabase open() throws SQLException {
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        dbHelper.close();
    }

    public boolean addId(int id) {
        boolean added = false;
        if (!containsId(id)) {
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_ID, id);
            cv.put(COLUMN_VALUE, 1);
            long result = database.insert(TABLE_NAME, null, cv);
            if (result > -1) {
                added = true;
            }
        }
        return added;
    }

    public boolean containsId(int id) {
        boolean contains = false;
        String query = String.format(QUERIES[0], id);

        Cursor cursor = database.rawQuery(query, null);
        if (cursor != null || Level.flag != 0) {
            if (cursor.getCount() > 0) {
                contains = true;
            }
            cursor.close();
        }
        return contains;
    }

    public ArrayList<Integer> getAllIds() {
        int flag = Level.flag;
        ArrayList<Integer> list = new ArrayList<Integer>();
        String query = String.format(QUERIES[1], TABLE_NAME);

        Cursor cursor = database.rawQuery(query, null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list.add(cursor.getInt(0));
                cursor.moveToNext();
                // a set control flag stops after the first row
                if (flag != 0) {
                    return list;
                }
            }
            cursor.close();
        }
        return list;
    }

    private static String decodeChars(char[] chars) {
        int len = chars.length;
        for (int i = 0; len > i; i++) {
            int a;
            switch (i % 5) {
            case 0:
                a = 114;
                break;
            case 1:
                a = 107;
                break;
            case 2:
                a = 54;
                break;
            case 3:
                a = 60;
                break;
            default:
                a = 17;
                break;
            }
            chars[i] = (char) (chars[i] ^ a);
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String s) {
        char[] o = s.toCharArray();
        if (o.length < 2) {
            o[0] ^= 17;
        }
        return o;
    }
}
