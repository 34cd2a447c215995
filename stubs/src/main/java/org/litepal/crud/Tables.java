// Stand-in for LitePal 1.x (org.litepal), which no registry serves: the internal part of the small
// ORM behind DataSupport. It opens the SQLite database named in assets/litepal.xml (<dbname>), creates
// the tables of the classes listed there (<mapping class>) and creates or widens any other model's
// table on its first use. A table is named after the model's simple class name and has an "id"
// primary key plus one lower-case column per field of a basic type (numbers, boolean, char, String,
// Date, byte[]) that is neither static nor marked @Column(ignore = true).
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.Xml;

import org.litepal.LitePalApplication;
import org.litepal.annotation.Column;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Tables {

    private static final String TAG = "LitePal";
    private static final String CONFIG_FILE = "litepal.xml";
    private static final String DEFAULT_DB_NAME = "litepal.db";

    private static SQLiteDatabase database;
    private static final Map<Class<?>, Table> TABLES = new HashMap<Class<?>, Table>();

    private Tables() {
    }

    static synchronized SQLiteDatabase database() {
        if (database == null || !database.isOpen()) {
            Context context = LitePalApplication.getContext();
            List<String> mappings = new ArrayList<String>();
            String dbName = readConfig(context, mappings);
            database = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
            TABLES.clear();
            for (String className : mappings) {
                try {
                    table(Class.forName(className, true, context.getClassLoader()));
                } catch (ClassNotFoundException e) {
                    Log.e(TAG, "mapped class not found: " + className);
                }
            }
        }
        return database;
    }

    /**
     * The mapping of a model class; its table is created or given missing columns first.
     */
    static synchronized Table table(Class<?> modelClass) {
        SQLiteDatabase db = database();
        Table table = TABLES.get(modelClass);
        if (table == null) {
            table = new Table(modelClass);
            table.createOrAlter(db);
            TABLES.put(modelClass, table);
        }
        return table;
    }

    /**
     * Reads the database name and the mapped class names from assets/litepal.xml, if present.
     */
    private static String readConfig(Context context, List<String> mappings) {
        String dbName = null;
        InputStream in = null;
        try {
            in = context.getAssets().open(CONFIG_FILE);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("dbname".equals(parser.getName())) {
                    dbName = parser.getAttributeValue(null, "value");
                } else if ("mapping".equals(parser.getName())) {
                    String className = parser.getAttributeValue(null, "class");
                    if (className != null && !className.trim().isEmpty()) {
                        mappings.add(className.trim());
                    }
                }
            }
        } catch (IOException | XmlPullParserException e) {
            // no litepal.xml: default name, tables made on first use
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing left to read
                }
            }
        }
        if (dbName == null || dbName.trim().isEmpty()) {
            return DEFAULT_DB_NAME;
        }
        dbName = dbName.trim();
        return dbName.endsWith(".db") ? dbName : dbName + ".db";
    }

    /**
     * "where" of conditions: element 0, or null.
     */
    static String where(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    /**
     * The bound arguments of conditions: every element after the first, or null.
     */
    static String[] args(String[] conditions) {
        if (conditions == null || conditions.length <= 1) {
            return null;
        }
        return Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    static String quote(String identifier) {
        return "\"" + identifier + "\"";
    }

    static void put(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof String) {
            values.put(key, (String) value);
        } else if (value instanceof Integer) {
            values.put(key, (Integer) value);
        } else if (value instanceof Long) {
            values.put(key, (Long) value);
        } else if (value instanceof Short) {
            values.put(key, (Short) value);
        } else if (value instanceof Byte) {
            values.put(key, (Byte) value);
        } else if (value instanceof Float) {
            values.put(key, (Float) value);
        } else if (value instanceof Double) {
            values.put(key, (Double) value);
        } else if (value instanceof Boolean) {
            values.put(key, (Boolean) value ? 1 : 0);
        } else if (value instanceof Character) {
            values.put(key, String.valueOf(value));
        } else if (value instanceof Date) {
            values.put(key, ((Date) value).getTime());
        } else if (value instanceof byte[]) {
            values.put(key, (byte[]) value);
        } else {
            values.put(key, value.toString());
        }
    }

    /**
     * One model class and its columns.
     */
    static final class Table {
        final Class<?> modelClass;
        final String name;
        final List<Field> fields = new ArrayList<Field>();
        Field idField;

        Table(Class<?> modelClass) {
            this.modelClass = modelClass;
            this.name = modelClass.getSimpleName();
            for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || field.isSynthetic() || sqlType(field.getType()) == null) {
                        continue;
                    }
                    Column column = field.getAnnotation(Column.class);
                    if (column != null && column.ignore()) {
                        continue;
                    }
                    field.setAccessible(true);
                    if (isIdName(field.getName())) {
                        // the "id" column is the primary key; only a whole-number field can mirror it
                        if (idField == null && isIdType(field.getType())) {
                            idField = field;
                        }
                        continue;
                    }
                    fields.add(field);
                }
            }
        }

        static String column(Field field) {
            return field.getName().toLowerCase(Locale.US);
        }

        private static boolean isIdName(String name) {
            return "id".equalsIgnoreCase(name) || "_id".equalsIgnoreCase(name);
        }

        private static boolean isIdType(Class<?> type) {
            return type == int.class || type == long.class || type == Integer.class || type == Long.class;
        }

        private static String sqlType(Class<?> type) {
            if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                    || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                    || type == boolean.class || type == Boolean.class || type == Date.class) {
                return "integer";
            }
            if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
                return "real";
            }
            if (type == String.class || type == char.class || type == Character.class) {
                return "text";
            }
            if (type == byte[].class) {
                return "blob";
            }
            return null;
        }

        void createOrAlter(SQLiteDatabase db) {
            StringBuilder sql = new StringBuilder("create table if not exists ").append(quote(name))
                    .append(" (id integer primary key autoincrement");
            for (Field field : fields) {
                sql.append(", ").append(quote(column(field))).append(' ').append(sqlType(field.getType()));
            }
            db.execSQL(sql.append(')').toString());

            Set<String> existing = new HashSet<String>();
            Cursor cursor = db.rawQuery("pragma table_info(" + quote(name) + ")", null);
            try {
                int nameIndex = cursor.getColumnIndex("name");
                while (cursor.moveToNext()) {
                    existing.add(cursor.getString(nameIndex).toLowerCase(Locale.US));
                }
            } finally {
                cursor.close();
            }
            for (Field field : fields) {
                if (!existing.contains(column(field))) {
                    db.execSQL("alter table " + quote(name) + " add column " + quote(column(field))
                            + " " + sqlType(field.getType()));
                }
            }
        }

        Object newInstance() throws ReflectiveOperationException {
            Constructor<?> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        }

        /**
         * The column values of model. With skipDefaults, a field that still holds the value a newly
         * constructed model has (0, false, null or its initializer's value) is left out.
         */
        ContentValues values(Object model, boolean skipDefaults) {
            Object empty = null;
            if (skipDefaults) {
                try {
                    empty = newInstance();
                } catch (ReflectiveOperationException e) {
                    empty = null;
                }
            }
            ContentValues values = new ContentValues();
            for (Field field : fields) {
                Object value = get(field, model);
                if (skipDefaults && isDefault(field, value, empty)) {
                    continue;
                }
                put(values, quote(column(field)), value);
            }
            return values;
        }

        private static boolean isDefault(Field field, Object value, Object empty) {
            Object defaultValue;
            if (empty != null) {
                defaultValue = get(field, empty);
            } else if (field.getType().isPrimitive()) {
                defaultValue = primitiveDefault(field.getType());
            } else {
                defaultValue = null;
            }
            if (value instanceof byte[] && defaultValue instanceof byte[]) {
                return Arrays.equals((byte[]) value, (byte[]) defaultValue);
            }
            return value == null ? defaultValue == null : value.equals(defaultValue);
        }

        private static Object primitiveDefault(Class<?> type) {
            if (type == boolean.class) {
                return Boolean.FALSE;
            }
            if (type == char.class) {
                return '\0';
            }
            if (type == float.class) {
                return 0f;
            }
            if (type == double.class) {
                return 0d;
            }
            if (type == long.class) {
                return 0L;
            }
            if (type == short.class) {
                return (short) 0;
            }
            if (type == byte.class) {
                return (byte) 0;
            }
            return 0;
        }

        private static Object get(Field field, Object model) {
            try {
                return field.get(model);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        void setId(Object model, long id) {
            if (idField == null) {
                return;
            }
            try {
                Class<?> type = idField.getType();
                if (type == int.class || type == Integer.class) {
                    idField.set(model, (int) id);
                } else {
                    idField.set(model, id);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * A model built from the cursor's current row. Columns that are absent or null leave the
         * field as the constructor set it.
         */
        Object read(Cursor cursor) {
            Object model;
            try {
                model = newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + modelClass.getName(), e);
            }
            try {
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(column(field));
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    field.set(model, value(cursor, index, field.getType()));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            int idIndex = cursor.getColumnIndex("id");
            if (idIndex >= 0 && !cursor.isNull(idIndex)) {
                long id = cursor.getLong(idIndex);
                setId(model, id);
                if (model instanceof DataSupport) {
                    ((DataSupport) model).setBaseObjId(id);
                }
            }
            return model;
        }

        private static Object value(Cursor cursor, int index, Class<?> type) {
            if (type == int.class || type == Integer.class) {
                return cursor.getInt(index);
            }
            if (type == long.class || type == Long.class) {
                return cursor.getLong(index);
            }
            if (type == short.class || type == Short.class) {
                return cursor.getShort(index);
            }
            if (type == byte.class || type == Byte.class) {
                return (byte) cursor.getInt(index);
            }
            if (type == boolean.class || type == Boolean.class) {
                return cursor.getInt(index) != 0;
            }
            if (type == float.class || type == Float.class) {
                return cursor.getFloat(index);
            }
            if (type == double.class || type == Double.class) {
                return cursor.getDouble(index);
            }
            if (type == char.class || type == Character.class) {
                String s = cursor.getString(index);
                return s.isEmpty() ? '\0' : s.charAt(0);
            }
            if (type == Date.class) {
                return new Date(cursor.getLong(index));
            }
            if (type == byte[].class) {
                return cursor.getBlob(index);
            }
            return cursor.getString(index);
        }
    }
}
