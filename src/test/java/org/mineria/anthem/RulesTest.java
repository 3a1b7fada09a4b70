/*
 * Checks the rules beneath the pages: locale orders, lyrics search per language, removing muted
 * MIDI tracks and the MidiFile reader and writer, play-order numbering, song updates that keep
 * playlist entries, MIDI downloads and the SOHUtil formatters. The tests on LocaleOrder, MidiFile,
 * getPlayListOrder and SOHUtil call the code directly. The rest start the app first.
 */
package org.mineria.anthem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import org.junit.Test;
import org.mineria.anthem.data.LocaleType;
import org.mineria.anthem.data.OrderType;
import org.mineria.anthem.dbdata.PlayListContent;
import org.mineria.anthem.dbdata.SongName;
import org.mineria.anthem.dbdata.SongSheet;
import org.mineria.anthem.handle.MidiDownloadHandler;
import org.mineria.anthem.midi.MidiFile;
import org.mineria.anthem.util.LocaleOrder;
import org.mineria.anthem.util.SOHUtil;
import org.robolectric.shadows.ShadowToast;

import grandroid.database.GenericHelper;
import host.Host;

/** The rules the pages rest on. */
public class RulesTest extends AppTest {

	@Test
	public void eachLocaleOrderListsAllFiveLocales() {
		LocaleOrder lo = LocaleOrder.getInstance();
		// Each order lists all five locale types once. Each non-default order begins with its own
		// locale.
		assertEquals(Arrays.asList(LocaleType.cht, LocaleType.tw, LocaleType.en, LocaleType.cn, LocaleType.hk), lo.getOrder(OrderType.appDefault));
		assertEquals(Arrays.asList(LocaleType.cn, LocaleType.hk, LocaleType.en, LocaleType.cht, LocaleType.tw), lo.getOrder(OrderType.cnOrder));
		assertEquals(Arrays.asList(LocaleType.hk, LocaleType.cht, LocaleType.en, LocaleType.cn, LocaleType.tw), lo.getOrder(OrderType.hkOrder));
		assertEquals(Arrays.asList(LocaleType.en, LocaleType.cht, LocaleType.tw, LocaleType.cn, LocaleType.hk), lo.getOrder(OrderType.enOrder));
	}

	@Test
	public void lyricsSearchTakesTaiwaneseWithChineseOnlyAndOnceASong() {
		startUpdated();
		// In the default language, song 2 is found by its Chinese lyrics and English words find
		// nothing. After switching to en, the reverse holds.
		assertEquals(Arrays.asList("2"), app.searchSongInLyrics("主宰"));
		assertEquals(Arrays.asList(), app.searchSongInLyrics("Amazing"));
		app.saveLanguage("en");
		assertEquals(Arrays.asList("1"), app.searchSongInLyrics("Amazing"));
		assertEquals(Arrays.asList(), app.searchSongInLyrics("全能的主宰"));
	}

	@Test
	public void mutedTracksAreRemovedFromTheLastSoTheRightVoicesStay() throws Exception {
		startUpdated();
		openSong("1");
		// Song 1's MIDI has five tracks and two are tagged off, so the MidiTemp copy keeps three.
		// The last kept track is checked by its first message's data byte.
		app.lstTracks.get(0).setTag(false);
		app.lstTracks.get(2).setTag(false);
		app.changeSongTracks();
		Track[] left = MidiSystem.getSequence(new File(app.getExternalFilesDir("MidiTemp"), "1.mid")).getTracks();
		assertEquals(3, left.length);
		assertEquals(64, ((ShortMessage) left[2].get(0).getMessage()).getData1());
	}

	@Test
	public void midiFileReadsRemovesAndWritesTracks() throws Exception {
		Sequence seq = new Sequence(Sequence.PPQ, 96);
		// Track t gets t+1 note pairs at 96-tick steps, so each track has its own length: track 3
		// ends at 3*96+90 = 378 ticks.
		for (int t = 0; t < 4; t++) {
			Track track = seq.createTrack();
			for (int i = 0; i <= t; i++) {
				track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 60 + i, 90), i * 96L));
				track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, 60 + i, 0), i * 96L + 90));
			}
		}
		File file = File.createTempFile("four", ".mid");
		// Written as file type 1, the multi-track format, so each Track becomes its own MTrk
		// chunk.
		MidiSystem.write(seq, 1, file);
		MidiFile mf = new MidiFile(file);
		assertEquals(4, mf.getTracks().size());
		mf.removeTrack(2);
		File copy = File.createTempFile("three", ".mid");
		mf.writeToFile(copy);
		MidiFile back = new MidiFile(copy);
		assertEquals(3, back.getTracks().size());
		// After removing index 2, the kept tracks are the original 0, 1 and 3, so their ticks()
		// are the expected lengths.
		long[] expected = { seq.getTracks()[0].ticks(), seq.getTracks()[1].ticks(), seq.getTracks()[3].ticks() };
		for (int i = 0; i < 3; i++) {
			assertEquals(expected[i], back.getTracks().get(i).getLengthInTicks());
		}
		// The same file is overwritten with text, so the MThd check must throw.
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write("not a midi file".getBytes());
		}
		try {
			new MidiFile(file);
			fail("read a file that is not MIDI");
		} catch (Exception expectedFailure) {
		}
	}

	@Test
	public void aNewSongGoesAfterTheHighestPlayOrder() {
		ComponentPlayListSel sel = new ComponentPlayListSel();
		ArrayList<PlayListContent> lst = new ArrayList<>();
		// An empty list gives order 0. After one entry at 0 the next is 1, and with orders 0, 1
		// and 4 it is 5: one past the highest, not the count.
		assertEquals(0, sel.getPlayListOrder(lst));
		for (int order : new int[] { 0, 1, 4 }) {
			PlayListContent plc = new PlayListContent();
			plc.setPlayOrder(order);
			lst.add(plc);
			if (lst.size() == 1) {
				assertEquals(1, sel.getPlayListOrder(lst));
			}
		}
		assertEquals(5, sel.getPlayListOrder(lst));
	}

	@Test
	public void updatingAStoredSongReplacesItsPartsAndKeepsItsPlayListEntries() {
		startUpdated();
		GenericHelper<PlayListContent> entries = table(PlayListContent.class);
		PlayListContent entry = new PlayListContent();
		entry.setSongBookId("1");
		entries.insert(entry);
		// A last fetch time of 0 makes the refresh fetch song 1 again, so its stored parts are
		// replaced.
		app.getData().putPreference("lastGetSongListTime", "0");
		ShadowToast.reset();
		pullToRefresh();
		// The refresh asks before saving, and the positive button confirms.
		Host.answer(AlertDialog.BUTTON_POSITIVE);
		Host.waitFor("the save", () -> "更新成功".equals(toast()));
		// Four names and two sheets, the same as after the first update, show the parts were
		// replaced and not doubled. The playlist entry still remains.
		assertEquals(4, rows(SongName.class, " where songBookId = '1'").size());
		assertEquals(2, rows(SongSheet.class, " where songBookId = '1'").size());
		assertEquals(1, rows(PlayListContent.class, " where songBookId = '1'").size());
		assertEquals(7, Host.songRows(app).size());
	}

	/**
	 * Runs a MidiDownloadHandler and waits until finishUpdate is called, returning the flag passed
	 * there. The AtomicReference stays null until then, and the lambda in waitFor reads it.
	 */
	boolean download(String url, boolean update) {
		AtomicReference<Boolean> done = new AtomicReference<>();
		new MidiDownloadHandler(app, url, update) {
			@Override
			public void finishUpdate(boolean update) {
				done.set(update);
			}
		}.handleDownload();
		Host.waitFor(url, () -> done.get() != null);
		return done.get();
	}

	@Test
	public void aMidiDownloadFetchesABrokenFileAgainAndKeepsNoErrorReply() throws Exception {
		startUpdated();
		File dir = app.getExternalFilesDir("Midi");
		// A text file stored as 1.mid is fetched again and replaced by the five-track file.
		try (FileOutputStream out = new FileOutputStream(new File(dir, "1.mid"))) {
			out.write("not a midi file".getBytes());
		}
		assertTrue(download("http://songs.example/midi/1.mid", false));
		assertEquals(5, MidiSystem.getSequence(new File(dir, "1.mid")).getTracks().length);
		// A download that fails reports false and leaves no 99.mid behind.
		assertFalse(download("http://songs.example/midi/99.mid", true));
		assertFalse(new File(dir, "99.mid").exists());
	}

	@Test
	public void timesAndNumbersAreFormattedAndJsonDatesRead() {
		// timeStr takes seconds and drops the fraction: 245 gives 4:05, and 59.9 gives 0:59.
		assertEquals("4:05", SOHUtil.timeStr(245));
		assertEquals("0:59", SOHUtil.timeStr(59.9));
		assertEquals("1,234,567", SOHUtil.numDF(1234567));
		assertEquals("1,234.57", SOHUtil.numDF("1234.5678", 2));
		assertEquals("1.500", SOHUtil.getAlign(1.5, 3));
		assertEquals("2.00", SOHUtil.getAlign(2, 2));
		// The offset in a JSON date does not change the result: all three forms give 1234 ms.
		for (String date : new String[] { "/Date(1234+0800)/", "/Date(1234-0500)/", "/Date(1234)/" }) {
			assertEquals(1234, SOHUtil.JsonDateToDate2(date).getTime());
		}
	}
}
