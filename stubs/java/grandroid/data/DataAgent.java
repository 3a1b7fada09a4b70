// Stand-in for the grandroid framework, written from this app's calls (not the framework's code).
package grandroid.data;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's preferences, one shared file; values are read back with the type they were put. */
public class DataAgent {

	protected SharedPreferences pref;

	public DataAgent(Context context) {
		pref = context.getSharedPreferences("grandroid", Context.MODE_PRIVATE);
	}

	public String getPreference(String key) {
		return pref.getString(key, null);
	}

	public String getPreference(String key, String def) {
		return pref.getString(key, def);
	}

	public void putPreference(String key, String value) {
		pref.edit().putString(key, value).apply();
	}

	public void putPreference(String key, int value) {
		pref.edit().putInt(key, value).apply();
	}

	public void putPreference(String key, boolean value) {
		pref.edit().putBoolean(key, value).apply();
	}

	public int getInt(String key) {
		return pref.getInt(key, 0);
	}

	public int getInt(String key, int def) {
		return pref.getInt(key, def);
	}

	public boolean getBoolean(String key, boolean def) {
		return pref.getBoolean(key, def);
	}
}
