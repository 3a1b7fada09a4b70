/*
 * Abstract base for the app's screen components, built on the grandroid Component and LayoutMaker
 * classes. When its view is created it subscribes to "SONG_DATA_CHANGE", and each such event is
 * routed to the updateShowData hook. On every resume it broadcasts its UISetting as a "UI_CHANGE"
 * event. createLayoutMaker keeps the builder in the maker field and gives each screen a 1080
 * design width and the shared background colour. It also offers helpers for name-based string
 * lookup, title events, hiding the keyboard and refreshing a list in place.
 */
package org.mineria.anthem;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import grandroid.database.FaceData;
import grandroid.view.LayoutMaker;
import grandroid.view.fragment.Component;
import grandroid.view.fragment.DataEvent;

public abstract class ComponentBase extends Component {

	protected LayoutMaker maker;

	protected String adid;

	protected FaceData fd;

	@Override
	public void onCreateView(LayoutMaker maker, Bundle savedInstanceState) {
		// The subscription is registered before the base view creation runs, so this component
		// receives song-data events from then on.
		watchEvent("SONG_DATA_CHANGE");
		super.onCreateView(maker, savedInstanceState);
	}

	/**
	 * Resolves a string resource from its name at runtime rather than a compile-time id.
	 */
	protected String getString(String name) {
		String pack = getActivity().getPackageName();
		int id = getResources().getIdentifier(name, "string", pack);
		return getString(id);
	}

	/**
	 * Default bar configuration broadcast on resume; subclasses override it to change the flags or
	 * add a title.
	 */
	protected UISetting getUISetting() {
		return new UISetting(true, false, false);
	}

	/**
	 * Empty hook called on each "SONG_DATA_CHANGE" event; subclasses override it to redraw their
	 * data.
	 */
	public void updateShowData() {

	};

	@Override
	public void onDataEvent(DataEvent event, boolean firedBySelf) {
		super.onDataEvent(event, firedBySelf);
		if (event.getKey().equals("SONG_DATA_CHANGE"))
			updateShowData();
	}

	@Override
	public LayoutMaker createLayoutMaker() {
		maker = super.createLayoutMaker();
		// Scalable sizes and paddings used later by subclasses are measured against this 1080-wide
		// design.
		maker.setDrawableDesignWidth(face, 1080);
		maker.getLastLayout().setBackgroundColor(Config.COLOR_COMMON_BG);
		return maker;
	}

	public void titleChange(String name) {
		fireDataEvent("TITLE_CHANGE", name);
	}

	public void hideKeyboard() {
		try {
			View view = face.getCurrentFocus();
			if (view != null) {
				InputMethodManager imm = (InputMethodManager) face.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		} catch (Exception ex) {
			Log.e("SongOfHeaven", null, ex);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		fireDataEvent("UI_CHANGE", getUISetting());
	}

	/**
	 * Re-selects the current first visible row at its current pixel offset, which keeps the scroll
	 * position while the list redraws; an empty list uses offset 0.
	 */
	public void updateListView(ListView lv) {
		try {
			View v = lv.getChildAt(0);
			int top = (v == null) ? 0 : v.getTop();
			int pos = lv.getFirstVisiblePosition();
			lv.setSelectionFromTop(pos, top);
		} catch (Exception ex) {
			Log.e("SongOfHeaven", null, ex);
		}
	}
}
