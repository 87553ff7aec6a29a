/*
 * Stores the user in a table that DbHelper creates the first time the database file is opened.
 * Every method opens the database, runs one statement and closes it in a finally block, so no
 * connection stays open between calls. queryForAll turns each row into a UserORM, while add,
 * deleteAll and the two setters write. The setters update every row, which with at most one row
 * means the signed-in user.
 */
package com.valredex.www.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valredex.www.data.UserORM;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the signed-in user on the device across restarts, in one SQLite table. Login writes the
 * user with deleteAll then add, so the table holds at most one row.
 */
public class UserDao {

    private static final String DB_NAME = "user.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "user";

    /**
     * These names are used both in CREATE TABLE and in every read and write, so a rename changes
     * them together. An installed database still keeps the old column until onUpgrade handles it.
     */
    private static final String UID = "uid";
    private static final String TOKEN = "token";
    private static final String PHONE = "phone";
    private static final String TYPE = "type";
    private static final String IS_ENTER = "is_enter";
    private static final String HEAD_PIC = "head_pic";
    private static final String NICK_NAME = "nick_name";
    private static final String IS_DELIVERY = "is_delivery";
    private static final String SEND_PRICE = "send_price";

    private final DbHelper helper;

    public UserDao(Context context) {
        // The application context is kept, not the caller's, so the helper does not hold on to an
        // Activity.
        helper = new DbHelper(context.getApplicationContext());
    }

    /**
     * All stored users, in insertion order; an empty list when nobody is signed in.
     */
    public List<UserORM> queryForAll() {
        List<UserORM> list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // Ordering by the autoincrement _id gives insertion order. The _id itself is not copied
        // into UserORM.
        Cursor cursor = db.query(TABLE, null, null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                UserORM userORM = new UserORM();
                userORM.setUid(getString(cursor, UID));
                userORM.setToken(getString(cursor, TOKEN));
                userORM.setPhone(getString(cursor, PHONE));
                userORM.setType(getString(cursor, TYPE));
                userORM.setIs_enter(getString(cursor, IS_ENTER));
                userORM.setHead_pic(getString(cursor, HEAD_PIC));
                userORM.setNick_name(getString(cursor, NICK_NAME));
                userORM.setIs_delivery(getString(cursor, IS_DELIVERY));
                userORM.setSend_price(getString(cursor, SEND_PRICE));
                list.add(userORM);
            }
        } finally {
            cursor.close();
            db.close();
        }
        return list;
    }

    /**
     * Null fields are stored as NULL and read back as null by queryForAll.
     */
    public void add(UserORM userORM) {
        ContentValues values = new ContentValues();
        values.put(UID, userORM.getUid());
        values.put(TOKEN, userORM.getToken());
        values.put(PHONE, userORM.getPhone());
        values.put(TYPE, userORM.getType());
        values.put(IS_ENTER, userORM.getIs_enter());
        values.put(HEAD_PIC, userORM.getHead_pic());
        values.put(NICK_NAME, userORM.getNick_name());
        values.put(IS_DELIVERY, userORM.getIs_delivery());
        values.put(SEND_PRICE, userORM.getSend_price());
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.insert(TABLE, null, values);
        } finally {
            db.close();
        }
    }

    public void deleteAll() {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            // A null where clause deletes every row; an empty table is left as it is.
            db.delete(TABLE, null, null);
        } finally {
            db.close();
        }
    }

    /**
     * Replaces the stored token, e.g. after the server hands out a fresh one.
     */
    public void setToken(String token) {
        update(TOKEN, token);
    }

    /**
     * Replaces the stored avatar path after a new one is uploaded.
     */
    public void setHead_pic(String url) {
        update(HEAD_PIC, url);
    }

    private void update(String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            // With no where clause every row gets the value. On an empty table nothing changes and
            // no error is raised.
            db.update(TABLE, values, null, null);
        } finally {
            db.close();
        }
    }

    private static String getString(Cursor cursor, String column) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the column is missing, for
        // example after a schema change that no upgrade applied.
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + UID + " TEXT, "
                    + TOKEN + " TEXT, "
                    + PHONE + " TEXT, "
                    + TYPE + " TEXT, "
                    + IS_ENTER + " TEXT, "
                    + HEAD_PIC + " TEXT, "
                    + NICK_NAME + " TEXT, "
                    + IS_DELIVERY + " TEXT, "
                    + SEND_PRICE + " TEXT)");
        }

        /**
         * onUpgrade is empty, so raising DB_VERSION keeps the existing table as it is. A newly
         * added column would then be missing, and getString would throw.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
