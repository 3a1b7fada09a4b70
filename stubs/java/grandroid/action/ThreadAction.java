// Stand-in for the grandroid framework, written from this app's calls (not the framework's code).
package grandroid.action;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Runs execute(context) on a background thread as soon as it is constructed. With a message, a
 * progress dialog shows meanwhile; afterwards the dialog goes and the follow-up action runs on the
 * main thread. Without one, the thread runs at the given android.os.Process thread priority.
 */
public abstract class ThreadAction extends ContextAction {

	protected ProgressDialog dialog;

	public ThreadAction(final Context context, final String title, final String message, final Action after) {
		super(context);
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			@Override
			public void run() {
				dialog = ProgressDialog.show(context, title, message);
			}
		});
		start(android.os.Process.THREAD_PRIORITY_DEFAULT, new Runnable() {
			@Override
			public void run() {
				main.post(new Runnable() {
					@Override
					public void run() {
						if (dialog != null) {
							dialog.dismiss();
						}
						if (after != null) {
							after.execute();
						}
					}
				});
			}
		});
	}

	public ThreadAction(Context context, int priority) {
		super(context);
		start(priority, null);
	}

	private void start(final int priority, final Runnable then) {
		new Thread() {
			@Override
			public void run() {
				try {
					android.os.Process.setThreadPriority(priority);
					execute(context);
				} catch (Exception ex) {
					Log.e("grandroid", null, ex);
				}
				if (then != null) {
					then.run();
				}
			}
		}.start();
	}
}
