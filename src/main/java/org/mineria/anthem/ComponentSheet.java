/*
 * Shows the sheet of the song held by SelectSong, going back at creation or resume whenever no
 * song is selected. onCreateView only makes an empty container and sets the title. updateShowData
 * rebuilds a SheetView into that container on every resume, and the play service events are fired
 * on resume and pause. The function button fires "ADD_2_NEWPLAYLIST" and opens
 * ComponentPlayListSel with the song's id as "sbid".
 */
package org.mineria.anthem;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import grandroid.action.BackAction;
import grandroid.action.ContextAction;
import grandroid.action.GoAction;
import grandroid.view.LayoutMaker;
import grandroid.view.fragment.DataEvent;

import org.mineria.anthem.data.PageSelType;
import org.mineria.anthem.util.SelectSong;
import org.mineria.anthem.view.SheetView;

public class ComponentSheet extends ComponentBase
{

	/**
	 * Holds the SheetView; it stays null when no song was selected at creation, and updateShowData
	 * then does nothing.
	 */
	protected LinearLayout showLayout;

	@Override
	public void onCreateView(final LayoutMaker maker, Bundle savedInstanceState)
	{
		super.onCreateView(maker, savedInstanceState);

		if (SelectSong.getInstance().getSong() == null) {
			Log.d("SongOfHeaven", " ComponentSheet null?");
			new BackAction(face).execute();
		} else {
			Log.d("SongOfHeaven", " ComponentSheet not null?");

			maker.getLastLayout().setBackgroundColor(Color.parseColor("#F2F2F2"));
			showLayout = maker.addColLayout(false, maker.layFW());

			showLayout.setBackgroundColor(Color.parseColor("#F2F2F2"));
			maker.escape();

			// The title is the song id and its display name, separated by a space.
			titleChange(SelectSong.getInstance().getSong().getSongBookId() + " " + SelectSong.getInstance().getSong().getShowName());

		}

	}

	@Override
	public void updateShowData() {
		Log.d("SongOfHeaven", " ComponentSheet updateShowData showLayout:" + showLayout);
		if (showLayout != null) {
			// Old views are removed first so repeated resumes do not stack sheets.
			showLayout.removeAllViews();
			SheetView subView = new SheetView(face, maker, SelectSong.getInstance().getSong());
			subView.createView();
			showLayout.addView(subView, maker.layFW());
		}
	}

	@Override
	protected UISetting getUISetting()
	{

		ImageView ivBtn = maker.createImage(ImageView.class, R.drawable.edit_11);
		// Without a selected song the icon is shown but does nothing when pressed.
		if (SelectSong.getInstance().getSong() != null) {
			setButtonEvent(ivBtn, new ContextAction(ComponentSheet.this.face)
			{

				@Override
				public boolean execute(Context context) {
					ComponentSheet.this.hideKeyboard();
					ComponentSheet.this.fireDataEvent("ADD_2_NEWPLAYLIST");
					// Hides the keyboard and fires the event before navigating, then returns the
					// navigation's result.
					return new GoAction(ComponentSheet.this.face, ComponentPlayListSel.class, 1).addBundleObject("sbid",
							SelectSong.getInstance().getSong().getSongBookId()).execute();
				}
			});
		}

		return new UISetting(true, true, true).setFuncButton(ivBtn);
	}

	@Override
	public void onDataEvent(DataEvent event, boolean isFromSelf)
	{
		super.onDataEvent(event, isFromSelf);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		this.fireDataEvent("PLAY_SERVICE_ONPAUSE");
	}

	@Override
	public void onResume() {
		super.onResume();
		fireDataEvent("tb_CHANGE", "3");
		face.getData().putPreference("sohpagetype", PageSelType.sheet.Getid());

		if (SelectSong.getInstance().getSong() == null) {
			Log.d("SongOfHeaven", " ComponentSheet null?");
			new BackAction(face).execute();
		} else {
			// The sheet is rebuilt before "PLAY_SERVICE_ONRESUME" is fired.
			this.updateShowData();
			this.fireDataEvent("PLAY_SERVICE_ONRESUME");
		}

	}

}
