// Stand-in for the grandroid framework, written from this app's calls (not the framework's code).
package grandroid.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over objects: a row view is made by createRowView and filled by fillRowView
 * each time it is shown. Unless newRowEachTime, a row recycled by the list is filled again as it
 * is.
 */
public abstract class ObjectAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> list;
	protected boolean newRowEachTime;

	public ObjectAdapter(Context context, List<T> list, boolean newRowEachTime) {
		this.context = context;
		this.list = list == null ? new ArrayList<T>() : list;
		this.newRowEachTime = newRowEachTime;
	}

	public abstract View createRowView(int index, T item);

	public abstract void fillRowView(int index, View view, T item) throws Exception;

	public void setList(List<T> list) {
		this.list = list == null ? new ArrayList<T>() : list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		T item = getItem(position);
		View v = (convertView == null || newRowEachTime) ? createRowView(position, item) : convertView;
		try {
			fillRowView(position, v, item);
		} catch (Exception ex) {
			Log.e("grandroid", null, ex);
		}
		return v;
	}
}
