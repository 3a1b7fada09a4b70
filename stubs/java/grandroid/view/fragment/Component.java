// Stand-in for the grandroid framework, written from this app's calls (not the framework's code).
package grandroid.view.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import grandroid.action.Action;
import grandroid.data.DataAgent;
import grandroid.view.Face;
import grandroid.view.LayoutMaker;

/** A page of a Face: builds its views with a LayoutMaker and talks through data events. */
public class Component extends Fragment {

	protected Face face;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		face = (Face) context;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LayoutMaker maker = createLayoutMaker();
		onCreateView(maker, savedInstanceState);
		return maker.getRoot();
	}

	public void onCreateView(LayoutMaker maker, Bundle savedInstanceState) {
	}

	public LayoutMaker createLayoutMaker() {
		LinearLayout root = new LinearLayout(face);
		root.setOrientation(LinearLayout.VERTICAL);
		return new LayoutMaker(face, root);
	}

	public void watchEvent(String key) {
		face.watchEvent(key, this);
	}

	public void fireDataEvent(String key) {
		fireDataEvent(key, null);
	}

	public void fireDataEvent(String key, Object data) {
		face.notifyEvent(new DataEvent(key).setData(data), this);
	}

	public void onDataEvent(DataEvent event, boolean firedBySelf) {
	}

	public DataAgent getData() {
		return face.getData();
	}

	public <T extends View> T setButtonEvent(T view, Action action) {
		return face.setButtonEvent(view, action);
	}

	/** false keeps the page; true lets the back action go on. */
	public boolean onBackPressed() {
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		face.unwatchEvents(this);
	}
}
