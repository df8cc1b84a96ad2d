/*
 * Stand-in for the KJFrame library (org.kymjs.kjframe), which no registry serves: written from
 * this app's callers only. A small object store on SQLite: one table per entity class, one column
 * per field of a plain type (int, long, boolean, float, double, String); the field named _id or id
 * is the autoincrement key. Where clauses are the callers' text; values go in as parameters.
 */
package org.kymjs.kjframe;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KJDB {

	private static final Map<String, KJDB> OPEN = new HashMap<String, KJDB>();

	private final SQLiteDatabase db;

	private KJDB(SQLiteDatabase db) {
		this.db = db;
	}

	/** Opens (or creates) the database file dbName in the app's database folder. */
	public static synchronized KJDB create(Context context, String dbName) {
		String path = context.getDatabasePath(dbName).getAbsolutePath();
		KJDB kjdb = OPEN.get(path);
		if (kjdb == null || !kjdb.db.isOpen()) {
			kjdb = new KJDB(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			OPEN.put(path, kjdb);
		}
		return kjdb;
	}

	/** Inserts entity (or each element of a List) and writes the new key back into it. */
	public void save(Object entity) {
		if (entity instanceof List) {
			for (Object item : (List<?>) entity) {
				save(item);
			}
			return;
		}
		Field key = keyField(entity.getClass());
		long rowId = db.insert(table(entity.getClass()), null, values(entity, key));
		try {
			if (key.getType() == long.class) {
				key.setLong(entity, rowId);
			} else {
				key.setInt(entity, (int) rowId);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	public void update(Object entity) {
		Field key = keyField(entity.getClass());
		db.update(table(entity.getClass()), values(entity, key), key.getName() + "=?",
				new String[] { String.valueOf(read(key, entity)) });
	}

	public void delete(Object entity) {
		Field key = keyField(entity.getClass());
		db.delete(table(entity.getClass()), key.getName() + "=?",
				new String[] { String.valueOf(read(key, entity)) });
	}

	public void deleteByWhere(Class<?> cls, String where) {
		db.delete(table(cls), where, null);
	}

	public <T> List<T> findAll(Class<T> cls) {
		return query(cls, "SELECT * FROM " + table(cls));
	}

	public <T> List<T> findAllByWhere(Class<T> cls, String where) {
		return query(cls, "SELECT * FROM " + table(cls) + " WHERE " + where);
	}

	private <T> List<T> query(Class<T> cls, String sql) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.rawQuery(sql, null);
		try {
			while (cursor.moveToNext()) {
				T entity = cls.getDeclaredConstructor().newInstance();
				for (Field field : columns(cls)) {
					int index = cursor.getColumnIndex(field.getName());
					if (index < 0 || cursor.isNull(index)) {
						continue;
					}
					Class<?> type = field.getType();
					if (type == String.class) {
						field.set(entity, cursor.getString(index));
					} else if (type == int.class) {
						field.setInt(entity, cursor.getInt(index));
					} else if (type == long.class) {
						field.setLong(entity, cursor.getLong(index));
					} else if (type == boolean.class) {
						field.setBoolean(entity, cursor.getInt(index) != 0);
					} else if (type == float.class) {
						field.setFloat(entity, cursor.getFloat(index));
					} else {
						field.setDouble(entity, cursor.getDouble(index));
					}
				}
				list.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	/** Creates the class's table on first use; the key column is left out of the values. */
	private String table(Class<?> cls) {
		String name = cls.getSimpleName();
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (");
		Field key = keyField(cls);
		sql.append(key.getName()).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : columns(cls)) {
			if (!field.equals(key)) {
				Class<?> type = field.getType();
				String kind = type == String.class ? "TEXT"
						: type == float.class || type == double.class ? "REAL" : "INTEGER";
				sql.append(", ").append(field.getName()).append(' ').append(kind);
			}
		}
		db.execSQL(sql.append(')').toString());
		return name;
	}

	private static ContentValues values(Object entity, Field key) {
		ContentValues values = new ContentValues();
		for (Field field : columns(entity.getClass())) {
			if (field.equals(key)) {
				continue;
			}
			Object value = read(field, entity);
			if (value == null) {
				values.putNull(field.getName());
			} else if (value instanceof Boolean) {
				values.put(field.getName(), (Boolean) value ? 1 : 0);
			} else {
				values.put(field.getName(), value.toString());
			}
		}
		return values;
	}

	private static Object read(Field field, Object entity) {
		try {
			return field.get(entity);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Field keyField(Class<?> cls) {
		for (Field field : columns(cls)) {
			if (field.getName().equals("_id") || field.getName().equals("id")) {
				return field;
			}
		}
		throw new IllegalArgumentException(cls.getName() + " has no _id or id field");
	}

	private static List<Field> columns(Class<?> cls) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : cls.getDeclaredFields()) {
			Class<?> type = field.getType();
			boolean plain = type == String.class || type == int.class || type == long.class
					|| type == boolean.class || type == float.class || type == double.class;
			int modifiers = field.getModifiers();
			if (plain && !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}
}
