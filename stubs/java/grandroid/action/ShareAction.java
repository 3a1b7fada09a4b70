// Stand-in for the grandroid framework, written from this app's calls (not the framework's code).
package grandroid.action;

import android.content.Context;
import android.content.Intent;

/** Sends a text to one app with ACTION_SEND. */
public class ShareAction extends ContextAction {

	protected String packageName;
	protected String content;

	public ShareAction(Context context) {
		super(context);
	}

	public ShareAction setPackage(String packageName) {
		this.packageName = packageName;
		return this;
	}

	public ShareAction setContent(String content) {
		this.content = content;
		return this;
	}

	@Override
	public boolean execute(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, content);
		intent.setPackage(packageName);
		context.startActivity(intent);
		return true;
	}
}
