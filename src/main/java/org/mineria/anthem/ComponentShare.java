/*
 * Builds a share screen for the playlist whose id arrives as "plid". loadData turns that playlist
 * into plain text: a title line with its name, then one numbered line per entry with the song id
 * and a display name picked by the user's locale order. For each of a fixed set of sharing apps
 * that is installed, a ShareAction carrying that text is created. The icons are laid out four per
 * row, with a row of labels under each icon row. The text must be complete before the actions are
 * built, because each action is given the string held at that moment.
 */
package org.mineria.anthem;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

import grandroid.action.BackAction;
import grandroid.action.ShareAction;
import grandroid.database.FaceData;
import grandroid.database.GenericHelper;
import grandroid.phone.PackageUtil;
import grandroid.view.LayoutMaker;
import grandroid.view.StyledText;

import java.util.ArrayList;

import org.mineria.anthem.data.LocaleType;
import org.mineria.anthem.data.OrderType;
import org.mineria.anthem.data.PageSelType;
import org.mineria.anthem.data.PlayListCell;
import org.mineria.anthem.data.Song;
import org.mineria.anthem.dbdata.PlayListContent;
import org.mineria.anthem.dbdata.PlayListData;
import org.mineria.anthem.dbdata.SongData;
import org.mineria.anthem.dbdata.SongName;
import org.mineria.anthem.util.LocaleOrder;

public class ComponentShare extends ComponentBase
{
	private static final String LOG_TAG = "ComponentShare";

	/**
	 * Stays null unless the "plid" query returns exactly one row; loadData then adds nothing.
	 */
	protected PlayListData playListData;

	/**
	 * Reset to empty right before loadData, which only appends to it.
	 */
	protected String shareContent;

	/**
	 * Share targets in the order they are checked below, holding only apps that are installed.
	 */
	protected ArrayList<ShareIcon> lst;

	public ComponentShare()
	{
	}

	@Override
	public void onCreateView(LayoutMaker maker, Bundle savedInstanceState)
	{
		super.onCreateView(maker, savedInstanceState);
		if (getArguments() != null) {
			if (getArguments().containsKey("plid")) {
				fd = new FaceData(face, "SOHdb");
				// The "plid" value is placed in the where clause as it is given.
				ArrayList<PlayListData> lstPlayListData = new GenericHelper<PlayListData>(fd, PlayListData.class).select(" where playListDataId = "
						+ getArguments().getString("plid"));
				if (lstPlayListData.size() == 1) {
					playListData = lstPlayListData.get(0);
				}
				shareContent = "";
				loadData();
				// Created after loadData, so each action below is given the finished text.
				lst = new ArrayList<ComponentShare.ShareIcon>();
				// Each app appears only if its package is installed, and the check order is also
				// the grid order.
				if (PackageUtil.isPackageInstalled(face, "com.google.android.apps.plus")) {
					lst.add(new ShareIcon(new ShareAction(face).setPackage("com.google.android.apps.plus").setContent(shareContent), R.drawable.share_2_1,
							"Google+"));
				}
				if (PackageUtil.isPackageInstalled(face, "com.android.email")) {
					lst.add(new ShareIcon(new ShareAction(face).setPackage("com.android.email").setContent(shareContent), R.drawable.share_3_1,
							getString("soh_share_email")));
				}
				if (PackageUtil.isPackageInstalled(face, "com.dropbox.android")) {
					lst.add(new ShareIcon(new ShareAction(face).setPackage("com.dropbox.android").setContent(shareContent), R.drawable.share_4_1,
							"Dropbox"));
				}
				if (PackageUtil.isPackageInstalled(face, "com.evernote")) {
					lst.add(new ShareIcon(new ShareAction(face).setPackage("com.evernote").setContent(shareContent), R.drawable.share_5_1,
							"Evernote"));
				}
				if (PackageUtil.isPackageInstalled(face, "com.google.android.talk")) {
					lst.add(new ShareIcon(new ShareAction(face).setPackage("com.google.android.talk").setContent(shareContent), R.drawable.share_6_1,
							"Hangouts"));
				}
				if (PackageUtil.isPackageInstalled(face, "com.google.android.gm")) {
					lst.add(new ShareIcon(new ShareAction(face).setPackage("com.google.android.gm").setContent(shareContent), R.drawable.share_7_1,
							"Gmail"));
				}
				if (PackageUtil.isPackageInstalled(face, "com.android.bluetooth")) {
					lst.add(new ShareIcon(new ShareAction(face).setPackage("com.android.bluetooth").setContent(shareContent), R.drawable.share_8_1,
							getString("soh_share_bluetooth")));
				}
				if (PackageUtil.isPackageInstalled(face, "com.tencent.mm")) {
					lst.add(new ShareIcon(new ShareAction(face).setPackage("com.tencent.mm").setContent(shareContent), R.drawable.share_9_1, "WeChat"));
				}
				if (PackageUtil.isPackageInstalled(face, "jp.naver.line.android")) {
					lst.add(new ShareIcon(new ShareAction(face).setPackage("jp.naver.line.android").setContent(shareContent), R.drawable.share_10_1,
							"LINE"));
				}
				if (PackageUtil.isPackageInstalled(face, "com.whatsapp")) {
					lst.add(new ShareIcon(new ShareAction(face).setPackage("com.whatsapp").setContent(shareContent), R.drawable.share_11_1, "WhatsApp"));
				}


				// A white 170-high header row holds the subtitle; the 80-high row after it is an
				// empty spacer.
				LinearLayout row1 = maker.addRowLayout(false, maker.layAbsolute(0, 0, LayoutParams.MATCH_PARENT, 170));
				row1.setBackgroundColor(Color.WHITE);
				row1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				maker.add(maker.createStyledText(getString("soh_share_subtitle")).color(Config.COLOR_PLAYLIST_SUBFONT).size(StyledText.Unit.Auto, Config.FONT_SIZE_52).get(),
						maker.layAbsolute(65, 0, 700, LayoutParams.WRAP_CONTENT));

				maker.escape();

				maker.addRowLayout(false, maker.layAbsolute(0, 0, LayoutParams.MATCH_PARENT, 80));
				maker.escape();

				int column = 4; // 分享几列
				// Rows round up: 6 icons over 4 columns give ceil(1.5) = 2 rows, the second
				// holding 2 icons. With no app installed there are no rows.
				int rowTotal = (int) Math.ceil(lst.size() / (float) column); // 总共分享几排
				for (int i = 0; i < rowTotal; i++) {
					// 每列中图标的起位置
					maker.addRowLayout(false, maker.layAbsolute(0, 0, LayoutParams.MATCH_PARENT, 160));
					((LinearLayout) maker.getLastLayout()).setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					for (int j = 0; j < column; j++) {
						// Slot index into lst; slots past its end in the last row are skipped.
						int pos = i * column + j;
						if (pos < lst.size()) {
							ShareIcon si = lst.get(pos);
							int marginLft = 74, widthIcon = 172;
							// Every icon is 152 units square with a 94-unit left margin, so icons
							// sit 246 units apart.
							ImageView iv = maker.addImage(si.getShareRes(), maker.layAbsolute(marginLft + 20, 0, widthIcon - 20, widthIcon - 20));
							setButtonEvent(iv, si.getAct());
						}
					}
					maker.escape();

					// 每列中图标的标题开始位置
					maker.addRowLayout(false, maker.layAbsolute(0, 0, LayoutParams.MATCH_PARENT, 200));
					for (int j = 0; j < column; j++) {
						int pos = i * column + j;
						if (pos < lst.size()) {
							ShareIcon si = lst.get(pos);
							// Labels are 232 wide, with a 58-unit margin for the first and 12 for
							// the rest, so each label's centre lands near its icon's: the first at
							// 174 against the icon's 170, the second at 418 against 416.
							int marginLft = 58, widthIcon = 232;
							if (j != 0) {
								marginLft = 12;
							}
							maker.add(
									maker.createStyledText(si.getShareStr()).color(Config.COLOR_PLAYLIST_SUBFONT).size(StyledText.Unit.Auto, Config.FONT_SIZE_46)
											.center().get(), maker.layAbsolute(marginLft, 30, widthIcon, LayoutParams.WRAP_CONTENT));
						}
					}
					maker.escape();

				}
			}

		}

	}

	/**
	 * Appends to shareContent; nothing is added without a playlist row.
	 */
	public void loadData() {

		// Without its playlist row there is nothing to list, and the text stays empty.
		if (playListData == null) {
			return;
		}
		shareContent = shareContent + this.getString("soh_share_cxttitle") + "：" + playListData.getName();
		// Entries are read in playOrder, so line numbers follow the playlist's order.
		ArrayList<PlayListContent> lstPlayListContent = new GenericHelper<PlayListContent>(fd, PlayListContent.class).select(" where playListDataId = "
				+ playListData.getPlayListDataId() + " order by  playOrder ");

		String filter = "";
		for (PlayListContent plc : lstPlayListContent) {
			// Each song id is quoted and followed by a comma; the last comma is cut below, so ids
			// A and B give " where SongBookId in ('A','B')".
			filter = filter + "'" + plc.getSongBookId() + "'" + ",";
		}
		// With no entries the filter stays empty, so both selects below run unfiltered, yet the
		// loop adds no lines.
		if (filter.length() > 0) {
			filter = " where SongBookId in (" + filter.substring(0, filter.length() - 1) + ")";
		}
		// Songs and names are fetched once each, then matched to entries in memory, ignoring case.
		ArrayList<SongData> lstSongData = new GenericHelper<SongData>(fd, SongData.class).select(filter);
		ArrayList<SongName> lstSongName = new GenericHelper<SongName>(fd, SongName.class).select(filter);

		for (int i = 0; i < lstPlayListContent.size(); i++) {
			PlayListContent plc = lstPlayListContent.get(i);
			PlayListCell plCell = new PlayListCell(playListData, plc);
			for (SongData songData : lstSongData) {
				if (plc.getSongBookId().equalsIgnoreCase(songData.getSongBookId())) {

					Song song = new Song(songData);

					for (SongName sn : lstSongName) {
						if (songData.getSongBookId().equalsIgnoreCase(sn.getSongBookId())) {
							song.getLstOfName().add(sn);
							song.getMapOfName().put(sn.getLocale(), sn);
						}
					}
					// The display name comes from the first locale in the user's order, stored as
					// "SOHLocaleOrder" (default 0), for which the song has a name.
					for (LocaleType lt : LocaleOrder.getInstance().getOrder(OrderType.ById(getData().getInt("SOHLocaleOrder", 0)))) {
						if (song.getMapOfName().containsKey(lt.getServerTxt())) {
							song.setShowName(song.getMapOfName().get(lt.getServerTxt()).getText());
							break;
						}
					}

					plCell.setSong(song);
					// Only the first song row with a matching id is used.
					break;
				}

			}

			// An entry whose song is no longer stored gets no line.
			if (plCell.getSong() == null) {
				continue;
			}
			// Numbers come from the entry's position, so a skipped entry leaves a gap: if entry 2
			// of 3 has no song, the lines are numbered 1 and 3.
			shareContent = shareContent + "\r\n" + (i + 1) + ". " + plCell.getSong().getSongBookId() + " " + plCell.getSong().getShowName();
			Log.i(LOG_TAG, "shareContent:" + shareContent);
		}
	}

	@Override
	protected UISetting getUISetting()
	{
		// The function button only goes back.
		ImageView ivBtn = maker.createImage(ImageView.class, R.drawable.icon_5);
		setButtonEvent(ivBtn, new BackAction(face));
		return new UISetting(true, true, false).setTitle(getString("soh_share_title")).setFuncButton(ivBtn);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		face.getData().putPreference("sohpagetype", PageSelType.share.Getid());
	}

	/**
	 * Pairs a share action with its icon drawable and label for one grid slot.
	 */
	class ShareIcon
	{
		ShareAction act;
		int shareRes;
		String shareStr;

		public ShareIcon(ShareAction act, int shareRes, String shareStr) {
			this.act = act;
			this.shareRes = shareRes;
			this.shareStr = shareStr;
		}

		public ShareAction getAct() {
			return act;
		}

		public void setAct(ShareAction act) {
			this.act = act;
		}

		public int getShareRes() {
			return shareRes;
		}

		public void setShareRes(int shareRes) {
			this.shareRes = shareRes;
		}

		public String getShareStr() {
			return shareStr;
		}

		public void setShareStr(String shareStr) {
			this.shareStr = shareStr;
		}
	}
}
