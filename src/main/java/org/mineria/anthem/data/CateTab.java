/*
 * A category tab built either from JSON keys or from an id and name. tabKey starts equal to id and
 * can be changed later, and dynamicData holds the nested category object.
 */
package org.mineria.anthem.data;

import android.util.Log;

import org.mineria.anthem.Config;
import org.json.JSONException;
import org.json.JSONObject;

public class CateTab  {
	protected String id;
	protected String name;
	protected String tabKey;
	protected String topic_tag;
	protected JSONObject dynamicData;

	public CateTab(JSONObject jo) {
		// Fields are set only when all three keys exist; otherwise every field stays null. If
		// cate_obj is not an object, the exception is logged and dynamicData stays null while id
		// and name are kept.
		if (jo.has("cate_id") && jo.has("cate_name") && jo.has("cate_obj")) {
			id = jo.optString("cate_id");
			name = jo.optString("cate_name");

			try {
				dynamicData = jo.getJSONObject("cate_obj");
			} catch (JSONException ex) {
				Log.e(Config.TAG, null, ex);
			}
			tabKey = id;
		}

	}

	public CateTab(String id, String name) {
		this.name = name;
		this.id = id;
		tabKey = this.id;
	}

	public CateTab(String id, String name, JSONObject jObj) {
		this.name = name;
		this.id = id;
		tabKey = this.id;
		this.dynamicData = jObj;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getId() {
		return id;
	}
	public String getTabKey() {
		return tabKey;
	}
	public void setTabKey(String tabKey) {
		this.tabKey = tabKey;
	}
	public void setId(String id) {
		this.id = id;
	}

	public JSONObject getDynamicData() {
		return dynamicData;
	}

	public void setDynamicData(JSONObject dynamicData) {
		this.dynamicData = dynamicData;
	}
	public String getTopic_tag() {
		return topic_tag;
	}

	@Override
	public String toString() {
		return "[" + id + "] " + name;
	}

	@Override
	public boolean equals(Object o) {
		// Compares the "[id] name" strings, so id "3" and name "News" match any object whose
		// toString is "[3] News", whatever its tabKey or dynamicData.
		return toString().equals(o.toString());
	}
}
