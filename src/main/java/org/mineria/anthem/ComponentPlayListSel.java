/*
 * Lets the user add one song, given by the "sbid" argument, to a playlist: either an existing one
 * picked from a list or a new one named in the edit field. All views, helpers and listeners are
 * built only when "sbid" is present. loadData fills the list with the playlists that do not yet
 * hold the song. add2PlayList writes the playlist entry, refreshes that list and opens
 * ComponentPlayListContent for the chosen playlist. On resume, a stored
 * "forgetComponentPlayListSel" flag makes the screen clear the flag and go back.
 */
package org.mineria.anthem;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import grandroid.action.BackAction;
import grandroid.action.ContextAction;
import grandroid.action.GoAction;
import grandroid.adapter.ObjectAdapter;
import grandroid.database.FaceData;
import grandroid.database.GenericHelper;
import grandroid.view.LayoutMaker;
import grandroid.view.StyledText;
import grandroid.view.fragment.DataEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

import org.mineria.anthem.data.PageSelType;
import org.mineria.anthem.dbdata.PlayListContent;
import org.mineria.anthem.dbdata.PlayListData;
import org.mineria.anthem.util.SOHUtil;

public class ComponentPlayListSel extends ComponentBase
{

	/**
	 * Name for a new playlist; it is trimmed before every check and insert, and emptied by
	 * showNewEditArea.
	 */
	protected EditText etNewName;
	protected LinearLayout rowNewEditArea;
	protected ListView lv;
	protected ObjectAdapter<PlayListData> adapterPlayListData;
	protected View.OnClickListener clickListener2PlayList;
	/**
	 * Both helpers work on the "SOHdb" FaceData and exist only after onCreateView has seen a
	 * "sbid" argument.
	 */
	protected GenericHelper<PlayListContent> helperPlayListContent;
	protected GenericHelper<PlayListData> helperPlayListData;
	/**
	 * Song to add; add2PlayList matches it against entries ignoring case, while loadData compares
	 * it exactly (after trimming) in its query.
	 */
	protected String songBookId;
	/**
	 * Query tail used for the first fill of the list, and by loadData whenever the song is in no
	 * playlist.
	 */
	protected String playListFilter = " order by Name";
	/**
	 * leftPaddingList minus 20 gives the 55-unit left offset shared by the new-list icon and each
	 * row's headphone icon.
	 */
	protected int leftPadding = 70, leftPaddingList = 75;

	public ComponentPlayListSel()
	{
	}

	@Override
	public void onCreateView(LayoutMaker maker, Bundle savedInstanceState)
	{
		super.onCreateView(maker, savedInstanceState);
		fd = new FaceData(face, "SOHdb");
		if (getArguments() != null) {
			if (getArguments().containsKey("sbid")) {
				songBookId = getArguments().getString("sbid");
				helperPlayListData = new GenericHelper<PlayListData>(fd, PlayListData.class);
				helperPlayListContent = new GenericHelper<PlayListContent>(fd, PlayListContent.class);
				// fillRowView puts each row's PlayListData in its tag, so a tap adds the song to
				// that playlist.
				clickListener2PlayList = new View.OnClickListener()
				{
					@Override
					public void onClick(View v) {
						PlayListData pl = (PlayListData) v.getTag();
						add2PlayList(pl);
					}
				};

				// PlayList --------------------------选择区

				rowNewEditArea = maker.addRowLayout(false, maker.layAbsolute(0, 0, LayoutParams.MATCH_PARENT, 165));
				rowNewEditArea.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

				ImageView ivNewPlayList = maker.addImage(R.drawable.edit_3, maker.layAbsolute(leftPaddingList - 20, 0, 86, 86));
				ivNewPlayList.setScaleType(ImageView.ScaleType.FIT_CENTER);

				maker.setScalablePadding(ivNewPlayList, 7, 7, 7, 7);

				etNewName = maker.add((EditText) maker.createStyledEdit("").color(Config.COLOR_LIST_FONT).size(StyledText.Unit.Auto, Config.FONT_SIZE_52).get(), maker
						.layAbsolute(37, 0, 850, LayoutParams.WRAP_CONTENT));

				etNewName.setSingleLine();
				etNewName.setHint(getString("soh_playlistsel_title"));
				etNewName.setHintTextColor(Config.COLOR_PLAYLIST_SUBFONT);
				// A playlist is created only from a non-blank name that
				// SOHUtil.isPlayListNameRepeat does not report as taken; each failure just shows a
				// toast.
				setButtonEvent(ivNewPlayList, new ContextAction(face)
				{
					@Override
					public boolean execute(Context context) {
						if (etNewName.getText().toString().trim().length() == 0) {
							Toast.makeText(context, getString("soh_playlist_noListName"), Toast.LENGTH_SHORT).show();
						} else {
							PlayListData p = new PlayListData();
							// The id is the current time in milliseconds and also serves as the
							// first update time.
							p.setPlayListDataId(new Date().getTime());
							p.setUpdateTime(p.getPlayListDataId());
							p.setName(etNewName.getText().toString().trim());
							if (SOHUtil.isPlayListNameRepeat(etNewName.getText().toString().trim(), helperPlayListData)) {
								Toast.makeText(context, getString("soh_playlist_save") + getString("soh_playlist_fail") + "," + getString("soh_playlist_aliasrepeat"),
										Toast.LENGTH_SHORT).show();
							} else if (helperPlayListData.insert(p)) {
								showNewEditArea(false);
								// A new playlist has no entries yet, so false here means the entry
								// insert failed; the playlist row is then deleted so no empty list
								// is left behind.
								if (!add2PlayList(p)) {
									// 若无法产生PlayListContent 则移除 PlayListData
									helperPlayListData.delete(" where PlayListDataId= " + p.getPlayListDataId());
									Toast.makeText(context, getString("soh_playlist_save") + getString("soh_playlist_fail"), Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(context, getString("soh_playlist_save") + getString("soh_playlist_fail"), Toast.LENGTH_SHORT).show();
							}
							// The keyboard is hidden after every attempt with a non-blank name,
							// whether it succeeded or not.
							hideKeyboard();

						}
						return true;
					}
				});

				maker.escape();

				// Starts with every playlist sorted by name; onResume's loadData then replaces
				// this with the filtered list.
				adapterPlayListData = new ObjectAdapter<PlayListData>(face, helperPlayListData.select(playListFilter), false)
				{

					@Override
					public void fillRowView(int idx, View v, PlayListData pl) throws Exception {
						// Depends on createRowView's layout: child 0 of the outer view is the
						// horizontal row, and its child 2, after the headphone icon and the
						// vertical line, is the name text.
						LinearLayout bg = (LinearLayout) v;
						LinearLayout layout = (LinearLayout) bg.getChildAt(0);

						TextView tvName = (TextView) layout.getChildAt(2);

						tvName.setText(pl.getName());

						// The tag and listener go on the inner 150-high row, not on the separator
						// below it.
						layout.setTag(pl);
						layout.setOnClickListener(clickListener2PlayList);

					}

					@Override
					public View createRowView(int idx, PlayListData pl) {
						// Each row is a vertical pair: a 150-high horizontal row holding icon,
						// line and name, then a 2-high separator line.
						LinearLayout bg = new LinearLayout(context);
						bg.setOrientation(LinearLayout.VERTICAL);

						LinearLayout layout = new LinearLayout(context);
						bg.addView(layout, maker.layAbsolute(0, 0, LayoutParams.MATCH_PARENT, 150));
						layout.setOrientation(LinearLayout.HORIZONTAL);
						layout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

						ImageView ivPlay = maker.createImage(ImageView.class, R.drawable.headphone1);

						ivPlay.setAlpha(0.4f);
						maker.setScalablePadding(ivPlay, 10, 10, 10, 10);

						ivPlay.setScaleType(ImageView.ScaleType.FIT_CENTER);
						layout.addView(ivPlay, maker.layAbsolute(leftPaddingList - 20, 0, 90, 90));

						ImageView ivLineH = maker.createImage(ImageView.class, 0);
						ivLineH.setBackgroundColor(Config.COLOR_LINE);
						layout.addView(ivLineH, maker.layAbsolute(20, 0, 2, 85));

						TextView tvName = maker.createStyledText("").color(Config.COLOR_LIST_FONT).size(StyledText.Unit.Auto, Config.FONT_SIZE_52).get();
						tvName.setSingleLine(true);
						// Long names are cut with an ellipsis at the end instead of wrapping.
						tvName.setEllipsize(TextUtils.TruncateAt.END);
						layout.addView(tvName, maker.layAbsolute(20, 0, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

						ImageView ivLine = maker.createImage(ImageView.class, 0);
						ivLine.setBackgroundColor(Config.COLOR_LINE);
						bg.addView(ivLine, maker.layAbsolute(36, 0, 1008, 2));

						return bg;
					}
				};

				maker.addColLayout(false, maker.layFW(1));
				// The list takes the weight of its column so it fills the space below the edit
				// row.
				lv = maker.addListView(adapterPlayListData, maker.layFW(1));
				lv.setPadding(0, 10, 0, 0);
				lv.setDivider(null);
				lv.setDividerHeight(0);
				maker.escape();
				// PlayList --------------------------选择区
				showNewEditArea(false);

			}

		}

	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The flag is reset before going back so the next resume does not leave again.
		if (getData().getBoolean("forgetComponentPlayListSel", false)) {
			getData().putPreference("forgetComponentPlayListSel", false);
			new BackAction(face).execute();
		}
		// Records this page as the current page type in the stored data.
		face.getData().putPreference("sohpagetype", PageSelType.playlistSel.Getid());
		loadData();
	}

	/**
	 * Reads the playlist's entries, highest playOrder first, and inserts a new entry only if none
	 * has this song id, ignoring case. On success it reloads the list, shows a toast and opens the
	 * playlist's content screen with "plid" and "forgetComponentPlayListSel" set. Returns true
	 * only when the insert succeeds; a song already present or a failed insert gives false.
	 */
	public boolean add2PlayList(PlayListData pl) {
		boolean suc = false;
		ArrayList<PlayListContent> lst = helperPlayListContent.select(" where PlayListDataId=" + pl.getPlayListDataId() + " order by playOrder desc");
		boolean exist = false;
		for (PlayListContent pt : lst) {
			if (pt.getSongBookId().equalsIgnoreCase(this.songBookId)) {
				exist = true;
				break;
			}
		}
		if (!exist) {
			PlayListContent newPLC = new PlayListContent();
			newPLC.setPlayListDataId(pl.getPlayListDataId());
			newPLC.setUpdateTime(new Date().getTime());
			newPLC.setSongBookId(songBookId);
			// The new entry is placed after the current ones; see getPlayListOrder.
			newPLC.setPlayOrder(this.getPlayListOrder(lst));
			suc = helperPlayListContent.insert(newPLC);
			if (suc) {
				this.loadData();
				Toast.makeText(this.face, getString("soh_playlist_save") + getString("soh_playlist_suc"), Toast.LENGTH_SHORT).show();
				new GoAction(this.face, ComponentPlayListContent.class, 1).addBundleObject("plid", String.valueOf(pl.getPlayListDataId()))
						.addBundleObject("forgetComponentPlayListSel", true).execute();
			}
		} else {
			Toast.makeText(this.face, this.getString("soh_playlist_norepeat"), Toast.LENGTH_SHORT).show();
		}

		return suc;
	}

	/**
	 * Shows the playlists that do not hold songBookId yet. For example, if the song sits in
	 * playlists 5 and 9, the filter becomes " where playListDataId not in (5,9 ) order by Name",
	 * with ids in the HashSet's iteration order. With a blank id or no match, every playlist is
	 * listed.
	 */
	public void loadData() {
		adapterPlayListData.setList(null);
		String tempFilter = playListFilter;
		if (this.songBookId.trim().length() > 0) {
			// A set, so a playlist holding the song more than once appears once in the filter.
			HashSet<Long> setOfplayListDataId = new HashSet<Long>();

			ArrayList<PlayListContent> lstPlayListContent = helperPlayListContent.select(" where songBookId ='" + this.songBookId.trim() + "' ");
			for (PlayListContent plc : lstPlayListContent) {
				setOfplayListDataId.add(plc.getPlayListDataId());
			}

			if (setOfplayListDataId.size() > 0) {
				String filter = "";
				for (Long pldid : setOfplayListDataId) {
					if (filter.length() > 0) {
						filter = filter + ",";
					}
					filter = filter + pldid;
				}
				tempFilter = " where playListDataId not in (" + filter + " ) order by Name";
			}

		}
		Log.d("SongOfHeaven", "tempFilter=" + tempFilter);
		adapterPlayListData.setList(helperPlayListData.select(tempFilter));
	}

	public void showNewEditArea(boolean show) {
		etNewName.setText("");
	}

	@Override
	protected UISetting getUISetting()
	{
		return new UISetting(true, true, false).setTitle(getString("soh_playlistsel_title"));
	}

	@Override
	public void onDataEvent(DataEvent event, boolean isFromSelf)
	{
		super.onDataEvent(event, isFromSelf);
	}

	/**
	 * With lst in descending order, as add2PlayList reads it, the first entry above zero sets the
	 * result to its playOrder plus 1, and no later entry is larger. Orders 3, 1, 0 give 4. An
	 * empty list gives 0, and a single entry at order 0 gives 1 through the check below.
	 */
	public int getPlayListOrder(ArrayList<PlayListContent> lst) {
		int order = 0;
		for (PlayListContent plc : lst) {
			if (plc.getPlayOrder() > order) {
				order = plc.getPlayOrder() + 1;
			}
		}
		if (order == 0 && lst.size() == 1) {
			order = 1;
		}
		return order;
	}

}
