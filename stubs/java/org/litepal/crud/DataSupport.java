package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.tablemanager.Connector;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Replacement for LitePal's model base class (LitePal is not served by a registry): a small ORM
 * over Android's SQLite. Tables and columns are described in org.litepal.tablemanager.Connector.
 * Conditions are LitePal's: the SQL clause first ("vin = ? and uid = ?"), then its arguments;
 * none means every row.
 */
public class DataSupport {

    private static final String ROWID = "litepal_rowid";

    /** The rowid of the row this object was saved to or read from; 0 while unsaved. */
    private long baseObjId;

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery().where(conditions);
    }

    /** Only these columns are read; the other fields keep their defaults. */
    public static ClusterQuery select(String... columns) {
        ClusterQuery query = new ClusterQuery();
        query.mColumns = columns;
        return query;
    }

    public static ClusterQuery order(String column) {
        return new ClusterQuery().order(column);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null, null, null);
    }

    /** Deletes the rows that match; returns how many. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String table = Connector.table(modelClass);
        return Connector.getDatabase().delete(table, clause(conditions), args(conditions));
    }

    /** Writes values (column name to value) into the rows that match; returns how many. */
    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        String table = Connector.table(modelClass);
        return Connector.getDatabase().update(table, values, clause(conditions), args(conditions));
    }

    /**
     * Inserts this object as a new row, or rewrites its row if it was saved or read before. A
     * model's own "id" field is written only when set (non-zero); else it receives the new id.
     */
    public boolean save() {
        // Failures in table setup, reflection or SQL leave save() here as exceptions, unlike
        // LitePal, whose save() catches them and returns false.
        String table = Connector.table(getClass());
        List<Field> fields = Connector.fields(getClass());
        SQLiteDatabase db = Connector.getDatabase();
        ContentValues values = new ContentValues();
        Field idField = null;
        for (Field f : fields) {
            Object value = get(f);
            if (f.getName().equalsIgnoreCase("id")) {
                idField = f;
                if (isDefault(value)) {
                    continue;
                }
            }
            put(values, f.getName(), value);
        }
        if (baseObjId > 0) {
            return db.update(table, values, "rowid = ?", new String[]{String.valueOf(baseObjId)}) > 0;
        }
        long rowId = db.insert(table, "id", values);
        if (rowId == -1) {
            return false;
        }
        baseObjId = rowId;
        if (idField != null && isDefault(get(idField))) {
            set(idField, read(rowId, idField.getType()));
        }
        return true;
    }

    /**
     * Writes the fields of this object that hold a non-default value (not null, 0 or false) into
     * the rows that match; returns how many.
     */
    public int updateAll(String... conditions) {
        String table = Connector.table(getClass());
        ContentValues values = new ContentValues();
        for (Field f : Connector.fields(getClass())) {
            Object value = get(f);
            if (!isDefault(value) && !f.getName().equalsIgnoreCase("id")) {
                put(values, f.getName(), value);
            }
        }
        if (values.size() == 0) {
            return 0;
        }
        return Connector.getDatabase().update(table, values, clause(conditions), args(conditions));
    }

    static <T> List<T> query(Class<T> modelClass, String[] columns, String[] conditions, String orderBy) {
        String table = Connector.table(modelClass);
        List<Field> fields = Connector.fields(modelClass);
        String[] select = new String[columns == null ? 2 : columns.length + 1];
        select[0] = "rowid AS " + ROWID;
        if (columns == null) {
            select[1] = "*";
        } else {
            System.arraycopy(columns, 0, select, 1, columns.length);
        }
        Cursor cursor = Connector.getDatabase().query(table, select, clause(conditions), args(conditions),
                null, null, orderBy);
        ArrayList<T> list = new ArrayList<>();
        try {
            // columns are matched to fields without regard to case, as SQLite names them
            String[] names = cursor.getColumnNames();
            int[] index = new int[fields.size()];
            for (int i = 0; i < index.length; i++) {
                index[i] = -1;
                for (int j = 1; j < names.length && index[i] < 0; j++) {
                    if (names[j].equalsIgnoreCase(fields.get(i).getName())) {
                        index[i] = j;
                    }
                }
            }
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T model = constructor.newInstance();
                ((DataSupport) model).baseObjId = cursor.getLong(0);
                for (int i = 0; i < index.length; i++) {
                    if (index[i] >= 0 && !cursor.isNull(index[i])) {
                        Field f = fields.get(i);
                        f.set(model, read(cursor, index[i], f.getType()));
                    }
                }
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("cannot build " + modelClass.getName(), e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static boolean isDefault(Object value) {
        return value == null || Boolean.FALSE.equals(value)
                || (value instanceof Character && (Character) value == 0)
                || (value instanceof Number && ((Number) value).doubleValue() == 0);
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Double || value instanceof Float) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(column, ((Number) value).longValue());
        } else {
            values.put(column, value.toString());
        }
    }

    private static Object read(Cursor cursor, int i, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(i);
        }
        if (type == char.class || type == Character.class) {
            String s = cursor.getString(i);
            return s.isEmpty() ? (char) 0 : s.charAt(0);
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return read(cursor.getDouble(i), type);
        }
        return read(cursor.getLong(i), type);
    }

    /** A number as the given field type. */
    private static Object read(Number n, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return n.intValue();
        }
        if (type == short.class || type == Short.class) {
            return n.shortValue();
        }
        if (type == byte.class || type == Byte.class) {
            return n.byteValue();
        }
        if (type == boolean.class || type == Boolean.class) {
            return n.longValue() != 0;
        }
        if (type == double.class || type == Double.class) {
            return n.doubleValue();
        }
        if (type == float.class || type == Float.class) {
            return n.floatValue();
        }
        if (type == String.class) {
            return n.toString();
        }
        return n.longValue();
    }

    private Object get(Field f) {
        try {
            return f.get(this);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private void set(Field f, Object value) {
        try {
            f.set(this, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
