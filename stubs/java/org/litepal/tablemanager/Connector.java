package org.litepal.tablemanager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.LitePalApplication;
import org.litepal.crud.DataSupport;
import org.xmlpull.v1.XmlPullParser;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Replacement for LitePal's table manager (LitePal is not served by a registry). One SQLite file,
 * the file named by <dbname> in assets/litepal.xml (default "litepal"), opened from LitePalApplication's Context. Each model class (a subclass of
 * DataSupport) has a table named after its simple class name in lower case, with an auto "id"
 * INTEGER PRIMARY KEY and one column per non-static, non-transient field of a String, primitive
 * or boxed type, named exactly as the field. A model's own numeric "id" field is that key column;
 * a model whose "id" is text (an id from the server, as in the project's schemas) keeps it as a
 * plain column and the key is "yx_id".
 * Tables are made on first use; the classes listed as &lt;mapping class="..."/&gt; in
 * assets/litepal.xml (if present) get theirs when the database is first opened, so that plain
 * SQL on getDatabase() finds them.
 */
public class Connector {

    private static String sDbName = "litepal";

    private static SQLiteOpenHelper sHelper;
    private static final Map<Class<?>, List<Field>> sFields = new HashMap<>();

    public static synchronized SQLiteDatabase getDatabase() {
        Context context = LitePalApplication.getContext();
        if (sHelper == null) {
            // one database for the process; the project's table classes hold on to it
            sFields.clear();
            List<String> mappings = readMappings(context);
            // The helper here is always version 1, with empty onCreate and onUpgrade, and any
            // version in litepal.xml is ignored. LitePal opens the database at the configured
            // version and updates its tables on upgrade; here, tables are only created or given
            // new columns by fields().
            sHelper = new SQLiteOpenHelper(context, sDbName + ".db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            for (String name : mappings) {
                try {
                    table(Class.forName(name));
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException("litepal.xml maps a missing class " + name, e);
                }
            }
        }
        return sHelper.getWritableDatabase();
    }

    /** The table of a model class, created (or given the columns it lacks) on first call. */
    public static String table(Class<?> model) {
        fields(model);
        return model.getSimpleName().toLowerCase(Locale.ROOT);
    }

    /** The fields of a model class that are stored, one column each; ensures the table. */
    public static synchronized List<Field> fields(Class<?> model) {
        SQLiteDatabase db = getDatabase();
        List<Field> fields = sFields.get(model);
        if (fields != null) {
            return fields;
        }
        fields = new ArrayList<>();
        for (Class<?> c = model; c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !f.isSynthetic()
                        && sqlType(f.getType()) != null) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        String table = model.getSimpleName().toLowerCase(Locale.ROOT);
        boolean textId = false;
        for (Field f : fields) {
            textId |= f.getName().equalsIgnoreCase("id") && f.getType() == String.class;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                .append(textId ? " (yx_id" : " (id").append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields) {
            if (textId || !f.getName().equalsIgnoreCase("id")) {
                sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
            }
        }
        db.execSQL(sql.append(')').toString());
        // a table made before (by an older model or by plain SQL) gets the columns it lacks
        Set<String> have = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            while (cursor.moveToNext()) {
                have.add(cursor.getString(1).toLowerCase(Locale.ROOT));
            }
        } finally {
            cursor.close();
        }
        for (Field f : fields) {
            if (!have.contains(f.getName().toLowerCase(Locale.ROOT))) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + f.getName() + " " + sqlType(f.getType()));
            }
        }
        sFields.put(model, fields);
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        return null;
    }

    private static List<String> readMappings(Context context) {
        List<String> names = new ArrayList<>();
        // Without assets/litepal.xml, the mapping list here is simply empty and the name stays
        // "litepal", unlike LitePal, whose parser throws when it cannot find the file.
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e == XmlPullParser.START_TAG && "mapping".equals(parser.getName())) {
                    names.add(parser.getAttributeValue(null, "class"));
                } else if (e == XmlPullParser.START_TAG && "dbname".equals(parser.getName())) {
                    sDbName = parser.getAttributeValue(null, "value");
                }
            }
        } catch (FileNotFoundException e) {
            // no litepal.xml: every table is made on first use
        } catch (Exception e) {
            throw new IllegalStateException("unreadable assets/litepal.xml", e);
        }
        return names;
    }
}
