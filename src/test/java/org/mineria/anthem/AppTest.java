package org.mineria.anthem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import grandroid.database.FaceData;
import grandroid.database.GenericHelper;
import grandroid.database.Identifiable;
import host.Host;

/** The app started from FrameMain against the song server stand-in, with what the tests tap. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected FrameMain app;

	@Before
	public void startServer() throws Exception {
		Host.setUp();
	}

	protected FrameMain startUpdated() {
		return app = Host.launchUpdated();
	}

	@SuppressWarnings("unchecked")
	protected <T extends Fragment> T page() {
		Host.idle();
		return (T) app.getFragmentManager().findFragmentById(1);
	}

	/** The list row of that book id, as the ListView shows it. */
	protected ViewGroup row(String bookId) {
		ComponentList list = page();
		for (int i = 0; i < list.lv.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) ((ViewGroup) list.lv.getChildAt(i)).getChildAt(0);
			if (((TextView) row.getChildAt(0)).getText().toString().equals(bookId)) {
				return row;
			}
		}
		throw new AssertionError("no row " + bookId);
	}

	/** Taps a song's name on the list: the lyrics page opens. */
	protected void openSong(String bookId) {
		Host.click(row(bookId).getChildAt(1));
	}

	/** The list's pull-to-refresh, as the gesture ends. */
	protected void pullToRefresh() {
		SwipeRefreshLayout layout = (SwipeRefreshLayout) app.findViewById(R.id.refresh_layout);
		((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
	}

	/** Title-bar icons of the list: 0 language, 1 playlists, 2 about. */
	protected void tapTitleIcon(int index) {
		Host.click(((ViewGroup) app.btnFunc).getChildAt(index));
	}

	/** Menu tab n (1 lyrics, 2 edit, 3 sheet, 4 video, 5 player). */
	protected void tapTab(int n) {
		Host.click(menuIcon(app.vp.getRootView(), n));
	}

	private static ImageView menuIcon(View v, int n) {
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			if (g.getChildCount() == 5 && g.getChildAt(0) instanceof ImageView && g.getChildAt(4) instanceof ImageView) {
				return (ImageView) g.getChildAt(n - 1);
			}
			for (int i = 0; i < g.getChildCount(); i++) {
				ImageView found = menuIcon(g.getChildAt(i), n);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected TextView shown(String text) {
		TextView tv = Host.text(app.getWindow().getDecorView(), text);
		assertNotNull("nothing shows " + text, tv);
		return tv;
	}

	/** The activity the app started last, checked for its action and data. */
	protected Intent started(String action, String data) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(action, intent.getAction());
		assertEquals(data, intent.getDataString());
		return intent;
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The app's table of that row type. */
	protected <T extends Identifiable> GenericHelper<T> table(Class<T> type) {
		return new GenericHelper<T>(new FaceData(app, "SOHdb"), type);
	}

	protected <T extends Identifiable> ArrayList<T> rows(Class<T> type, String tail) {
		return table(type).select(tail);
	}
}
