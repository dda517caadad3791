/*
 * Stores each scan as a row of code and type in the items table of scanned_items.db. addItem
 * inserts one row and getAllItems reads them all back as ListItem objects. The table is created on
 * first open through onCreate.
 */
package com.teldarex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.teldarex.model.ListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the scanned items in one table.
 */
public class ScannedItemDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "scanned_items.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_ITEMS = "items";

    public ScannedItemDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids only grow, so ordering by _id returns rows in insertion order.
        db.execSQL("CREATE TABLE " + TABLE_ITEMS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT, type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addItem(String code, String type) {
        ContentValues values = new ContentValues();
        values.put("code", code);
        values.put("type", type);
        getWritableDatabase().insert(TABLE_ITEMS, null, values);
    }

    /**
     * All items, oldest first.
     */
    public List<ListItem> getAllItems() {
        List<ListItem> items = new ArrayList<>();
        // Columns are selected in the order the getters below read them by index: 0 id, 1 code, 2
        // type.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT _id, code, type FROM " + TABLE_ITEMS + " ORDER BY _id", null);
        while (cursor.moveToNext()) {
            items.add(new ListItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
        }
        // Closed after the loop; an empty table gives an empty list.
        cursor.close();
        return items;
    }
}
