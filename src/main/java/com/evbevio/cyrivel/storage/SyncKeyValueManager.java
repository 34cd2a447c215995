/*
 * Keeps one numeric sync value per key in the sync_key_value table and reads and writes it through
 * the shared TTOpenHelper. saveOrUpdate first checks for the key with query and then updates or
 * inserts. key is the table's primary key, so a second insert of the same key would fail.
 */
package com.evbevio.cyrivel.storage;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evbevio.cyrivel.model.SyncKeyValue;
import com.evbevio.cyrivel.storage.TTDb.SyncKeyValueTable;

public class SyncKeyValueManager {

    private TTOpenHelper dbHelper;
    private static SyncKeyValueManager syncKeyValueManager;


    private SyncKeyValueManager(Application application) {
        dbHelper = TTOpenHelper.getInstance(application);
    }
    /**
     * Refreshes dbHelper on every call, so after TTOpenHelper.logout() the next call switches to
     * the helper built for the current user.
     */
    public static synchronized SyncKeyValueManager getInsance(Application application) {
        if (syncKeyValueManager == null) {
            syncKeyValueManager = new SyncKeyValueManager(application);
        } else {
            syncKeyValueManager.dbHelper = TTOpenHelper.getInstance(application);
        }
        return syncKeyValueManager;
    }

    /**
     * Returns null when the key is absent; column 0 is key, and column 1, val, is read as a long.
     */
    public SyncKeyValue query(String key) {
        SQLiteDatabase dataBase = dbHelper.getReadableDatabase();
        Cursor cursor = dataBase.rawQuery("select * from " + SyncKeyValueTable.TABLE_NAME + " where "
                                          + SyncKeyValueTable.S_KEY + " =?",
                new String[] { key });
        SyncKeyValue syncKeyValue = null;
        if (cursor.moveToFirst()) {
            syncKeyValue = new SyncKeyValue();
            syncKeyValue.setKey(cursor.getString(0));
            syncKeyValue.setValue(cursor.getLong(1));
        }
        cursor.close();
        return syncKeyValue;
    }
    private long insert(SyncKeyValue value) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SyncKeyValueTable.S_KEY, value.getKey());
        values.put(SyncKeyValueTable.S_VAL, value.getValue());
        return db.insert(SyncKeyValueTable.TABLE_NAME, null, values);
    }
    private long update(SyncKeyValue value) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SyncKeyValueTable.S_VAL, value.getValue());
        return db.update(SyncKeyValueTable.TABLE_NAME, values, SyncKeyValueTable.S_KEY + "=?",
                new String[] { value.getKey() });
    }
    /**
     * Returns the updated row count when the key exists, otherwise the new row id, or -1 when
     * insert fails.
     */
    public long saveOrUpdate(SyncKeyValue value) {
        return query(value.getKey()) != null ? update(value) : insert(value);
    }

    public void destory() {
        syncKeyValueManager = null;
    }
}
