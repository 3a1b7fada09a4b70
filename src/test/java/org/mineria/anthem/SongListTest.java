/*
 * Checks the start-up song list and its update from the server: the rows stored per song,
 * deletions on pull-to-refresh, the no-update and no-network paths, the check interval, search and
 * the language setting. Rows are compared as "bookId name" strings from Host.songRows, sorted by
 * book id as text, so 10, 12 and 15 come before 2.
 */
package org.mineria.anthem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ViewGroup;

import java.io.File;
import java.util.Arrays;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.mineria.anthem.dbdata.PlayListContent;
import org.mineria.anthem.dbdata.SongData;
import org.mineria.anthem.dbdata.SongLyrics;
import org.mineria.anthem.dbdata.SongName;
import org.mineria.anthem.dbdata.SongSheet;
import org.mineria.anthem.dbdata.SongVideo;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import host.Host;

/** Start and song list, its update, search and language. */
public class SongListTest extends AppTest {

	/**
	 * The seven songs after the first update, in the list's text order of book ids.
	 */
	static final String[] ALL = { "1 奇異恩典", "10 你真偉大", "12 有福的確據", "15 耶穌愛我", "2 聖哉，聖哉，聖哉", "8 平安夜", "9 Be Thou My Vision" };

	/**
	 * Noon of the given day in the default time zone. The month is given 1-based and shifted for
	 * GregorianCalendar's 0-based months.
	 */
	static long day(int year, int month, int date) {
		return new GregorianCalendar(year, month - 1, date, 12, 0).getTimeInMillis();
	}

	@Test
	public void startShowsTitleBarMenuAndTheSongsByBookId() {
		startUpdated();
		assertEquals("詩歌本", app.tvTitle.getText().toString());
		// Three title-bar icons: language, playlists and about.
		assertEquals(3, ((ViewGroup) app.btnFunc).getChildCount());
		assertEquals(2, app.vp.getAdapter().getCount());
		assertTrue(page() instanceof ComponentList);
		assertEquals(Arrays.asList(ALL), Host.songRows(app));
	}

	@Test
	public void firstUpdateStoresEachSongWithItsPartsAndMidi() {
		startUpdated();
		assertEquals(7, rows(SongData.class, "").size());
		String one = " where songBookId = '1'";
		assertEquals(4, rows(SongName.class, one).size());
		assertEquals(3, rows(SongLyrics.class, one).size());
		assertEquals(2, rows(SongSheet.class, one).size());
		assertEquals(2, rows(SongVideo.class, one).size());
		assertEquals("更新成功", toast());
		assertTrue(new File(app.getExternalFilesDir("Midi"), "1.mid").length() > 0);
		// Song 12 gets no MIDI file, so not every stored song has one.
		assertFalse(new File(app.getExternalFilesDir("Midi"), "12.mid").exists());
	}

	@Test
	public void pullToRefreshFetchesWhatChangedSinceAndDeletesRemovedSongs() {
		startUpdated();
		PlayListContent entry = new PlayListContent();
		// A playlist entry for song 8 is added so that its removal can be checked along with the
		// song.
		entry.setPlayListDataId(5);
		entry.setSongBookId("8");
		table(PlayListContent.class).insert(entry);
		// With this last fetch time, the refresh asks only for changes since then, and these
		// include song 8's removal. The removal takes the song's names, playlist entries and MIDI
		// file with it.
		app.getData().putPreference("lastGetSongListTime", String.valueOf(day(2026, 6, 1)));
		ShadowToast.reset();
		pullToRefresh();
		Host.answer(AlertDialog.BUTTON_POSITIVE);
		Host.waitFor("the save", () -> "更新成功".equals(toast()));
		assertFalse(Host.songRows(app).contains("8 平安夜"));
		assertEquals(6, Host.songRows(app).size());
		assertTrue(rows(PlayListContent.class, " where songBookId = '8'").isEmpty());
		assertTrue(rows(SongName.class, " where songBookId = '8'").isEmpty());
		assertFalse(new File(app.getExternalFilesDir("Midi"), "8.mid").exists());
	}

	@Test
	public void noUpdateOnTheServerSaysSo() {
		startUpdated();
		// With a last fetch time later than any change, nothing is new: the refresh shows a toast
		// and asks no question.
		app.getData().putPreference("lastGetSongListTime", String.valueOf(day(2026, 12, 2)));
		pullToRefresh();
		Host.waitFor("the toast", () -> "沒有新的詩歌!".equals(toast()));
		assertNull(Host.question());
	}

	@Test
	public void aCheckWithinTheIntervalAsksNothing() {
		startUpdated();
		String lastCheck = app.getData().getPreference("lastCheckUpdateSongList");
		ShadowToast.reset();
		// A relaunch right after an update keeps the stored last-check time and asks nothing,
		// since the interval has not passed.
		app = Host.launch();
		Host.idle();
		assertNull(Host.question());
		assertEquals(lastCheck, app.getData().getPreference("lastCheckUpdateSongList"));
		assertEquals(7, Host.songRows(app).size());
	}

	@Test
	public void withoutNetworkNothingIsAsked() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the launch shows a toast and never records a check time.
		shadowOf(cm).setActiveNetworkInfo(null);
		app = Host.launch();
		Host.idle();
		assertEquals("沒有網路連線!", toast());
		assertNull(app.getData().getPreference("lastCheckUpdateSongList"));
		assertNull(Host.question());
	}

	@Test
	public void searchMatchesNameBookIdAndLyricsOnceEachByBookId() {
		startUpdated();
		ComponentList list = page();
		list.etSearch.setText("瞎眼");
		assertEquals(Arrays.asList("1 奇異恩典"), Host.songRows(app));
		list.etSearch.setText("聖哉");
		assertEquals(Arrays.asList("2 聖哉，聖哉，聖哉"), Host.songRows(app));
		// Searching 1 matches book ids that contain 1. Each song appears once, and the list stays
		// in book id order.
		list.etSearch.setText("1");
		assertEquals(Arrays.asList("1 奇異恩典", "10 你真偉大", "12 有福的確據", "15 耶穌愛我"), Host.songRows(app));
		// Cancelling the search restores all seven rows.
		Host.click(shown("取消"));
		assertEquals(Arrays.asList(ALL), Host.songRows(app));
	}

	@Test
	public void languageChangesTheOrderOfNames() {
		startUpdated();
		tapTitleIcon(0);
		// Item 1 of the language dialog stores song_language as en. The names switch to English,
		// and the book id order stays.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Host.idle();
		assertEquals("en", app.getSharedPreferences("settings", 0).getString("song_language", null));
		assertEquals(Arrays.asList("1 Amazing Grace", "10 How Great Thou Art", "12 Blessed Assurance", "15 Jesus Loves Me", "2 Holy, Holy, Holy",
				"8 Silent Night", "9 Be Thou My Vision"), Host.songRows(app));
	}
}
