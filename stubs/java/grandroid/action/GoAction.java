// Stand-in for the grandroid framework, written from this app's calls (not the framework's code).
package grandroid.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import grandroid.view.Face;
import grandroid.view.fragment.Component;

/**
 * Shows a new component in the face's container, keeping the page it leaves in the face's
 * history unless forgetCurrentFace was called. FLAG_ACTIVITY_CLEAR_TOP first drops the newest
 * history entry of the target class and everything above it.
 */
public class GoAction extends ContextAction {

	protected Class<? extends Component> target;
	protected int containerId;
	protected Bundle args;
	protected boolean forget;
	protected boolean clearTop;

	public GoAction(Context context, Class<? extends Component> target, int containerId) {
		super(context);
		this.target = target;
		this.containerId = containerId;
	}

	public GoAction setFlag(int flag) {
		clearTop = (flag & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
		return this;
	}

	public GoAction forgetCurrentFace() {
		forget = true;
		return this;
	}

	public GoAction addBundleObject(String key, Object value) {
		if (args == null) {
			args = new Bundle();
		}
		if (value instanceof Boolean) {
			args.putBoolean(key, (Boolean) value);
		} else {
			args.putString(key, String.valueOf(value));
		}
		return this;
	}

	@Override
	public boolean execute(Context context) {
		Face face = (Face) context;
		if (clearTop) {
			face.clearHistoryDownTo(target);
		}
		if (!forget) {
			face.pushCurrentPage();
		}
		face.showPage(new Face.Page(target, args, containerId));
		return true;
	}
}
