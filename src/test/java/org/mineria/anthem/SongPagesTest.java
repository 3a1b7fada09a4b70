/*
 * Tests a song's pages and its MIDI player by driving the app activity under Robolectric. Each
 * test starts the updated app and opens a song by its book id, then switches tabs or pager pages.
 * It checks views, database rows, files and the shared SelectSong song. Private widgets are read
 * through ReflectionHelpers. Background downloads and playback are awaited with Host.waitFor,
 * which keeps idling the main looper until its condition holds or 30 seconds pass.
 */
package org.mineria.anthem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

import javax.sound.midi.MidiSystem;

import org.junit.Test;
import org.mineria.anthem.data.Song;
import org.mineria.anthem.dbdata.SongData;
import org.mineria.anthem.dbdata.SongLyrics;
import org.mineria.anthem.dbdata.SongSheet;
import org.mineria.anthem.dbdata.SongVideo;
import org.mineria.anthem.util.SelectSong;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import grandroid.database.GenericHelper;
import grandroid.fancyview.zoomableimage.ImageZoomView;
import host.Host;

/** A song's pages and the player. */
public class SongPagesTest extends AppTest {

	@Test
	public void openingASongFillsItAndShowsItsLyricsPageFetchingAMissingMidi() {
		startUpdated();
		File midi = new File(app.getExternalFilesDir("Midi"), "2.mid");
		// Deleting the file must succeed, so the update had already fetched 2.mid; opening the
		// song then has to fetch it again.
		assertTrue(midi.delete());
		openSong("2");
		assertTrue(page() instanceof ComponentLyricsShow);
		assertEquals("2 聖哉，聖哉，聖哉", app.tvTitle.getText().toString());
		assertEquals(2, SelectSong.getInstance().getSong().getLstOfLyrics().size());
		assertEquals(1, app.lstPlay.size());
		// Polls for a non-empty file rather than mere existence, so a file that was created but
		// never written does not count.
		Host.waitFor("2.mid again", () -> midi.length() > 0);
	}

	@Test
	public void sheetsAndVideosComeInTheirOrderWhateverItsGaps() {
		startUpdated();
		GenericHelper<SongSheet> sheets = table(SongSheet.class);
		// Moving sheet order 0 to 4 and video order 0 to 3 leaves gaps; the asserts expect rows
		// sorted by order value, so sheet 1-1.png now comes after 1-2.png.
		SongSheet sheet = sheets.select(" where songBookId = '1' and picOrder = 0").get(0);
		sheet.setPicOrder(4);
		sheets.update(sheet);
		GenericHelper<SongVideo> videos = table(SongVideo.class);
		SongVideo video = videos.select(" where songBookId = '1' and videoOrder = 0").get(0);
		video.setVideoOrder(3);
		videos.update(video);
		openSong("1");
		Song song = SelectSong.getInstance().getSong();
		assertEquals("http://songs.example/sheet/1-2.png", song.getLstOfSheet().get(0).getPicUrl());
		assertEquals("http://songs.example/sheet/1-1.png", song.getLstOfSheet().get(1).getPicUrl());
		assertEquals("奇異恩典 詩班", song.getLstOfVideo().get(0).getTitle());
		// The gap neither drops nor pads a video: the count stays at 2.
		assertEquals(2, song.getLstOfVideo().size());
	}

	@Test
	public void aSongWithoutAuthorKeyOrScriptureStillShowsAndEditsItsLyrics() {
		startUpdated();
		// The Song is the tag of the row's second child; author and key are blanked on that object
		// before the song is opened.
		Song song = (Song) row("9").getChildAt(1).getTag();
		song.getSongData().setAuthor("");
		song.getSongData().setKey("");
		openSong("9");
		assertTrue(lyricsText().getText().toString().startsWith("Be Thou my Vision"));
		tapTab(2);
		// etLyrics is a private field of the edit page's first child, so it is read by reflection.
		EditText et = ReflectionHelpers.getField(((ComponentLyricsEdit) page()).showLayout.getChildAt(0), "etLyrics");
		assertTrue(et.getText().toString().startsWith("Be Thou my Vision"));
		tapTab(1);
		assertTrue(page() instanceof ComponentLyricsShow);
	}

	/** Lyrics text of the lyrics page's TextView that shows lyrics (the one after the tabs). */
	TextView lyricsText() {
		return ReflectionHelpers.getField(((ViewGroup) ((ComponentLyricsShow) page()).showLayout).getChildAt(0), "tvLyrics");
	}

	@Test
	public void lyricsPageShowsInfoAndALocaleTabEachInOrder() {
		startUpdated();
		openSong("1");
		shown("John Newton");
		shown("G");
		shown("以弗所書 2:8");
		assertTrue(lyricsText().getText().toString().startsWith("奇異恩典，何等甘甜"));
		TextView cht = shown("繁中"), en = shown("英文"), cn = shown("簡中");
		ViewGroup tabs = (ViewGroup) cht.getParent();
		// The locale tabs must be siblings in this child order: 繁中, then 英文, then 簡中.
		assertTrue(tabs.indexOfChild(cht) < tabs.indexOfChild(en) && tabs.indexOfChild(en) < tabs.indexOfChild(cn));
		Host.click(en);
		assertTrue(lyricsText().getText().toString().startsWith("Amazing grace!"));
	}

	/**
	 * Calls the view's OnTouchListener directly, taken from View's private mListenerInfo, instead
	 * of dispatching the event through the view tree. It sends two two-pointer ACTION_MOVE events
	 * centred on x 200, y 300. A span of 200 puts the fingers at x 100 and x 300; a span of 400
	 * puts them at x 0 and x 400.
	 */
	void pinch(View v, float fromSpan, float toSpan) {
		View.OnTouchListener l = ReflectionHelpers.getField(ReflectionHelpers.getField(v, "mListenerInfo"), "mOnTouchListener");
		long t = SystemClock.uptimeMillis();
		for (float span : new float[] { fromSpan, toSpan }) {
			MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
			props[1].id = 1;
			MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
			at[0].x = 200 - span / 2;
			at[1].x = 200 + span / 2;
			at[0].y = at[1].y = 300;
			// t += 20 runs inside the argument list, so each event's time is 20 ms after the
			// previous one and t keeps the new value.
			l.onTouch(v, MotionEvent.obtain(t, t += 20, MotionEvent.ACTION_MOVE, 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
		}
	}

	@Test
	public void pinchZoomsTheLyricsWithinItsBoundsAndKeepsTheRatio() {
		startUpdated();
		openSong("1");
		ScrollView sv = (ScrollView) ((ViewGroup) ((ComponentLyricsShow) page()).showLayout.getChildAt(0)).getChildAt(0);
		pinch(sv, 200, 400);
		// Going from a 200 span to a 400 span is a factor of 2, and the stored ratio is expected
		// to be 2 within 0.05.
		assertEquals(2f, rows(SongData.class, " where songBookId = '1'").get(0).getRatio(), 0.05f);
		pinch(sv, 200, 800);
		// A factor of 4 from 2 would give 8, yet the ratio stays at 3, so the zoom has an upper
		// bound of 3.
		assertEquals(3f, rows(SongData.class, " where songBookId = '1'").get(0).getRatio(), 0.001f);
		// The text size must be 52 times the ratio, mapped through app.maker's matrix, within half
		// a pixel.
		assertEquals(app.maker.getMatrix().mapRadius(52 * 3f), lyricsText().getTextSize(), 0.5f);
	}

	@Test
	public void editedLyricsAreSavedOnLeavingWhenAnsweredOk() {
		startUpdated();
		openSong("1");
		tapTab(2);
		ComponentLyricsEdit edit = page();
		EditText et = ReflectionHelpers.getField(edit.showLayout.getChildAt(0), "etLyrics");
		assertTrue(et.getText().toString().startsWith("奇異恩典"));
		et.setText("新的歌詞");
		// Switching locale while editing saves the current text with no question asked.
		Host.click(shown("英文"));
		assertEquals("新的歌詞", rows(SongLyrics.class, " where songBookId = '1' and locale = 'cht'").get(0).getText());
		assertTrue(et.getText().toString().startsWith("Amazing grace!"));
		et.setText("New words");
		tapTab(1);
		// Leaving the edit tab asks first, and the positive answer saves the English text.
		Host.answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("New words", rows(SongLyrics.class, " where songBookId = '1' and locale = 'eng'").get(0).getText());
		assertTrue(page() instanceof ComponentLyricsShow);
		// Back on the lyrics page, the Traditional Chinese text shows the edited words.
		assertEquals("新的歌詞", lyricsText().getText().toString());
	}

	/** Whether the sheet page has built its pager, which it does once the downloads end. */
	boolean sheetPagerBuilt() {
		ComponentSheet sheet = page();
		// The pager counts as built only once showLayout's first child has children of its own.
		return sheet.showLayout.getChildCount() > 0 && ((ViewGroup) sheet.showLayout.getChildAt(0)).getChildCount() > 0;
	}

	@Test
	public void sheetsAreFetchedThenShownInAPager() {
		startUpdated();
		openSong("1");
		tapTab(3);
		// ImageCacher keeps downloads in sohcacher/Loader under external storage.
		File dir = new File(Environment.getExternalStorageDirectory(), "sohcacher/Loader");
		Host.waitFor("the sheets", () -> new File(dir, "1-2.png").exists() && sheetPagerBuilt());
		ViewPager vp = (ViewPager) ((ViewGroup) ((ComponentSheet) page()).showLayout.getChildAt(0)).getChildAt(0);
		assertEquals(2, vp.getAdapter().getCount());
		// Idling lets the ViewPager instantiate its pages before the first page is read.
		Host.idle();
		ImageZoomView first = (ImageZoomView) ((ViewGroup) vp.getChildAt(0)).getChildAt(0);
		assertNotNull(ReflectionHelpers.getField(first, "image"));
	}

	@Test
	public void aSheetWhoseDownloadBreaksOffIsNotKept() throws Exception {
		startUpdated();
		ServerSocket server = new ServerSocket(0);
		// Every request gets headers promising 1000 bytes but only 10 bytes of body. After 500 ms,
		// linger 0 makes close() reset the connection, so the client's read fails partway. The
		// loop ends when server.close() makes accept() throw.
		new Thread(() -> {
			try {
				while (true) {
					Socket s = server.accept();
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
					// Drains the request headers up to the blank line that ends them.
					while (!in.readLine().isEmpty()) {
					}
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\n0123456789".getBytes());
					Thread.sleep(500);
					s.setSoLinger(true, 0);
					s.close();
				}
			} catch (Exception closed) {
			}
		}).start();
		GenericHelper<SongSheet> sheets = table(SongSheet.class);
		SongSheet sheet = sheets.select(" where songBookId = '1' and picOrder = 1").get(0);
		// Points the second sheet, order 1, at the breaking server.
		sheet.setPicUrl("http://127.0.0.1:" + server.getLocalPort() + "/sheet/1-9.png");
		sheets.update(sheet);
		openSong("1");
		tapTab(3);
		Host.waitFor("the sheets", () -> sheetPagerBuilt());
		server.close();
		// The pager still builds, and no partial file survives under the sheet's name.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "sohcacher/Loader/1-9.png").exists());
	}

	@Test
	public void videosListTheirThumbnailLengthAndTitleAndOpenTheirUrl() {
		startUpdated();
		openSong("1");
		tapTab(4);
		ComponentVideo video = page();
		assertEquals(View.VISIBLE, video.lv.getVisibility());
		assertEquals(View.GONE, video.tvNodata.getVisibility());
		// Each list child wraps the row; in the row, child 0 is the thumbnail, 1 the length and 2
		// the title.
		ViewGroup row = (ViewGroup) ((ViewGroup) video.lv.getChildAt(0)).getChildAt(0);
		assertEquals("4:05", ((TextView) row.getChildAt(1)).getText().toString());
		assertEquals("Amazing Grace (choir)", ((TextView) row.getChildAt(2)).getText().toString());
		ImageView thumb = (ImageView) row.getChildAt(0);
		// A placeholder is set first, so the test waits until a bitmap replaces it.
		Host.waitFor("the thumbnail", () -> thumb.getDrawable() instanceof BitmapDrawable);
		Host.click(thumb);
		started(Intent.ACTION_VIEW, "https://video.example/watch?v=1-1");
	}

	@Test
	public void aSongWithoutVideosShowsTheNoDataTextsAndMailLink() {
		startUpdated();
		openSong("2");
		tapTab(4);
		ComponentVideo video = page();
		assertEquals(View.GONE, video.lv.getVisibility());
		assertEquals(View.VISIBLE, video.tvNodata2.getVisibility());
		Host.click(video.tvNodatamail);
		started(Intent.ACTION_SENDTO, "mailto:songbook@example.org");
	}

	int tracksIn(File f) throws Exception {
		// Counts the tracks that javax.sound reads from the file, the file written with muted
		// tracks included.
		return MidiSystem.getSequence(f).getTracks().length;
	}

	@Test
	public void playerPlaysLoopsAndMutesTracksButNotTheLastOne() throws Exception {
		startUpdated();
		openSong("1");
		// Pager page 1 is the player.
		app.vp.setCurrentItem(1);
		Host.idle();
		assertEquals(3, app.lstTracks.size());
		// The total comes from Host.mediaInfo, which gives the MIDI file's real length.
		assertEquals("0:04", app.tvTotalTime.getText().toString());
		Host.click(app.ivPlayOrPause);
		assertTrue(app.playService.isPlaying());
		assertTrue(app.playService.getMp().isLooping());
		// Advances the main looper's clock by 2 seconds; progress 1900 or more then matches the
		// 0:02 label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Host.waitFor("the seek bar", () -> app.sbProgress.getProgress() >= 1900 && app.tvCurrentTime.getText().toString().equals("0:02"));
		File temp = new File(app.getExternalFilesDir("MidiTemp"), "1.mid");
		Host.click(app.lstTracks.get(0));
		// Muting a track rewrites MidiTemp/1.mid: 4 tracks after the first mute and 3 after the
		// second.
		assertEquals(4, tracksIn(temp));
		Host.click(app.lstTracks.get(1));
		Host.click(app.lstTracks.get(2));
		// The third mute is refused with a toast, so the file and the last toggle's true tag stay
		// as they were.
		assertEquals("至少要保留一個聲部", toast());
		assertEquals(3, tracksIn(temp));
		assertTrue((Boolean) app.lstTracks.get(2).getTag());
		assertTrue(app.playService.isPlaying());
		Host.click(app.ivPlayOrPause);
		assertFalse(app.playService.isPlaying());
		MediaPlayer paused = app.playService.getMp();
		Host.click(app.btnBack);
		// Leaving the song releases the paused player, moving its shadow to END.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(paused).getState());
	}

	@Test
	public void previousAndNextDoNothingOnceThePlayerIsStopped() {
		startUpdated();
		openSong("1");
		// The player is left before its controls are used, so the song index must stay 0 and the
		// list stays shown.
		Host.click(app.btnBack);
		app.vp.setCurrentItem(1);
		Host.idle();
		Host.click(app.ivNext);
		Host.click(app.ivPrevious);
		assertEquals(0, app.playIdx);
		assertTrue(page() instanceof ComponentList);
	}

	@Test
	public void aSongWithoutMidiOrWithABrokenOneDoesNotPlay() throws Exception {
		startUpdated();
		openSong("12");
		app.vp.setCurrentItem(1);
		Host.idle();
		Host.click(app.ivPlayOrPause);
		assertEquals("此詩歌無法播放", toast());
		assertFalse(app.playService.isPlaying());
		// After a refused play, the play button's tag stays false.
		assertFalse((Boolean) app.ivPlayOrPause.getTag());
		Host.click(app.btnBack);
		openSong("1");
		// The bytes are not MIDI, so Host.mediaInfo returns null for this file.
		try (FileOutputStream out = new FileOutputStream(new File(app.getExternalFilesDir("Midi"), "1.mid"))) {
			out.write("not a midi file".getBytes());
		}
		app.vp.setCurrentItem(1);
		Host.waitFor("the player", () -> app.playService != null);
		// Clearing earlier toasts makes toast() return the one from this click.
		ShadowToast.reset();
		Host.click(app.ivPlayOrPause);
		assertEquals("此詩歌無法播放", toast());
		assertFalse(app.playService.isPlaying());
	}
}
