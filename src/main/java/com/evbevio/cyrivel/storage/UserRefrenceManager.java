/*
 * Stores user reference rows (user id, remark, status) in the user_refrence SQLite table through
 * one shared manager. Callers get the manager from getInstance and pass whole lists to
 * batchSaveOrUpdate, which runs a lookup and then an insert or partial update for each item inside
 * one transaction. destory drops the shared instance, so the next getInstance builds a fresh one.
 */
package com.evbevio.cyrivel.storage;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evbevio.cyrivel.model.UserRefence;

import java.util.List;

public class UserRefrenceManager {
    private static UserRefrenceManager userRefrenceManager;
    private TTOpenHelper dbHelper;


    private UserRefrenceManager(Application mContext) {
        dbHelper = TTOpenHelper.getInstance(mContext);
    }

    public synchronized static UserRefrenceManager getInstance(Application context) {
        if (userRefrenceManager == null) {
            userRefrenceManager = new UserRefrenceManager(context);
        }
        return userRefrenceManager;
    }

    private long insert(UserRefence userRefence) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = getContentValues(userRefence);
        return db.insert("user_refrence",
                null, values);
    }

    @NonNull
    private ContentValues getContentValues(UserRefence userRefence) {
        ContentValues values = new ContentValues();
        values.put("user_id", userRefence.getUserId());
        values.put("remark", userRefence.getRemark());
        values.put("status", userRefence.getStatus());
        return values;
    }

    /**
     * Writes only fields that carry a value: a null or empty remark and a negative status leave
     * the stored ones untouched, so status -1 with remark "a" changes only the remark of rows with
     * that user_id.
     */
    private int update(UserRefence userRefence) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        if (!TextUtils.isEmpty(userRefence.getRemark())) {
            values.put("remark", userRefence.getRemark());
        }
        if (userRefence.getStatus() >= 0) {
            values.put("status", userRefence.getStatus());
        }
        return db.update("user_refrence", values,
                "user_id=?",
                new String[] {userRefence.getUserId()});
    }

    /**
     * Reads columns by position 0, 1 and 2, so the table must list user_id, remark and status in
     * that order; only the first matching row is used, and null means no row matched.
     */
    private UserRefence queryUserRefrenceById(String userId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        UserRefence userRefrence = null;
        Cursor cursor = db.rawQuery(
                "select * from user_refrence where user_id=?",
                new String[]{userId});
        if (cursor.moveToFirst()) {
            userRefrence = new UserRefence();
            userRefrence.setUserId(cursor.getString(0));
            userRefrence.setRemark(cursor.getString(1));
            userRefrence.setStatus(cursor.getInt(2));
        }
        cursor.close();
        return userRefrence;
    }


    private void saveOrUpdate(UserRefence userRefence) {
        // A null item skips the lookup and goes to insert, where reading its fields throws, and
        // that rolls back the whole batch.
        if (userRefence != null && queryUserRefrenceById(userRefence.getUserId()) != null) {
            update(userRefence);
        } else {
            insert(userRefence);
        }
    }

    /**
     * Returns the list size rather than the rows changed, so three items give 3 once the
     * transaction commits. Any exception returns 0, and because setTransactionSuccessful was not
     * reached, endTransaction rolls back every earlier write of the batch.
     */
    public int batchSaveOrUpdate(List<UserRefence> userRefences) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            for (UserRefence item : userRefences) {
                saveOrUpdate(item);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            return 0;
        } finally {
            db.endTransaction();
        }
        return userRefences.size();
    }

    public void destory() {
        userRefrenceManager = null;
    }
}
