// Stand-in for the grandroid framework, written from this app's calls (not the framework's code).
package grandroid.action;

import android.view.View;

/** Something a button or a watcher runs. src is the view that fired it, when a view did. */
public abstract class Action {

	protected View src;

	public abstract boolean execute();

	public Action setSrc(View src) {
		this.src = src;
		return this;
	}

	/** A click on the view sets it as the action's source, then runs the action. */
	public static <T extends View> T attach(T view, final Action action) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				action.setSrc(v);
				action.execute();
			}
		});
		return view;
	}
}
