// Stand-in for the grandroid framework, written from this app's calls (not the framework's code).
package grandroid.action;

import android.content.Context;

import grandroid.view.Face;

/**
 * Goes back one page: asks the current component first, then shows the newest history entry
 * again, or finishes the activity when the history is empty.
 */
public class BackAction extends ContextAction {

	public BackAction(Context context) {
		super(context);
	}

	@Override
	public boolean execute(Context context) {
		return ((Face) context).goBack();
	}
}
