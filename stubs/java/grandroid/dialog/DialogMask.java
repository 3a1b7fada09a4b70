// Stand-in for the grandroid framework, written from this app's calls (not the framework's code).
package grandroid.dialog;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import grandroid.action.Action;
import grandroid.view.LayoutMaker;

/** A dialog whose content a subclass builds in setupMask with a LayoutMaker. */
public abstract class DialogMask {

	protected Context context;
	protected GDialog dialog;
	protected boolean cancelable;

	public DialogMask(Context context) {
		this.context = context;
	}

	public abstract boolean setupMask(Context context, GDialog.Builder builder, LayoutMaker maker) throws Exception;

	public DialogMask cancelable() {
		cancelable = true;
		return this;
	}

	public void show(GDialog.DialogStyle style) {
		GDialog.Builder builder = new GDialog.Builder(context, style).setCancelable(cancelable);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		LayoutMaker maker = new LayoutMaker(context, root);
		try {
			dialog = builder.create();
			if (setupMask(context, builder, maker)) {
				dialog.setContentView(root);
				dialog.show();
			}
		} catch (Exception ex) {
			Log.e("grandroid", null, ex);
		}
	}

	public <T extends View> T setButtonEvent(T view, final Action action) {
		return Action.attach(view, action);
	}
}
