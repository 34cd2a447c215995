// Stand-in for LitePal 1.x (org.litepal.crud.ClusterQuery), which no registry serves: the query that
// DataSupport.where(...) starts, with order, limit and offset, ending in find or count.
package org.litepal.crud;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ClusterQuery {

    private final String[] conditions;
    private String orderBy;
    private int limit = -1;
    private int offset = -1;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /**
     * An SQL ordering such as "updateTime desc".
     */
    public ClusterQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    public ClusterQuery limit(int value) {
        this.limit = value;
        return this;
    }

    public ClusterQuery offset(int value) {
        this.offset = value;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        Tables.Table table = Tables.table(modelClass);
        String limitClause = null;
        if (offset >= 0) {
            limitClause = offset + "," + limit;
        } else if (limit >= 0) {
            limitClause = String.valueOf(limit);
        }
        Cursor cursor = Tables.database().query(table.name, null, Tables.where(conditions), Tables.args(conditions),
                null, null, orderBy, limitClause);
        List<T> result = new ArrayList<T>();
        try {
            while (cursor.moveToNext()) {
                result.add(modelClass.cast(table.read(cursor)));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    public int count(Class<?> modelClass) {
        Tables.Table table = Tables.table(modelClass);
        String where = Tables.where(conditions);
        String sql = "select count(*) from " + Tables.quote(table.name) + (where == null ? "" : " where " + where);
        Cursor cursor = Tables.database().rawQuery(sql, Tables.args(conditions));
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
