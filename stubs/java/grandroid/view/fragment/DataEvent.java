// Stand-in for the grandroid framework, written from this app's calls (not the framework's code).
package grandroid.view.fragment;

/** A keyed message between the face and its components, with optional data. */
public class DataEvent {

	protected String key;
	protected Object data;

	public DataEvent(String key) {
		this.key = key;
	}

	public DataEvent setData(Object data) {
		this.data = data;
		return this;
	}

	public String getKey() {
		return key;
	}

	public Object getData() {
		return data;
	}
}
