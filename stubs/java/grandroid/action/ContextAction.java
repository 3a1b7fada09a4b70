// Stand-in for the grandroid framework, written from this app's calls (not the framework's code).
package grandroid.action;

import android.content.Context;

/** An action that runs with the context it was made with. */
public abstract class ContextAction extends Action {

	protected Context context;

	public ContextAction(Context context) {
		this.context = context;
	}

	public abstract boolean execute(Context context);

	@Override
	public boolean execute() {
		return execute(context);
	}
}
