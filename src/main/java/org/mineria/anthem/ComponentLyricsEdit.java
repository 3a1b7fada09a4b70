/*
 * Shows an editor for the song held by SelectSong and offers to save its text whenever the screen
 * pauses. Without a selected song it goes back both on creation and on resume; otherwise onResume
 * rebuilds the editor through updateShowData. onPause captures the editor and its text and shows a
 * dialog whose OK writes that text, rebuilds the editor if a newer one replaced it, and updates
 * the lyrics view when the activity reports it is showing.
 */
package org.mineria.anthem;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import org.mineria.anthem.view.LyricsEditView;

public class ComponentLyricsEdit extends ComponentBase {

	private static final String LOG_TAG = "ComponentLyricsEdit";
	protected LinearLayout showLayout;
	private FrameMain mActivity;
	private LyricsEditView m_editView;
	
	@Override
	public void onCreateView(LayoutMaker maker, Bundle savedInstanceState) {
		super.onCreateView(maker, savedInstanceState);
		
		Log.i( LOG_TAG, "ComponentLyricsEdit edit:" + SelectSong.getInstance().getSong() );
		mActivity = (FrameMain)getActivity();
		// Without a song there is nothing to edit, so the screen backs out and no layout is built,
		// leaving showLayout null and updateShowData a no-op.
		if (SelectSong.getInstance().getSong() == null) {
			Log.d("SongOfHeaven", " ComponentLyricsEdit null?");
			new BackAction(face).execute();
		} else {
			showLayout = maker.addColLayout(false, maker.layFW());
			maker.escape();
			
		}

	}

	@Override
	public void updateShowData() {
		Log.i(LOG_TAG , "updateShowData showLayout:" + showLayout);
		if (showLayout != null) {
			// Each call throws away the previous editor and builds one from the current SelectSong
			// song, so m_editView changes identity on every resume.
			showLayout.removeAllViews();
			m_editView = new LyricsEditView(face, maker, SelectSong.getInstance().getSong() );
			m_editView.createView();
			showLayout.addView( m_editView, maker.layFW());
		}
	}

	@Override
	protected UISetting getUISetting() {
		ImageView ivBtn = maker.createImage(ImageView.class,
				R.drawable.edit_11);
		// With no song the icon is still shown but gets no handler.
		if (SelectSong.getInstance().getSong() != null) {
			setButtonEvent(ivBtn, new ContextAction(face) {

				@Override
				public boolean execute(Context context) {
					hideKeyboard();
					// Fires ADD_2_NEWPLAYLIST, then opens playlist selection with the book id read
					// at click time.
					fireDataEvent("ADD_2_NEWPLAYLIST");
					return new GoAction(face,
							ComponentPlayListSel.class, 1)
							.addBundleObject(
									"sbid",
									SelectSong.getInstance().getSong()
											.getSongBookId()).execute();
				}
			});
		}
		return new UISetting(true, true, true).setFuncButton(ivBtn);
	}

	@Override
	public void onDataEvent(DataEvent event, boolean isFromSelf) {
		super.onDataEvent(event, isFromSelf);
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports tab "2" and records this page type before checking whether a song is selected.
		fireDataEvent("tb_CHANGE", "2");
		face.getData().putPreference("sohpagetype", PageSelType.lyrcisEdit.Getid());
		
		if (SelectSong.getInstance().getSong() == null) {
			Log.d("SongOfHeaven", " ComponentLyricsEdit null?");
			new BackAction(face).execute();
		} else {
			// Builds a fresh editor, which is why the save dialog compares editor identity.
			updateShowData();
			fireDataEvent("PLAY_SERVICE_ONRESUME");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i( LOG_TAG, "ComponentLyricsEdit onPause" );
		// No dialog is left on an activity that is finishing.
		if(m_editView != null && !getActivity().isFinishing())
		{
			// The text is captured at pause time. Saving from the dialog writes this captured
			// text through the editor it came from, not any later content of the editor.
			final String editData = m_editView.getData();
			showSaveDataDialog( editData );
		}
		// Fired whether or not a dialog was shown.
		fireDataEvent("PLAY_SERVICE_ONPAUSE");
		hideKeyboard();
	}
	
	private void showSaveDataDialog( final String editData )
	{
		// The editor the text came from; a resumed screen builds a new one meanwhile.
		final LyricsEditView editView = m_editView;
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage( R.string.save_song_message );
        builder.setPositiveButton( android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            	Log.i( LOG_TAG, "click save" );
            	editView.saveData( editData );
            	// A new editor still shows the text from before this save.
            	if( m_editView != editView )
            	{
            		updateShowData();
            	}
            	
            	boolean is_in_lyricsshow = mActivity.get_is_in_lyricsshow();
            	Log.i( LOG_TAG, "click save is_in_lyricsshow:" + is_in_lyricsshow);
            	if( is_in_lyricsshow )
            	{
            		mActivity.updateLyricsShow();
            	}
            }
        });
        builder.setNegativeButton( android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            	// Cancel saves nothing; the captured text is dropped.
            	Log.i( LOG_TAG, "click cancel" );
            }
        });
       
        final AlertDialog dialog = builder.create();
        
        dialog.show();
	}
}
