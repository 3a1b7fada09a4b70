// Stand-in for the grandroid framework, written from this app's calls (not the framework's code).
package grandroid.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/** A dialog; Custom has no title bar, its content is all the mask's own. */
public class GDialog extends Dialog {

	public enum DialogStyle {
		Custom
	}

	public GDialog(Context context, DialogStyle style) {
		super(context);
		if (style == DialogStyle.Custom) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
	}

	public static class Builder {
		protected Context context;
		protected DialogStyle style;
		protected boolean cancelable;

		public Builder(Context context, DialogStyle style) {
			this.context = context;
			this.style = style;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public GDialog create() {
			GDialog dialog = new GDialog(context, style);
			dialog.setCancelable(cancelable);
			return dialog;
		}
	}
}
