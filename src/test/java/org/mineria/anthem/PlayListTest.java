/*
 * Drives the playlist pages by tapping their views, then checks the toasts, page changes and
 * stored tb_playlistdata and tb_playlistcontent rows that follow. Helpers find a playlist row by
 * name, add a song through the selection page, and read the content page as bookId:playOrder
 * strings. makeSundayList builds a three-song list that several tests start from. Each test first
 * calls startUpdated or makeSundayList, because page() and row() read the app field that these
 * set.
 */
package org.mineria.anthem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.mineria.anthem.data.PlayListCell;
import org.mineria.anthem.dbdata.PlayListContent;
import org.mineria.anthem.dbdata.PlayListData;
import org.robolectric.shadows.ShadowDialog;

import grandroid.action.GoAction;
import host.Host;

/** Playlists: playing one, adding, content, share, about and back. */
public class PlayListTest extends AppTest {

	void openPlayLists() {
		tapTitleIcon(1);
	}

	/** A playlist row's view part: name, play, edit, share, delete. */
	ViewGroup playList(String name) {
		// Each list item holds the row as child 0. Child 1 of that row is the part with the name
		// group, whose first child is the name TextView.
		ComponentPlayList pl = page();
		for (int i = 0; i < pl.lv.getChildCount(); i++) {
			ViewGroup f = (ViewGroup) ((ViewGroup) ((ViewGroup) pl.lv.getChildAt(i)).getChildAt(0)).getChildAt(1);
			if (((TextView) ((ViewGroup) f.getChildAt(1)).getChildAt(0)).getText().toString().equals(name)) {
				return f;
			}
		}
		// Only items the ListView has laid out are searched, so a list scrolled out of view also
		// fails here.
		throw new AssertionError("no playlist " + name);
	}

	/**
	 * part indexes the group that holds the name: 0 taps the name and opens the content, 1 plays,
	 * 2 edits, 3 shares and 4 deletes, as the tests below use them.
	 */
	void tapPlayList(String name, int part) {
		Host.click(((ViewGroup) playList(name).getChildAt(1)).getChildAt(part));
	}

	/** From the song list: "+" on the song, then the named playlist (or a new one of that name). */
	void addToPlayList(String bookId, String name) {
		// Child 2 of a song row is the add button. The selection page it opens shows each existing
		// playlist's name in child 2 of the row.
		Host.click(row(bookId).getChildAt(2));
		ComponentPlayListSel sel = page();
		for (int i = 0; i < sel.lv.getChildCount(); i++) {
			ViewGroup r = (ViewGroup) ((ViewGroup) sel.lv.getChildAt(i)).getChildAt(0);
			if (((TextView) r.getChildAt(2)).getText().toString().equals(name)) {
				Host.click(r);
				return;
			}
		}
		// No existing list has that name, so it is typed into the new-list field and the first
		// child of the editor saves it. The content page then shows the song added.
		sel.etNewName.setText(name);
		Host.click(sel.rowNewEditArea.getChildAt(0));
	}

	List<String> contentRows() {
		List<String> names = new ArrayList<>();
		for (PlayListCell c : ((ComponentPlayListContent) page()).lstPlayListCell) {
			// Each entry reads bookId:playOrder, for example 9:1 for song 9 second in the list, so
			// one assertion checks both the order and the numbering.
			names.add(c.getSong().getSongBookId() + ":" + c.getCxt().getPlayOrder());
		}
		return names;
	}

	void confirmDelete() {
		// The dialog button is found by its text, and the click goes to that text's parent view.
		Host.click((View) Host.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "刪除").getParent());
	}

	/** The list "主日" holding songs 1, 2 and 9, made through the song list; back on the list. */
	void makeSundayList() {
		// Back after each add leaves the content page for the song list, so the next add starts
		// there. The first add creates the list, and the next two find it by name.
		startUpdated();
		for (String id : new String[] { "1", "2", "9" }) {
			addToPlayList(id, "主日");
			app.onBackPressed();
			Host.idle();
		}
	}

	@Test
	public void playListsAreMadeRenamedAndDeletedRefusingEmptyAndRepeatedNames() {
		startUpdated();
		openPlayLists();
		ComponentPlayList pl = page();
		// Saving with an empty name is refused. A repeated name is refused both when a list is
		// created and when it is renamed, and deleting the renamed list leaves only the first.
		Host.click(pl.rowNewBtnArea);
		Host.click(pl.ivNewSave);
		assertEquals("請輸入歌單名稱", toast());
		pl.etNewName.setText("主日");
		Host.click(pl.ivNewSave);
		assertEquals("儲存成功", toast());
		assertEquals("主日", rows(PlayListData.class, "").get(0).getName());
		Host.click(pl.rowNewBtnArea);
		pl.etNewName.setText("主日");
		Host.click(pl.ivNewSave);
		assertEquals("儲存失敗,歌單名稱重複", toast());
		pl.etNewName.setText("晚禱");
		Host.click(pl.ivNewSave);
		tapPlayList("晚禱", 2);
		// Child 0 of the row part is the inline rename editor, with the text field at 0 and save
		// at 1. Tapping edit (part 2) makes it visible.
		ViewGroup edit = (ViewGroup) playList("晚禱").getChildAt(0);
		assertEquals(View.VISIBLE, edit.getVisibility());
		((TextView) edit.getChildAt(0)).setText("主日");
		Host.click(edit.getChildAt(1));
		assertEquals("修改失敗,歌單名稱重複", toast());
		((TextView) edit.getChildAt(0)).setText("早禱");
		Host.click(edit.getChildAt(1));
		assertEquals("修改成功", toast());
		tapPlayList("早禱", 4);
		confirmDelete();
		assertEquals(1, rows(PlayListData.class, "").size());
		assertEquals("主日", ((TextView) ((ViewGroup) playList("主日").getChildAt(1)).getChildAt(0)).getText().toString());
	}

	@Test
	public void backClosesAnOpenEditorBeforeLeavingThePlayLists() {
		startUpdated();
		openPlayLists();
		ComponentPlayList pl = page();
		Host.click(pl.rowNewBtnArea);
		// Back with the new-list editor open only hides the editor and stays on the playlist page.
		// Leaving takes a second step, here btnBack.
		app.onBackPressed();
		assertTrue(page() instanceof ComponentPlayList);
		assertEquals(View.GONE, pl.rowNewEditArea.getVisibility());
		Host.click(app.btnBack);
		assertTrue(page() instanceof ComponentList);
	}

	@Test
	public void addingPutsTheSongLastAndBackSkipsTheSelection() {
		startUpdated();
		addToPlayList("1", "主日");
		assertTrue(page() instanceof ComponentPlayListContent);
		// The first add lands on the content page, yet back from there goes to the song list and
		// skips the selection page.
		app.onBackPressed();
		assertTrue(page() instanceof ComponentList);
		addToPlayList("9", "主日");
		// Song 9 gets play order 1, one past the highest existing order, 0.
		assertEquals(Arrays.asList("1:0", "9:1"), contentRows());
		app.onBackPressed();
		Host.click(row("9").getChildAt(2));
		ComponentPlayListSel sel = page();
		// Song 9 is already in the only list, so the selection page offers no list. add2PlayList
		// is therefore called directly to reach the duplicate check, which adds no row.
		assertEquals(0, sel.lv.getAdapter().getCount());
		sel.add2PlayList(rows(PlayListData.class, "").get(0));
		assertEquals("此詩歌已在歌單中", toast());
		assertEquals(2, rows(PlayListContent.class, "").size());
	}

	@Test
	public void addingFromASongPageBacksToThatPage() {
		startUpdated();
		openSong("2");
		// On a song page btnFunc opens the selection for that song, and back returns to the same
		// lyrics page.
		Host.click(app.btnFunc);
		assertTrue(page() instanceof ComponentPlayListSel);
		((ComponentPlayListSel) page()).etNewName.setText("主日");
		Host.click(((ComponentPlayListSel) page()).rowNewEditArea.getChildAt(0));
		assertEquals(Arrays.asList("2:0"), contentRows());
		app.onBackPressed();
		assertTrue(page() instanceof ComponentLyricsShow);
	}

	@Test
	public void contentMovesAndDeletesRenumberingAndPlaysFromTheTappedSong() {
		makeSundayList();
		openPlayLists();
		tapPlayList("主日", 0);
		ComponentPlayListContent content = page();
		assertEquals(Arrays.asList("1:0", "2:1", "9:2"), contentRows());
		// Two move taps reorder the entries, and the play orders are renumbered from 0 with no
		// gap.
		Host.click(((ViewGroup) ((ViewGroup) content.lv.getChildAt(0)).getChildAt(0)).getChildAt(0));
		Host.click(((ViewGroup) ((ViewGroup) content.lv.getChildAt(2)).getChildAt(0)).getChildAt(1));
		assertEquals(Arrays.asList("2:0", "9:1", "1:2"), contentRows());
		Host.click(((ViewGroup) ((ViewGroup) content.lv.getChildAt(0)).getChildAt(0)).getChildAt(4));
		confirmDelete();
		assertEquals(Arrays.asList("9:0", "1:1"), contentRows());
		// The stored rows agree. Sorted by songBookId text descending, 9 comes before 1, with
		// orders 0 and 1 after the delete.
		assertEquals(Arrays.asList(0, 1), Arrays.asList(rows(PlayListContent.class, " order by songBookId desc").get(0).getPlayOrder(),
				rows(PlayListContent.class, " order by songBookId desc").get(1).getPlayOrder()));
		// Child 3 plays from that entry. The whole two-song list goes into lstPlay, but playback
		// starts at the tapped song, song 1.
		Host.click(((ViewGroup) ((ViewGroup) content.lv.getChildAt(1)).getChildAt(0)).getChildAt(3));
		assertTrue(page() instanceof ComponentLyricsShow);
		assertEquals(2, app.lstPlay.size());
		assertEquals("1 奇異恩典", app.tvTitle.getText().toString());
	}

	@Test
	public void anEntryWhoseSongIsGoneIsLeftOutOfTheContentAndTheShare() {
		makeSundayList();
		// The entry points to book id 99, which no stored song has. It is inserted straight into
		// the table at order 3, and both the content and the share text skip it.
		PlayListContent gone = new PlayListContent();
		gone.setPlayListDataId(rows(PlayListData.class, "").get(0).getPlayListDataId());
		gone.setSongBookId("99");
		gone.setPlayOrder(3);
		table(PlayListContent.class).insert(gone);
		openPlayLists();
		tapPlayList("主日", 0);
		assertEquals(Arrays.asList("1:0", "2:1", "9:2"), contentRows());
		app.onBackPressed();
		tapPlayList("主日", 3);
		assertEquals("歌單：主日\r\n1. 1 奇異恩典\r\n2. 2 聖哉，聖哉，聖哉\r\n3. 9 Be Thou My Vision", ((ComponentShare) page()).shareContent);
	}

	@Test
	public void aPlayListThatIsGoneOpensEmpty() {
		startUpdated();
		// Opening either page directly with a plid no list has gives an empty content list and
		// empty share text.
		new GoAction(app, ComponentPlayListContent.class, 1).addBundleObject("plid", "99").execute();
		assertEquals(0, ((ComponentPlayListContent) page()).lstPlayListCell.size());
		new GoAction(app, ComponentShare.class, 1).addBundleObject("plid", "99").execute();
		assertEquals("", ((ComponentShare) page()).shareContent);
	}

	@Test
	public void anEmptyPlayListSaysSo() {
		startUpdated();
		openPlayLists();
		ComponentPlayList pl = page();
		Host.click(pl.rowNewBtnArea);
		pl.etNewName.setText("空");
		Host.click(pl.ivNewSave);
		tapPlayList("空", 0);
		assertEquals("歌單中沒有詩歌", toast());
	}

	@Test
	public void playingAListStartsItsFirstSongGoesOnAtTheEndAndWrapsNextAndPrevious() {
		makeSundayList();
		openPlayLists();
		tapPlayList("主日", 1);
		assertEquals("1 奇異恩典", app.tvTitle.getText().toString());
		// Auto start has to happen before the looper is advanced. The six idle seconds let the
		// first song end, and the service moves to index 1. The title follows later, hence
		// waitFor.
		Host.waitFor("auto start", () -> app.playService != null && app.playService.isPlaying());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(1, app.playService.getPlayIdx());
		Host.waitFor("the title to follow", () -> "2 聖哉，聖哉，聖哉".equals(app.tvTitle.getText().toString()));
		// From index 1, next goes to 2 and then wraps to 0. Previous from 0 wraps to 2, the last
		// song, and playback goes on.
		Host.click(app.ivNext);
		Host.click(app.ivNext);
		assertEquals(0, app.playIdx);
		Host.click(app.ivPrevious);
		assertEquals(2, app.playIdx);
		assertEquals("9 Be Thou My Vision", app.tvTitle.getText().toString());
		assertTrue(app.playService.isPlaying());
	}

	@Test
	public void sharingSendsTheListTextToTheTappedInstalledApp() {
		makeSundayList();
		// Two packages are registered with the shadow package manager, so the share page shows
		// exactly two app icons. The second icon must send to the second package.
		for (String pkg : new String[] { "com.android.email", "com.whatsapp" }) {
			PackageInfo info = new PackageInfo();
			info.packageName = pkg;
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = pkg;
			shadowOf(app.getPackageManager()).installPackage(info);
		}
		openPlayLists();
		tapPlayList("主日", 3);
		List<ImageView> icons = new ArrayList<>();
		collectImages(((ComponentShare) page()).getView(), icons);
		assertEquals(2, icons.size());
		shown("WhatsApp");
		Host.click(icons.get(1));
		Intent send = started(Intent.ACTION_SEND, null);
		assertEquals("com.whatsapp", send.getPackage());
		assertEquals("歌單：主日\r\n1. 1 奇異恩典\r\n2. 2 聖哉，聖哉，聖哉\r\n3. 9 Be Thou My Vision", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	/**
	 * Collects every ImageView under v depth-first, in child order, so icon indexes follow the
	 * view tree's order.
	 */
	static void collectImages(View v, List<ImageView> out) {
		if (v instanceof ImageView) {
			out.add((ImageView) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectImages(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	@Test
	public void aboutShowsItsTextsAndMailLink() {
		startUpdated();
		tapTitleIcon(2);
		assertTrue(page() instanceof ComponentCopyRight);
		assertEquals("關於", app.tvTitle.getText().toString());
		shown("此電子歌本功能說明如下：");
		// Tapping the mail text must start a SENDTO intent whose mailto URI carries that same
		// address.
		Host.click(shown("songbook@example.org"));
		started(Intent.ACTION_SENDTO, "mailto:songbook@example.org");
	}

	@Test
	public void backGoesToThePreviousPageAndClosesTheAppOnTheFirst() {
		startUpdated();
		openSong("1");
		// btnBack returns from the lyrics page to the list. Back on that first page finishes the
		// activity.
		Host.click(app.btnBack);
		assertTrue(page() instanceof ComponentList);
		app.onBackPressed();
		assertTrue(app.isFinishing());
	}
}
