// The host's part under Robolectric, shared by the tests and the start:
// the song server stand-in, media info that a device's player would read from the MIDI file, and
// waiting for the app's background work. Not app code.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.sound.midi.MidiSystem;

import org.mineria.anthem.FrameMain;
import org.mineria.anthem.R;
import org.mineria.anthem.util.SelectSong;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import songserver.SongServer;

public final class Host {

	private Host() {
	}

	/** Server up, media info from the files, and no song selected by an earlier run. */
	public static void setUp() throws Exception {
		SongServer.start(new File("stubs/songserver/songs.txt"));
		ShadowMediaPlayer.setMediaInfoProvider(Host::mediaInfo);
		SelectSong.getInstance().setSong(null);
	}

	/** A MIDI file's real length, as the device's player reads it; null for what is no MIDI file. */
	static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
		try {
			String path = ReflectionHelpers.getField(source, "dataSource");
			long ms = MidiSystem.getSequence(new File(path)).getMicrosecondLength() / 1000;
			return new ShadowMediaPlayer.MediaInfo((int) ms, 0);
		} catch (Exception ex) {
			return null;
		}
	}

	public static FrameMain launch() {
		return Robolectric.buildActivity(FrameMain.class).setup().get();
	}

	/** Runs the main looper and lets background threads work until the condition holds. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException ex) {
				throw new AssertionError(ex);
			}
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void click(View v) {
		if (!v.performClick()) {
			throw new AssertionError("nothing handles a click on " + v);
		}
		idle();
	}

	/** The newest dialog that is showing and asks something (not a progress dialog), or null. */
	public static AlertDialog question() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing() ? (AlertDialog) d : null;
	}

	public static void answer(int button) {
		waitFor("a question", () -> question() != null);
		click(question().getButton(button));
	}

	/** Starts the app and lets its first update run: yes to the dialog, then every MIDI fetched. */
	public static FrameMain launchUpdated() {
		FrameMain app = launch();
		answer(AlertDialog.BUTTON_POSITIVE);
		File midi = app.getExternalFilesDir("Midi");
		waitFor("the song list and its MIDI files", () -> songRows(app).size() == 7 && midi.list().length == 6
				&& ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		return app;
	}

	public static ListView songList(FrameMain app) {
		return (ListView) app.findViewById(R.id.listview);
	}

	/** The song list's rows as "bookId name", filled by the app's own adapter. */
	public static List<String> songRows(FrameMain app) {
		ListView lv = songList(app);
		List<String> rows = new ArrayList<>();
		for (int i = 0; lv != null && i < lv.getAdapter().getCount(); i++) {
			ViewGroup row = (ViewGroup) ((ViewGroup) lv.getAdapter().getView(i, null, lv)).getChildAt(0);
			rows.add(((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText());
		}
		return rows;
	}

	/** The first view under root that shows exactly this text. */
	public static TextView text(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = text(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
