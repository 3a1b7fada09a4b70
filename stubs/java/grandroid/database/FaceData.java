// Stand-in for the grandroid framework, written from this app's calls (not the framework's code).
package grandroid.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

/**
 * The SQLite database of that name, the file Context.openOrCreateDatabase opens. One connection
 * per file is shared by every FaceData, so writers on other threads wait instead of failing.
 */
public class FaceData {

	private static final HashMap<String, SQLiteDatabase> OPEN = new HashMap<String, SQLiteDatabase>();

	protected SQLiteDatabase db;

	public FaceData(Context context, String name) {
		String path = context.getDatabasePath(name).getAbsolutePath();
		synchronized (OPEN) {
			db = OPEN.get(path);
			if (db == null || !db.isOpen()) {
				db = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
				OPEN.put(path, db);
			}
		}
	}

	public SQLiteDatabase getDb() {
		return db;
	}
}
