// Stand-in for LitePal 1.x (org.litepal.crud.DataSupport), which no registry serves: the base class of
// the app's table models and the static queries on them, over Android's SQLite (see Tables for the
// mapping). Conditions are LitePal's: element 0 is the where clause with '?' placeholders, the
// following elements are its bound values.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Collection;
import java.util.Locale;
import java.util.Map;

public class DataSupport {

    private static final String TAG = "LitePal";
    private static final String BY_ID = "id = ?";

    /**
     * The row id of this model once saved or loaded, 0 before.
     */
    private transient long baseObjId;

    void setBaseObjId(long baseObjId) {
        this.baseObjId = baseObjId;
    }

    /**
     * Inserts this model, or writes every column of its row when it was saved or loaded before.
     * A field named id is set to the row id.
     *
     * @return false when the database refused the write
     */
    public boolean save() {
        try {
            Tables.Table table = Tables.table(getClass());
            SQLiteDatabase db = Tables.database();
            ContentValues values = table.values(this, false);
            if (baseObjId > 0 && db.update(table.name, values, BY_ID, new String[]{String.valueOf(baseObjId)}) > 0) {
                return true;
            }
            long id = db.insertOrThrow(table.name, "id", values);
            baseObjId = id;
            table.setId(this, id);
            return true;
        } catch (SQLException e) {
            Log.e(TAG, "save " + getClass().getSimpleName() + " failed", e);
            return false;
        }
    }

    /**
     * Writes the fields that differ from a new model's values to the row with this id.
     *
     * @return the number of rows changed
     */
    public int update(long id) {
        Tables.Table table = Tables.table(getClass());
        ContentValues values = table.values(this, true);
        if (values.size() == 0) {
            return 0;
        }
        return Tables.database().update(table.name, values, BY_ID, new String[]{String.valueOf(id)});
    }

    /**
     * Writes the fields that differ from a new model's values to every row matching conditions.
     *
     * @return the number of rows changed
     */
    public int updateAll(String... conditions) {
        Tables.Table table = Tables.table(getClass());
        ContentValues values = table.values(this, true);
        if (values.size() == 0) {
            return 0;
        }
        return Tables.database().update(table.name, values, Tables.where(conditions), Tables.args(conditions));
    }

    /**
     * Deletes the row of this model if it was saved or loaded.
     *
     * @return the number of rows deleted
     */
    public int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        Tables.Table table = Tables.table(getClass());
        int count = Tables.database().delete(table.name, BY_ID, new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return count;
    }

    /**
     * Writes every column of this model to the rows matching conditions, or inserts it when none
     * match (or no conditions are given).
     */
    public boolean saveOrUpdate(String... conditions) {
        String where = Tables.where(conditions);
        if (where == null) {
            return save();
        }
        try {
            Tables.Table table = Tables.table(getClass());
            SQLiteDatabase db = Tables.database();
            Cursor cursor = db.query(table.name, new String[]{"id"}, where, Tables.args(conditions), null, null, "id");
            long lastId = 0;
            try {
                ContentValues values = table.values(this, false);
                while (cursor.moveToNext()) {
                    lastId = cursor.getLong(0);
                    db.update(table.name, values, BY_ID, new String[]{String.valueOf(lastId)});
                }
            } finally {
                cursor.close();
            }
            if (lastId == 0) {
                return save();
            }
            baseObjId = lastId;
            table.setId(this, lastId);
            return true;
        } catch (SQLException e) {
            Log.e(TAG, "saveOrUpdate " + getClass().getSimpleName() + " failed", e);
            return false;
        }
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    /**
     * Saves every model of the collection in one transaction.
     */
    public static <T extends DataSupport> void saveAll(Collection<T> collection) {
        if (collection == null || collection.isEmpty()) {
            return;
        }
        SQLiteDatabase db = Tables.database();
        db.beginTransaction();
        try {
            for (T model : collection) {
                model.save();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The model with this row id, or null.
     */
    public static <T> T find(Class<T> modelClass, long id) {
        Tables.Table table = Tables.table(modelClass);
        Cursor cursor = Tables.database().query(table.name, null, BY_ID, new String[]{String.valueOf(id)},
                null, null, null);
        try {
            return cursor.moveToFirst() ? modelClass.cast(table.read(cursor)) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Runs a query. sql[0] is the statement with '?' placeholders, the rest its bound values.
     * The caller closes the cursor.
     */
    public static Cursor findBySQL(String... sql) {
        if (sql == null || sql.length == 0) {
            return null;
        }
        return Tables.database().rawQuery(sql[0], Tables.args(sql));
    }

    public static int delete(Class<?> modelClass, long id) {
        Tables.Table table = Tables.table(modelClass);
        return Tables.database().delete(table.name, BY_ID, new String[]{String.valueOf(id)});
    }

    /**
     * Deletes the rows matching conditions, or every row when none are given.
     */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        Tables.Table table = Tables.table(modelClass);
        String where = Tables.where(conditions);
        return Tables.database().delete(table.name, where == null ? "1" : where, Tables.args(conditions));
    }

    /**
     * Sets the given columns (named like the model's fields) on the rows matching conditions.
     *
     * @return the number of rows changed
     */
    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        Tables.Table table = Tables.table(modelClass);
        ContentValues columns = new ContentValues();
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            Tables.put(columns, Tables.quote(entry.getKey().toLowerCase(Locale.US)), entry.getValue());
        }
        if (columns.size() == 0) {
            return 0;
        }
        return Tables.database().update(table.name, columns, Tables.where(conditions), Tables.args(conditions));
    }
}
