package com.dorrono.ecsdk.database.schemes;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorrono.ecsdk.api.model.ECDBExpose;
import com.google.gson.annotations.Expose;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One table of the local store. A model field is a column when it carries @ECDBExpose or @Expose
 * and holds a plain value (number, boolean, String or Date); the column has the field's name.
 * Lists and nested objects (media, locations, gps) live in their own tables. Booleans are stored
 * as 0/1 and dates as epoch milliseconds.
 */
public abstract class ECDBTable {

    public abstract String getTableName();

    /**
     * Column definitions of the CREATE TABLE statement.
     */
    protected abstract String getColumns();

    public static void onCreate(SQLiteDatabase db, ECDBTable table) {
        // IF NOT EXISTS turns a repeat call into a no-op. It never adds missing columns to an
        // existing table.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table.getTableName() + " (" + table.getColumns() + ")");
    }

    /**
     * Stored rows are not migrated: the table is dropped and created again.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, ECDBTable table) {
        // oldVersion and newVersion are ignored, so any version change loses every stored row of
        // this table.
        db.execSQL("DROP TABLE IF EXISTS " + table.getTableName());
        onCreate(db, table);
    }

    /**
     * Every column field is written, null ones as NULL, so a replace overwrites all stored
     * columns. For example, true becomes 1, and a Date of 1000 ms becomes 1000.
     */
    public static ContentValues getDataForDB(Object data) {
        ContentValues values = new ContentValues();

        for (Field field : getColumnFields(data.getClass())) {
            String column = field.getName();
            Object value;
            try {
                value = field.get(data);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }

            if (value == null) {
                values.putNull(column);
            } else if (value instanceof Date) {
                values.put(column, ((Date) value).getTime());
            } else if (value instanceof Boolean) {
                values.put(column, (Boolean) value ? 1 : 0);
            } else if (value instanceof Integer) {
                values.put(column, (Integer) value);
            } else if (value instanceof Long) {
                values.put(column, (Long) value);
            } else if (value instanceof Double) {
                values.put(column, (Double) value);
            } else if (value instanceof Float) {
                values.put(column, (Float) value);
            } else {
                // Among the column types only String reaches here, because getColumnFields admits
                // no others.
                values.put(column, value.toString());
            }
        }

        return values;
    }

    /**
     * Fills the column fields of target from the current cursor row; columns the cursor lacks
     * leave their fields as they are, and so do NULL values for primitive fields.
     */
    static <T> T readFromCursor(Cursor cursor, T target) {
        for (Field field : getColumnFields(target.getClass())) {
            int index = cursor.getColumnIndex(field.getName());
            if (index < 0) {
                continue;
            }

            Class<?> type = field.getType();
            boolean isNull = cursor.isNull(index);
            // A primitive cannot hold null, so it keeps its current value, for example 0 on a
            // fresh object.
            if (isNull && type.isPrimitive()) {
                continue;
            }

            try {
                if (isNull) {
                    field.set(target, null);
                } else if (type == int.class) {
                    field.setInt(target, cursor.getInt(index));
                } else if (type == long.class) {
                    field.setLong(target, cursor.getLong(index));
                } else if (type == boolean.class) {
                    // Any nonzero value reads as true, which matches the 0/1 written by
                    // getDataForDB.
                    field.setBoolean(target, cursor.getInt(index) != 0);
                } else if (type == double.class) {
                    field.setDouble(target, cursor.getDouble(index));
                } else if (type == float.class) {
                    field.setFloat(target, cursor.getFloat(index));
                } else if (type == Date.class) {
                    field.set(target, new Date(cursor.getLong(index)));
                } else if (type == String.class) {
                    field.set(target, cursor.getString(index));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        return target;
    }

    private static List<Field> getColumnFields(Class<?> cls) {
        List<Field> fields = new ArrayList<>();

        // Superclass fields are included, so a model subclass gets its parent's columns too. The
        // subclass's own fields come first.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                if (!field.isAnnotationPresent(ECDBExpose.class) && !field.isAnnotationPresent(Expose.class)) {
                    continue;
                }

                Class<?> type = field.getType();
                // Boxed types such as Integer or Long are skipped, along with lists and nested
                // objects. Annotating them does not make them columns.
                if (type == int.class || type == long.class || type == boolean.class || type == double.class
                        || type == float.class || type == String.class || type == Date.class) {
                    // This is required for private fields; without it, get and set throw
                    // IllegalAccessException.
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }

        return fields;
    }
}
