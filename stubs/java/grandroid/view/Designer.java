// Stand-in for the grandroid framework, written from this app's calls (not the framework's code).
package grandroid.view;

import android.view.View;

/** A maker's house style. This app sets none, so a view keeps its own look. */
public class Designer {

	public <T extends View> T stylise(T view) {
		return view;
	}
}
