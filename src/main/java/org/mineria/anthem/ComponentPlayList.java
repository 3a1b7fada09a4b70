/*
 * Runs a playlist screen: a header, a "new list" row that reveals an inline name editor, and a
 * ListView of playlists read from the "SOHdb" database through a GenericHelper and sorted by name.
 * Each list row holds a FrameLayout whose child 0 is an edit layout and child 1 a view layout, and
 * the click listeners reach it by going two parents up from the tapped view, so that nesting must
 * stay as createRowView builds it. selPlayListData and lastSelLayout record which row is being
 * renamed, and fillRowView reads selPlayListData so that state survives a redraw. Creating,
 * renaming and deleting go through the helper, then loadData refreshes the adapter; resetUI closes
 * any open editor and tells onBackPressed whether back may proceed.
 */
package org.mineria.anthem;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import grandroid.dialog.GDialog;
import grandroid.view.LayoutMaker;
import grandroid.view.StyledText;
import grandroid.view.fragment.DataEvent;

import java.util.Date;

import org.mineria.anthem.data.PageSelType;
import org.mineria.anthem.dbdata.PlayListData;
import org.mineria.anthem.util.SOHUtil;
import org.mineria.anthem.view.ConfirmDialog;

public class ComponentPlayList extends ComponentBase
{
	private static final String LOG_TAG = "ComponentPlayList";
	protected ObjectAdapter<PlayListData> adapterPlayListData;
	protected GenericHelper<PlayListData> helperPlayListData;
	protected ListView lv;
	/**
	 * The playlist whose row shows its editor; fillRowView compares ids against it, so setting it
	 * to null and redrawing puts every row back in view mode.
	 */
	protected PlayListData selPlayListData;
	/**
	 * Appended as raw SQL text to the helper's select, both when the adapter is built and in
	 * loadData, so the list is always ordered by Name.
	 */
	protected String playListFilter = " order by Name";
	/**
	 * The FrameLayout of the row last switched into edit mode; clickListenerEdit closes it before
	 * opening another, and resetUI closes and clears it.
	 */
	protected FrameLayout lastSelLayout;

	protected LinearLayout rowNewBtnArea, rowNewEditArea;
	protected EditText etNewName;
	protected ImageView ivNewSave, ivNewCancel;
	protected OnClickListener clickListenerPlay, clickListenerGoPlayListContent, clickListenerEdit, clickListenerDel, clickListenerShare, clickListenerEditSave, clickListenerEditCancel;
	/**
	 * leftPadding offsets the header text (by 65) and the new-name field (by 70); leftPaddingList
	 * offsets each row's icon (by 55).
	 */
	protected int leftPadding = 70;
	protected int leftPaddingList = 75;
	@Override
	public void onCreateView(LayoutMaker maker, Bundle bundle)
	{
		super.onCreateView(maker, bundle);
		// The FaceData must exist before the helper is built on it, and the helper before any
		// select or listener runs.
		fd = new FaceData(face, "SOHdb");
		helperPlayListData = new GenericHelper<PlayListData>(fd, PlayListData.class);

		clickListenerPlay = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Each listener reads the PlayListData that fillRowView stored as the tapped
				// view's tag.
				Log.i("ComponentPlayList", "click clickListenerPlay");
				
				//from right button to play.
				fireDataEvent("is_click_single_song", false);
				
				PlayListData pld = (PlayListData) v.getTag();
				hideKeyboard();
				// Sends the playlist id as a string under "plid" with autoPlay true, clearing
				// activities above ComponentParse and forgetting this face.
				new GoAction(face, ComponentParse.class, 1).setFlag (Intent
						.FLAG_ACTIVITY_CLEAR_TOP).forgetCurrentFace()
						.addBundleObject("plid",
								String.valueOf (pld.getPlayListDataId()))
						.addBundleObject("autoPlay", true).execute();
			}
		};
		
		clickListenerGoPlayListContent = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				PlayListData pld = (PlayListData) v.getTag();
				hideKeyboard();
				// Opens the playlist's contents, then resetUI closes any open editor so the list
				// is in view mode when the user returns.
				new GoAction(face, ComponentPlayListContent.class, 1).addBundleObject("plid",
						String.valueOf(pld.getPlayListDataId())).execute();

				resetUI();
			}
		};

		clickListenerEdit = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				PlayListData pld = (PlayListData) v.getTag();

				// Only one row edits at a time: the previously opened row is returned to view mode
				// first.
				if (lastSelLayout != null)
				{
					LinearLayout editLayout = (LinearLayout) lastSelLayout.getChildAt(0);
					LinearLayout viewLayout = (LinearLayout) lastSelLayout.getChildAt(1);

					viewLayout.setVisibility(View.VISIBLE);
					editLayout.setVisibility(View.GONE);
				}

				// The edit icon sits in viewLayout, whose parent is the row's FrameLayout.
				FrameLayout fLayout = (FrameLayout) v.getParent().getParent();
				LinearLayout editLayout = (LinearLayout) fLayout.getChildAt(0);
				LinearLayout viewLayout = (LinearLayout) fLayout.getChildAt(1);

				// Recorded so fillRowView keeps this row in edit mode when the list is redrawn.
				selPlayListData = pld;
				viewLayout.setVisibility(View.GONE);
				editLayout.setVisibility(View.VISIBLE);

				lastSelLayout = fLayout;

			}
		};

		clickListenerDel = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final PlayListData pld = (PlayListData) v.getTag();

				// The ContextAction runs only on confirm; it deletes by numeric id, reloads on
				// success, and shows a toast either way.
				ConfirmDialog dlg = new ConfirmDialog(face, new ContextAction(face)
				{
					@Override
					public boolean execute(Context con)
					{
						if (helperPlayListData.delete(" where  playListDataId = "
								+ pld.getPlayListDataId()))
						{
							loadData();
							Toast.makeText(con,
									getString("soh_playlist_del") + getString("soh_playlist_suc"),
									Toast.LENGTH_SHORT).show();
						}
						else
						{
							
							Toast.makeText(con,
									getString("soh_playlist_del") + getString("soh_playlist_fail"),
									Toast.LENGTH_SHORT).show();
						}
						return true;
					}
				}, null, face, getString("soh_deldlg_title") + " " + pld.getName());
				dlg.cancelable().show(GDialog.DialogStyle.Custom);
			}
		};
		
		clickListenerShare = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				PlayListData pld = (PlayListData) v.getTag();
				// Passes the id under "plid", the same key the play and content screens receive.
				new GoAction(face, ComponentShare.class, 1).addBundleObject("plid",
						String.valueOf(pld.getPlayListDataId())).execute();
			}
		};
		
		clickListenerEditSave = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				PlayListData pld = (PlayListData) v.getTag();

				FrameLayout fLayout = (FrameLayout) v.getParent().getParent();
				LinearLayout editLayout = (LinearLayout) fLayout.getChildAt(0);
				LinearLayout viewLayout = (LinearLayout) fLayout.getChildAt(1);

				// The name field is child 0 of editLayout, as createRowView adds it.
				EditText etName = (EditText) editLayout.getChildAt(0);

				// A blank or whitespace-only name is rejected and the editor stays open.
				if (etName.getText().toString().trim().length() == 0)
				{
					Toast.makeText(face, getString("soh_playlist_noListName"), Toast.LENGTH_SHORT)
							.show();
				}
				else if (pld.getName().equalsIgnoreCase(etName.getText().toString().trim()))
				{
					selPlayListData = null;
					viewLayout.setVisibility(View.VISIBLE);
					editLayout.setVisibility(View.GONE);
					hideKeyboard();
					Toast.makeText(
							face,
							getString("soh_playlist_edit") + getString("soh_playlist_suc"),
							Toast.LENGTH_SHORT).show();
				}
				else
				{
					// On a repeated name the editor stays open and nothing is written.
					if(SOHUtil.isPlayListNameRepeat(etName.getText().toString().trim(), helperPlayListData))
					{
						Toast.makeText(face, getString("soh_playlist_edit") + getString("soh_playlist_fail") + 
								","+ getString("soh_playlist_aliasrepeat"), Toast.LENGTH_SHORT).show();
					}
					else
					{
						selPlayListData = null;
						viewLayout.setVisibility(View.VISIBLE);
						editLayout.setVisibility(View.GONE);
						hideKeyboard();
						
						// The name changes only once it is known to be free.
						pld.setName(etName.getText().toString().trim());
						// The update persists the new name; on success loadData rebuilds the list
						// from the database.
						if (helperPlayListData.update(pld))
						{
							loadData();
							Toast.makeText(
									face,
									getString("soh_playlist_edit")
											+ getString("soh_playlist_suc"), Toast.LENGTH_SHORT)
									.show();
						}
						else
						{
							Toast.makeText(
									face,
									getString("soh_playlist_edit")
											+ getString("soh_playlist_fail"), Toast.LENGTH_SHORT)
									.show();
						}
					}
				}

			}
		};

		clickListenerEditCancel = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				FrameLayout fLayout = (FrameLayout) v.getParent().getParent();
				LinearLayout editLayout = (LinearLayout) fLayout.getChildAt(0);
				LinearLayout viewLayout = (LinearLayout) fLayout.getChildAt(1);

				// Only selPlayListData is cleared; lastSelLayout keeps pointing at this row, so a
				// later edit click or resetUI sets it to view mode again.
				selPlayListData = null;
				viewLayout.setVisibility(View.VISIBLE);
				editLayout.setVisibility(View.GONE);
				hideKeyboard();
			}
		};

		// Header row, 170 high on a white background, holding the subtitle.
		LinearLayout row1 = maker.addRowLayout(false, maker.layAbsolute(0, 0, LayoutParams.MATCH_PARENT, 170));
		row1.setBackgroundColor (Color.WHITE);
		row1.setGravity (Gravity.LEFT | Gravity.CENTER_VERTICAL);
		maker.add(maker.createStyledText(getString("soh_playlist_subtitle")).color(Config.COLOR_PLAYLIST_SUBFONT).size(StyledText.Unit.Auto,Config.FONT_SIZE_52).get(),
				maker.layAbsolute(leftPadding - 5,0,660,LayoutParams.WRAP_CONTENT));

		// Tapping anywhere in this row (icon or label) opens the new-name editor via
		// showNewEditArea(true).
		rowNewBtnArea = maker.addRowLayout(false, maker.layFW(1f));
		rowNewBtnArea.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		maker.addImage(R.drawable.icon_6, maker.layAbsolute(0, 0, 76, 76));
		maker.setScalablePadding(
				maker.add(maker.createStyledText(getString("soh_playlist_newlist")).color(Config.COLOR_YELLOW).size(StyledText.Unit.Auto,Config.FONT_SIZE_52).get(),
						maker.layFW(1f)), 20, 0, 0, 0);
		maker.escape();

		setButtonEvent(rowNewBtnArea, new ContextAction(face)
		{
			@Override
			public boolean execute(Context con)
			{
				showNewEditArea(true);
				return true;
			}
		});
		// Closes the button row so the editor row below becomes a sibling, not a child.
		maker.escape();

		// Editor row, 150 high; it starts hidden because onCreateView ends with
		// showNewEditArea(false).
		rowNewEditArea = maker.addRowLayout(false, maker.layAbsolute(0, 0, LayoutParams.MATCH_PARENT, 150));
		rowNewEditArea.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		etNewName = maker.add((EditText) maker.createStyledEdit("").color(Config.COLOR_LIST_FONT).size(StyledText.Unit.Auto,Config.FONT_SIZE_52).get(),
				maker.layAbsolute(leftPadding, 0, 785, 145));
		etNewName.setSingleLine();
		etNewName.setHint(getString("soh_playlist_noListName"));
		
		etNewName.setHintTextColor(Config.COLOR_PLAYLIST_SUBFONT);
		
		ivNewSave = maker.addImage(R.drawable.edit_11, maker.layAbsolute(0, 0, 98, 98));
		maker.setScalablePadding(ivNewSave, 2, 2, 2, 2);
		ivNewSave.setScaleType(ImageView.ScaleType.FIT_CENTER);
		setButtonEvent(ivNewSave, new ContextAction(face)
		{

			@Override
			public boolean execute(Context con)
			{
				// An empty or whitespace-only name shows a toast; the editor stays open and the
				// keyboard stays up.
				if (etNewName.getText().toString().trim().length() == 0)
				{
					Toast.makeText(con, getString("soh_playlist_noListName"), Toast.LENGTH_SHORT)
							.show();
				}
				else
				{
					PlayListData pld = new PlayListData();
					// The id is the current time in milliseconds, and the update time is set to
					// the same value.
					pld.setPlayListDataId(new Date().getTime());
					pld.setUpdateTime(pld.getPlayListDataId());
					pld.setName(etNewName.getText().toString().trim());
					// The repeat check comes after the object is built; on a repeat nothing is
					// inserted and the typed name is kept for correction.
					if(SOHUtil.isPlayListNameRepeat(etNewName.getText().toString().trim(), helperPlayListData))
					{
						Toast.makeText(con, getString("soh_playlist_save") + getString("soh_playlist_fail") + ","
								+getString("soh_playlist_aliasrepeat"), Toast.LENGTH_SHORT).show();
					}
					else
					{
						if (helperPlayListData.insert(pld))
						{
							// The editor is hidden and its text cleared before the list reloads
							// with the new playlist in name order.
							showNewEditArea(false);
							Toast.makeText(
									con,
									getString("soh_playlist_save")
											+ getString("soh_playlist_suc"), Toast.LENGTH_SHORT)
									.show();
							loadData();
						}
						else
						{
							Toast.makeText(
									con,
									getString("soh_playlist_save")
											+ getString("soh_playlist_fail"), Toast.LENGTH_SHORT)
									.show();
						}
					}
					// The keyboard is hidden after both the repeat and the insert outcomes.
					hideKeyboard();
				}
				return true;
			}
		});

		ivNewCancel = maker.addImage(R.drawable.edit_8, maker.layAbsolute(0, 0, 98, 98));
		maker.setScalablePadding(ivNewCancel, 16, 16, 16, 16);
		ivNewCancel.setScaleType(ImageView.ScaleType.FIT_CENTER);
		setButtonEvent(ivNewCancel, new ContextAction(face)
		{
			@Override
			public boolean execute(Context con)
			{
				// Hiding also clears the typed text, so a reopened editor starts empty.
				showNewEditArea(false);
				hideKeyboard();
				return true;
			}
		});

		maker.escape();
		// The adapter is filled with the current rows at construction; loadData replaces its list
		// later.
		adapterPlayListData = new ObjectAdapter<PlayListData>(face, helperPlayListData.select(playListFilter), false)
		{
			// Binds a row to a playlist: picks edit or view mode, writes the name, and attaches
			// the tags and shared listeners every tap relies on.
			@Override
			public void fillRowView(int idx, View v, PlayListData pld) throws Exception
			{
				// row: bg > layout > (ivPhoto, fLayout > (editLayout, viewLayout)), line

				LinearLayout bg = (LinearLayout) v;
				LinearLayout layout = (LinearLayout) bg.getChildAt(0);
				FrameLayout fLayout = (FrameLayout) layout.getChildAt(1);
				LinearLayout editLayout = (LinearLayout) fLayout.getChildAt(0);
				LinearLayout viewLayout = (LinearLayout) fLayout.getChildAt(1);

				boolean edit = false;
				// A row is in edit mode only when its id equals the selected playlist's id; with
				// no selection every row shows view mode.
				if (selPlayListData != null)
				{
					if (selPlayListData.getPlayListDataId() == pld.getPlayListDataId())
						edit = true;
				}

				viewLayout.setVisibility(edit ? View.GONE : View.VISIBLE);
				editLayout.setVisibility(edit ? View.VISIBLE : View.GONE);
				
				// Children are taken by index in the order createRowView adds them: name, play,
				// edit, share, delete.
				TextView tvName = (TextView) viewLayout.getChildAt(0);
				ImageView ivPlay = (ImageView) viewLayout.getChildAt(1);
				ImageView ivEdit = (ImageView) viewLayout.getChildAt(2);
				ImageView ivShare = (ImageView) viewLayout.getChildAt(3);
				ImageView ivDel = (ImageView) viewLayout.getChildAt(4);

				tvName.setText(pld.getName());
				
				tvName.setTag(pld);
				ivPlay.setTag(pld);
				ivEdit.setTag(pld);
				ivShare.setTag(pld);
				ivDel.setTag(pld);

				
				tvName.setOnClickListener(clickListenerGoPlayListContent);
				ivPlay.setOnClickListener(clickListenerPlay);
				ivEdit.setOnClickListener(clickListenerEdit);
				ivShare.setOnClickListener(clickListenerShare);
				ivDel.setOnClickListener(clickListenerDel);
				

				EditText etName = (EditText) editLayout.getChildAt(0);
				ImageView ivEditSave = (ImageView) editLayout.getChildAt(1);
				ImageView ivEditCancel = (ImageView) editLayout.getChildAt(2);

				// The field is reset to the stored name on each bind, so text typed into an
				// abandoned edit is dropped when the row redraws.
				etName.setText(pld.getName());
				
				etName.setHint(getString("soh_playlist_noListName"));
				etName.setHintTextColor(Config.COLOR_PLAYLIST_SUBFONT);
				
				ivEditSave.setTag(pld);
				ivEditCancel.setTag(pld);

				ivEditSave.setOnClickListener(clickListenerEditSave);
				ivEditCancel.setOnClickListener(clickListenerEditCancel);

			}

			// Builds the row structure only; the order of the addView calls fixes the child
			// indexes that fillRowView and the click listeners depend on.
			@Override
			public View createRowView(int idx, PlayListData object)
			{
				// row: bg > mainLayout > (ivPhoto, fLayout > (editLayout, viewLayout)), line

				LinearLayout bg = new LinearLayout(context);
				bg.setOrientation(LinearLayout.VERTICAL);

				LinearLayout mainLayout = new LinearLayout(context);
				bg.addView(mainLayout, maker.layAbsolute(0, 0, LayoutParams.MATCH_PARENT, 150));
				mainLayout.setOrientation(LinearLayout.HORIZONTAL);
				mainLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

				// ivPhoto
				ImageView ivPhoto = maker.createImage(ImageView.class, R.drawable.headphone1);
				maker.setScalablePadding(ivPhoto, 10, 10, 10, 10);
				ivPhoto.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// The headphone icon is drawn at 40% opacity.
				ivPhoto.setAlpha(0.4f);
				mainLayout.addView(ivPhoto,
						maker.layAbsolute(leftPaddingList - 20, 0, 90, 90));
				
				
				// Both layouts fill the FrameLayout and overlap; the visibility set in fillRowView
				// decides which one shows.
				FrameLayout fLayout = new FrameLayout(context);
				mainLayout.addView(fLayout, maker.layFF());

				LinearLayout editLayout = new LinearLayout(context);
				LinearLayout viewLayout = new LinearLayout(context);

				editLayout.setOrientation(LinearLayout.HORIZONTAL);
				editLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				viewLayout.setOrientation(LinearLayout.HORIZONTAL);
				viewLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

				fLayout.addView(editLayout, maker.layFrameFF());
				fLayout.addView(viewLayout, maker.layFrameFF());

				EditText etName = (EditText) maker.createStyledEdit("").color(Config.COLOR_LIST_FONT).size(StyledText.Unit.Auto,Config.FONT_SIZE_52).get();
				etName.setSingleLine(true);

				editLayout.addView(etName,
						maker.layAbsolute(20, 0, 662, LayoutParams.WRAP_CONTENT));

				ImageView ivEditSave = maker.createImage(ImageView.class, R.drawable.edit_1);
				maker.setScalablePadding(ivEditSave, 10, 10, 10, 10);
				ivEditSave.setScaleType(ImageView.ScaleType.FIT_CENTER);
				editLayout.addView(ivEditSave, maker.layAbsolute(1, 0, 98, 98));

				ImageView ivEditCancel = maker.createImage(ImageView.class, R.drawable.edit_9);
				maker.setScalablePadding(ivEditCancel, 2, 2, 2, 2);
				ivEditCancel.setScaleType(ImageView.ScaleType.FIT_CENTER);
				editLayout.addView(ivEditCancel, maker.layAbsolute(1, 0, 98, 98));

				TextView tvName = maker.createStyledText("").color(Config.COLOR_LIST_FONT).size(StyledText.Unit.Auto,Config.FONT_SIZE_52).get();
				tvName.setSingleLine(true);
				tvName.setEllipsize (TextUtils.TruncateAt.END);
				// The name is cut with an ellipsis at 467 wide, leaving room for the four icons
				// beside it.
				viewLayout.addView(tvName, maker.layAbsolute(20, 0, 467, LayoutParams.WRAP_CONTENT));

				ImageView ivPlay = maker.createImage(ImageView.class, R.drawable.edit_16);
				viewLayout.addView(ivPlay, maker.layAbsolute(8, 0, 93, 93));

				ImageView ivEdit = maker.createImage(ImageView.class, R.drawable.edit_14);
				viewLayout.addView(ivEdit, maker.layAbsolute(5, 0, 93, 93));
				
				ImageView ivShare = maker.createImage(ImageView.class, R.drawable.edit_15);
				viewLayout.addView(ivShare, maker.layAbsolute(5, 0, 93, 93));

				ImageView ivDel = maker.createImage(ImageView.class, R.drawable.edit_13);
				viewLayout.addView(ivDel, maker.layAbsolute(5, 0, 93, 93));

				// A 2-high image with background colour COLOR_LINE draws the row separator.
				ImageView ivLine = maker.createImage(ImageView.class, 0);
				ivLine.setBackgroundColor(Config.COLOR_LINE);
				bg.addView(ivLine, maker.layAbsolute(36, 0, 1008, 2));

				return bg;
			}
		};
		maker.addColLayout(false, maker.layFW(1f));

		lv = maker.addListView(adapterPlayListData, maker.layFW(1f));
		lv.setPadding(0, 10, 0, 0);
		
		// The list divider is removed because each row draws its own separator line.
		lv.setDivider(null);
		lv.setDividerHeight(0);
		maker.escape();
		
		// Starts with the new-name editor hidden and empty.
		showNewEditArea(false);
	}
	
	
	/**
	 * Returns true when no editor is open, so back proceeds; otherwise closes the new-name editor
	 * and any row editor, clears the selection, and returns false to consume the back press.
	 */
	public boolean resetUI()
	{
		boolean isBack = true;
		if (rowNewEditArea.getVisibility() == View.VISIBLE || lastSelLayout != null)
		{
			showNewEditArea(false);
			//Reset UI
			if(lastSelLayout != null)
			{
				LinearLayout editLayout = (LinearLayout) lastSelLayout.getChildAt(0);
				LinearLayout viewLayout = (LinearLayout) lastSelLayout.getChildAt(1);
				viewLayout.setVisibility(View.VISIBLE);
				editLayout.setVisibility(View.GONE);
				lastSelLayout = null;
				selPlayListData = null;
			}
			isBack = false;
		}
		return isBack;
	}
	
	@Override
	public boolean onBackPressed()
	{
		// Back first closes an open editor; only a second press, with nothing open, leaves the
		// screen.
		return resetUI();
	}
	
	public void loadData()
	{
		// Clearing the selection before reloading puts every row in view mode.
		selPlayListData = null;
		// The adapter is emptied before the fresh select is set.
		adapterPlayListData.setList(null);
		adapterPlayListData.setList(helperPlayListData.select(playListFilter));
	}
	
	public void showNewEditArea(boolean isShow)
	{
		// Clears the field whether showing or hiding, so no stale name carries over.
		rowNewEditArea.setVisibility(isShow ? View.VISIBLE : View.GONE);
		etNewName.setText("");
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		Log.d("SongOfHeaven", "playlist stop playservice");
		// Playback is stopped whenever this screen comes to the front, before the list is reloaded
		// and redrawn.
		fireDataEvent("PLAY_SERVICE_STOP");
		loadData();
		updateListView(lv);
		
		// Sets the view pager to page 0.
		fireDataEvent ("VIEWPAGER_CHANGE", 0);
		
		// A one-shot flag: it is reset to false before BackAction runs, so the next resume does
		// not leave the screen again.
		if (getData().getBoolean("forgetComponentPlayList", false))
		{
			getData().putPreference("forgetComponentPlayList", false);
			new BackAction(face).execute();
		}
		
		// Records the playlist page as the current page type in preferences.
		face.getData().putPreference("sohpagetype", PageSelType.playlist.Getid());
	}

	@Override
	protected UISetting getUISetting()
	{
		// The function button uses icon_5 and acts as a back button.
		ImageView ivBtn = maker.createImage(ImageView.class, R.drawable.icon_5);
		setButtonEvent(ivBtn, new BackAction(face));
		return new UISetting(true, true, false).setFuncButton(ivBtn).setTitle(
				getString("soh_playlist_title"));
	}

	@Override
	public void onDataEvent(DataEvent event, boolean isFromSelf)
	{
		super.onDataEvent(event, isFromSelf);
	}

}
