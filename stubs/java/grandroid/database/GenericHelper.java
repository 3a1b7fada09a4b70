// Stand-in for the grandroid framework, written from this app's calls (not the framework's code).
package grandroid.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * Stores objects of one class in its @Table: a column for each of the class's own non-static
 * text, integer and real fields, _id the autoincrement key. select and delete take the caller's
 * SQL tail (" where ...", " order by ...") after the table.
 */
public class GenericHelper<T extends Identifiable> {

	protected SQLiteDatabase db;
	protected Class<T> type;
	protected String table;
	protected ArrayList<Field> fields = new ArrayList<Field>();

	public GenericHelper(FaceData fd, Class<T> type) {
		this.db = fd.getDb();
		this.type = type;
		this.table = type.getAnnotation(Table.class).value();
		StringBuilder columns = new StringBuilder("\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field f : type.getDeclaredFields()) {
			String sqlType = sqlType(f.getType());
			if (Modifier.isStatic(f.getModifiers()) || sqlType == null || f.getName().equals("_id")) {
				continue;
			}
			f.setAccessible(true);
			fields.add(f);
			columns.append(", \"").append(f.getName()).append("\" ").append(sqlType);
		}
		db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (" + columns + ")");
	}

	private static String sqlType(Class<?> c) {
		if (c == String.class) {
			return "TEXT";
		}
		if (c == int.class || c == Integer.class || c == long.class || c == Long.class || c == boolean.class || c == Boolean.class) {
			return "INTEGER";
		}
		if (c == float.class || c == Float.class || c == double.class || c == Double.class) {
			return "REAL";
		}
		return null;
	}

	public ArrayList<T> select() {
		return select("");
	}

	public ArrayList<T> select(String tail) {
		ArrayList<T> list = new ArrayList<T>();
		Cursor c = db.rawQuery("SELECT * FROM " + table + tail, null);
		try {
			while (c.moveToNext()) {
				T item = type.newInstance();
				item.set_id(c.getInt(c.getColumnIndex("_id")));
				for (Field f : fields) {
					int i = c.getColumnIndex(f.getName());
					if (i >= 0 && !c.isNull(i)) {
						f.set(item, read(c, i, f.getType()));
					}
				}
				list.add(item);
			}
		} catch (Exception ex) {
			Log.e("grandroid", null, ex);
		} finally {
			c.close();
		}
		return list;
	}

	private static Object read(Cursor c, int i, Class<?> t) {
		if (t == String.class) {
			return c.getString(i);
		}
		if (t == int.class || t == Integer.class) {
			return c.getInt(i);
		}
		if (t == long.class || t == Long.class) {
			return c.getLong(i);
		}
		if (t == boolean.class || t == Boolean.class) {
			return c.getInt(i) != 0;
		}
		if (t == float.class || t == Float.class) {
			return c.getFloat(i);
		}
		return c.getDouble(i);
	}

	protected ContentValues values(T item) throws IllegalAccessException {
		ContentValues cv = new ContentValues();
		for (Field f : fields) {
			Object v = f.get(item);
			if (v == null) {
				cv.putNull(f.getName());
			} else if (v instanceof Boolean) {
				cv.put(f.getName(), (Boolean) v ? 1 : 0);
			} else if (v instanceof Float || v instanceof Double) {
				cv.put(f.getName(), ((Number) v).doubleValue());
			} else if (v instanceof Number) {
				cv.put(f.getName(), ((Number) v).longValue());
			} else {
				cv.put(f.getName(), v.toString());
			}
		}
		return cv;
	}

	public boolean insert(T item) {
		try {
			long id = db.insert(table, null, values(item));
			if (id != -1) {
				item.set_id((int) id);
				return true;
			}
		} catch (Exception ex) {
			Log.e("grandroid", null, ex);
		}
		return false;
	}

	public boolean update(T item) {
		try {
			return db.update(table, values(item), "_id = ?", new String[] { String.valueOf(item.get_id()) }) > 0;
		} catch (Exception ex) {
			Log.e("grandroid", null, ex);
			return false;
		}
	}

	public boolean delete(String tail) {
		try {
			db.execSQL("DELETE FROM " + table + tail);
			return true;
		} catch (Exception ex) {
			Log.e("grandroid", null, ex);
			return false;
		}
	}

	public boolean delete(Integer id) {
		try {
			db.delete(table, "_id = ?", new String[] { String.valueOf(id) });
			return true;
		} catch (Exception ex) {
			Log.e("grandroid", null, ex);
			return false;
		}
	}
}
