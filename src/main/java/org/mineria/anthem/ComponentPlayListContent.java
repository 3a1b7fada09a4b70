/*
 * Shows the songs of one stored playlist as a list in which each row can be played, moved down,
 * moved up or deleted, and keeps the stored play order matched to the order on screen.
 * onCreateView reads the playlist row named by the "plid" argument, builds the click listeners and
 * the row adapter, and then calls loadData, which joins the playlist entries with their song data
 * and song names. The move and delete paths edit lstPlayListCell in place, refresh the adapter,
 * and then call saveChangeOrderData, which rewrites each entry's playOrder as its list index. When
 * the fragment has no arguments, no list, adapter, helper or listener is built.
 */
package org.mineria.anthem;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import grandroid.action.ContextAction;
import grandroid.action.GoAction;
import grandroid.adapter.ObjectAdapter;
import grandroid.database.FaceData;
import grandroid.database.GenericHelper;
import grandroid.dialog.GDialog;
import grandroid.view.LayoutMaker;
import grandroid.view.StyledText;
import grandroid.view.fragment.DataEvent;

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
import org.mineria.anthem.view.ConfirmDialog;

public class ComponentPlayListContent extends ComponentBase {

    private static final String LOG_TAG = "ComponentPlayListContent";

    /**
     * Stays null when "plid" is absent or does not select exactly one row; loadData and onResume
     * check for that.
     */
    protected PlayListData playListData;

    protected ListView lv;
    /**
     * The rows the adapter shows. Their index order is what saveChangeOrderData writes back as
     * playOrder.
     */
    protected ArrayList<PlayListCell> lstPlayListCell;
    protected ObjectAdapter<PlayListCell> adapterPlayListCell;
    protected OnClickListener clickListenerPlay;
    protected OnClickListener clickListenerDel;
    protected OnClickListener clickListenerMoveUp;
    protected OnClickListener clickListenerMoveDown;
    protected GenericHelper<PlayListContent> helperPlayListContent;
    /**
     * Set by the presence of the argument key alone, whatever its value, and stored as a
     * preference on back press.
     */
    protected boolean forgetComponentPlayListSel = false;

    /**
     * Left offset for the first icon of each row: with the default of 75, the move-down icon is
     * placed at 75 - 40 = 35.
     */
    protected int leftPaddingList = 75;

    @Override
    public void onCreateView(final LayoutMaker maker, Bundle savedInstanceState) {

        super.onCreateView(maker, savedInstanceState);
        if (getArguments() != null)
        {
            if (getArguments().containsKey("plid"))
            {
                fd = new FaceData(face, "SOHdb");
                GenericHelper<PlayListData> helper = new GenericHelper<PlayListData>(fd, PlayListData.class);
                // The "plid" string goes into the where clause exactly as it was passed.
                ArrayList<PlayListData> lstPlayListData = helper.select(" where playListDataId = " + getArguments().getString("plid"));
                // Only a single match is accepted; zero or several rows leave playListData null
                // and the list empty.
                if (lstPlayListData.size() == 1)
                {
                    playListData = lstPlayListData.get(0);
                    titleChange(playListData.getName());
                }
            }

            if (getArguments().containsKey("forgetComponentPlayListSel"))
            {
                forgetComponentPlayListSel = true;
            }

            lstPlayListCell = new ArrayList<PlayListCell>();
            clickListenerPlay = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // fillRowView tags every clickable view with its PlayListCell, so each
                    // listener gets the cell back through getTag.
                    final PlayListCell plCell = (PlayListCell) v.getTag();
                    Log.i(LOG_TAG, "click clickListenerPlay");

                    // The stored playOrder of the clicked entry is passed as "playIdx", with
                    // autoPlay off. Because of saveChangeOrderData, after any move or delete this
                    // equals the row's position in the list.
                    final GoAction goAction = new GoAction(face, ComponentParse.class, 1).setFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP).forgetCurrentFace();
                    goAction.addBundleObject("plid", String.valueOf(playListData.getPlayListDataId())).addBundleObject("playIdx", String.valueOf(plCell.getCxt().getPlayOrder())).addBundleObject("autoPlay", false).execute();
                }
            };
            // Built after the "plid" block and used by loadData, the delete action and every order
            // save.
            helperPlayListContent = new GenericHelper<PlayListContent>(fd, PlayListContent.class);
            clickListenerMoveDown = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlayListCell plCell = (PlayListCell) v.getTag();
                    downCellPos(plCell);
                }
            };
            clickListenerMoveUp = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlayListCell plCell = (PlayListCell) v.getTag();
                    upCellPos(plCell);
                }
            };
            clickListenerDel = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final PlayListCell plCell = (PlayListCell) v.getTag();
                    ConfirmDialog dlg = new ConfirmDialog(face, new ContextAction(face) {
                        @Override
                        public boolean execute(Context context) {
                            // The database row is deleted first. Only when that succeeds is the
                            // cell removed from the list, and delCell then renumbers the entries
                            // that remain.
                            if (helperPlayListContent.delete(plCell.getCxt().get_id()))
                            {
                                delCell(plCell);
                                Toast.makeText(context, ComponentPlayListContent.this.getString("soh_playlist_del") + ComponentPlayListContent.this.getString("soh_playlist_suc"), Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                Toast.makeText(context, ComponentPlayListContent.this.getString("soh_playlist_del") + ComponentPlayListContent.this.getString("soh_playlist_fail"), Toast.LENGTH_SHORT).show();
                            }
                            return true;
                        }
                    }, null, face, ComponentPlayListContent.this.getString("soh_deldlg_title2") + " " + plCell.getSong().getShowName());
                    dlg.cancelable().show(GDialog.DialogStyle.Custom);
                }
            };
            adapterPlayListCell = new ObjectAdapter<PlayListCell>(face, null, false) {
                @Override
                public void fillRowView(int index, View v, PlayListCell o) throws Exception {
                    // Child indexes follow createRowView: 0 move-down, 1 move-up, 2 the vertical
                    // divider, 3 the name, 4 delete. Index 2 is skipped because the divider has no
                    // listener.
                    LinearLayout bg = (LinearLayout) v;
                    LinearLayout layout = (LinearLayout) bg.getChildAt(0);
                    ImageView ivMoveDown = (ImageView) layout.getChildAt(0);
                    ImageView ivMoveUp = (ImageView) layout.getChildAt(1);
                    TextView tvName = (TextView) layout.getChildAt(3);
                    ImageView ivDel = (ImageView) layout.getChildAt(4);

                    ivDel.setOnClickListener(clickListenerDel);
                    ivDel.setTag(o);
                    // The text shows the song book id and then the display name that loadData
                    // chose by locale order.
                    tvName.setText(o.getSong().getSongBookId() + " " + o.getSong().getShowName());
                    tvName.setTag(o);
                    tvName.setOnClickListener(clickListenerPlay);
                    ivMoveDown.setOnClickListener(clickListenerMoveDown);
                    ivMoveDown.setTag(o);
                    ivMoveUp.setOnClickListener(clickListenerMoveUp);
                    ivMoveUp.setTag(o);

                }

                @Override
                public View createRowView(int idx, PlayListCell o) {
                    LinearLayout bg = new LinearLayout(context);
                    bg.setOrientation(LinearLayout.VERTICAL);
                    LinearLayout layout = new LinearLayout(context);
                    bg.addView(layout, maker.layAbsolute(0, 0, LayoutParams.FILL_PARENT, 150));
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    layout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                    ImageView ivMoveDown = maker.createImage(ImageView.class, R.drawable.edit_12);
                    maker.setScalablePadding(ivMoveDown, 3, 3, 3, 3);
                    layout.addView(ivMoveDown, maker.layAbsolute(leftPaddingList - 40, 0, 99, 99));
                    ImageView ivMoveUp = maker.createImage(ImageView.class, R.drawable.edit_20);
                    maker.setScalablePadding(ivMoveUp, 3, 3, 3, 3);
                    layout.addView(ivMoveUp, maker.layAbsolute(20, 0, 99, 99));

                    // Resource 0 is passed as the image; the view serves only as a coloured
                    // vertical separator.
                    ImageView ivLineH = maker.createImage(ImageView.class, 0);
                    ivLineH.setBackgroundColor(Config.COLOR_LINE);
                    layout.addView(ivLineH, maker.layAbsolute(20, 0, 2, 85));
                    TextView tvName = maker.createStyledText("").color(Config.COLOR_LIST_FONT).size(StyledText.Unit.Auto, Config.FONT_SIZE_48).get();
                    tvName.setSingleLine(true);
                    tvName.setEllipsize(TextUtils.TruncateAt.END);
                    layout.addView(tvName, maker.layAbsolute(20, 0, 643, LayoutParams.WRAP_CONTENT));
                    ImageView ivDel = maker.createImage(ImageView.class, R.drawable.edit_13);
                    maker.setScalablePadding(ivDel, 3, 3, 3, 3);
                    layout.addView(ivDel, maker.layAbsolute(5, 0, 99, 99));

                    ImageView ivLine = maker.createImage(ImageView.class, 0);
                    ivLine.setBackgroundColor(Config.COLOR_LINE);
                    bg.addView(ivLine, maker.layAbsolute(36, 0, 1008, 2));

                    return bg;
                }
            };
            // The list view is added between addColLayout and escape.
            maker.addColLayout(false, maker.layFW(1));

            lv = maker.addListView(adapterPlayListCell, maker.layFW(1));
            lv.setPadding(0, 10, 0, 0);
            lv.setDivider(null);
            lv.setDividerHeight(0);

            maker.escape();

            loadData();
        }
    }

    public void loadData() {

        // Cleared first, so calling it again rebuilds the list instead of appending to it.
        lstPlayListCell.clear();
        // Without its playlist row (no "plid", or no row matched it) the list stays empty.
        if (playListData == null) {
            return;
        }

        // Entries arrive sorted by playOrder, so cells are built in the stored order.
        ArrayList<PlayListContent> lstPlayListContent = helperPlayListContent.select(" where playListDataId = " + playListData.getPlayListDataId() + " order by  playOrder ");
        String filter = "";
        for (PlayListContent plc : lstPlayListContent) {
            // For entries with ids A1 and B2 this builds "'A1','B2',". The check below cuts the
            // trailing comma and gives " where SongBookId in ('A1','B2')". With no entries the
            // filter stays empty, and both selects below get an empty clause.
            filter += "'" + plc.getSongBookId() + "',";
        }
        if (filter.length() > 0)
        {
            filter = " where SongBookId in (" + filter.substring(0, filter.length() - 1) + ")";
        }
        // Both lookups use the same filter, so song data and names are fetched only for ids in
        // this playlist.
        ArrayList<SongData> lstSongData = (new GenericHelper<SongData>(fd, SongData.class)).select(filter);
        ArrayList<SongName> lstSongName = (new GenericHelper<SongName>(fd, SongName.class)).select(filter);

        // Ids are matched ignoring case, and the first matching SongData wins. An entry whose
        // song is no longer stored gets no cell, as when the list is played.
        for (PlayListContent plc : lstPlayListContent) {
            PlayListCell plCell = new PlayListCell(playListData, plc);
            for (SongData songData : lstSongData) {
                if (plc.getSongBookId().equalsIgnoreCase(songData.getSongBookId()))
                {
                    Song song = new Song(songData);
                    for (SongName sn : lstSongName) {
                        if (songData.getSongBookId().equalsIgnoreCase(sn.getSongBookId()))
                        {
                            song.getLstOfName().add(sn);
                            song.getMapOfName().put(sn.getLocale(), sn);
                        }
                    }

                    // The "SOHLocaleOrder" preference, defaulting to 0, picks a locale order. The
                    // first locale in it that has a name for this song becomes showName. If no
                    // locale matches, showName keeps whatever Song set.
                    for (LocaleType lt : LocaleOrder.getInstance().getOrder(OrderType.ById(getData().getInt("SOHLocaleOrder", 0)))) {
                        if (song.getMapOfName().containsKey(lt.getServerTxt()))
                        {
                            song.setShowName(song.getMapOfName().get(lt.getServerTxt()).getText());
                            break;
                        }
                    }

                    plCell.setSong(song);
                    break;
                }
            }
            if (plCell.getSong() != null)
            {
                lstPlayListCell.add(plCell);
            }
        }
        // The adapter gets null and then the same list instance again. The list object itself is
        // never replaced, only its contents.
        adapterPlayListCell.setList(null);
        adapterPlayListCell.setList(lstPlayListCell);

        // Also shown when entries exist but none of their songs are stored.
        if (lstPlayListCell.size() == 0) {
            Toast.makeText(face, getString("soh_playlistcontent_nodata"), Toast.LENGTH_SHORT).show();
        }
    }

    public void downCellPos(PlayListCell downPlc) {
        int pos = -1;
        // Cells are matched by the _id of their content row, not by object identity.
        for (int i = 0; i < lstPlayListCell.size(); i++) {
            if (lstPlayListCell.get(i).getCxt().get_id() == downPlc.getCxt().get_id())
            {
                pos = i;
                break;
            }
        }
        // Not found, or already last, leaves everything unchanged. In a list of 3, moving index 1
        // down removes it and inserts it at index 2.
        if (pos != -1 && pos != lstPlayListCell.size() - 1)
        {
            lstPlayListCell.remove(pos);
            lstPlayListCell.add(pos + 1, downPlc);

            // keep the current scroll position across the list refresh
            int top = 0;
            // With no visible children the pixel offset falls back to 0.
            View v = lv.getChildAt(0);
            top = (v == null) ? 0 : v.getTop();
            int position = lv.getFirstVisiblePosition();

            adapterPlayListCell.setList(null);
            adapterPlayListCell.setList(lstPlayListCell);
            lv.setSelectionFromTop(position, top);

            // The new order is written to the database at once, not only on back press.
            saveChangeOrderData();
        }
    }

    public void upCellPos(PlayListCell upPlc) {
        int pos = -1;
        for (int i = 0; i < lstPlayListCell.size(); i++) {
            if (lstPlayListCell.get(i).getCxt().get_id() == upPlc.getCxt().get_id())
            {
                pos = i;
                break;
            }
        }
        // The top row cannot move up. Moving index 2 up removes it and inserts it at index 1.
        if (pos != -1 && pos != 0)
        {
            lstPlayListCell.remove(pos);
            lstPlayListCell.add(pos - 1, upPlc);

            // keep the current scroll position across the list refresh
            int top = 0;
            // Same scroll capture as in downCellPos: first visible position plus the top offset of
            // its view.
            View v = lv.getChildAt(0);
            top = (v == null) ? 0 : v.getTop();
            int position = lv.getFirstVisiblePosition();

            adapterPlayListCell.setList(null);
            adapterPlayListCell.setList(lstPlayListCell);
            lv.setSelectionFromTop(position, top);
            // Renumbers all entries after the swap.
            saveChangeOrderData();
        }
    }

    /**
     * Touches only the in-memory list. The database row has already been deleted by the confirm
     * action that calls this.
     */
    public void delCell(PlayListCell plc) {
        int removeIdx = -1;
        for (int i = 0; i < lstPlayListCell.size(); i++) {
            if (lstPlayListCell.get(i).getCxt().get_id() == plc.getCxt().get_id())
            {
                removeIdx = i;
                break;
            }
        }
        // A cell that is not found is ignored, and no renumbering or save happens.
        if (removeIdx >= 0)
        {
            lstPlayListCell.remove(removeIdx);
            adapterPlayListCell.setList(null);
            adapterPlayListCell.setList(lstPlayListCell);

            // Closes the gap left by the removal. With orders 0,1,2,3 and index 1 deleted, the
            // remaining entries become 0,1,2.
            saveChangeOrderData();
        }
    }

    protected void saveChangeOrderData() {
        // Every entry gets an update, even one whose playOrder has not changed.
        for (int i = 0; i < lstPlayListCell.size(); i++) {
            PlayListCell plc = lstPlayListCell.get(i);
            plc.getCxt().setPlayOrder(i);
            helperPlayListContent.update(plc.getCxt());
        }
    }

    @Override
    public boolean onBackPressed() {
        // The flag is stored and the order saved again before the base class handles back.
        getData().putPreference("forgetComponentPlayListSel", forgetComponentPlayListSel);
        saveChangeOrderData();
        return super.onBackPressed();
    }

    @Override
    protected UISetting getUISetting() {
        return new UISetting(true, true, false);
    }

    @Override
    public void onDataEvent(DataEvent event, boolean isFromSelf) {
        super.onDataEvent(event, isFromSelf);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("SongOfHeaven", "playlistcontent stop playservice");
        // Each resume stops playback through a data event and records this page type in
        // preferences.
        fireDataEvent("PLAY_SERVICE_STOP");
        face.getData().putPreference("sohpagetype", PageSelType.playlistContent.Getid());
        if (playListData != null)
        {
            // The title is restored only when a playlist was loaded.
            titleChange(playListData.getName());
        }
        // Sends the view pager change event with index 0.
        fireDataEvent("VIEWPAGER_CHANGE", 0);
    }

}
