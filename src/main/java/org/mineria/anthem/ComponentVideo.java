/*
 * Shows the videos linked to the song held by SelectSong. Each row has a thumbnail, an optional
 * length badge and a title, and tapping the thumbnail opens the video URL with an ACTION_VIEW
 * intent. onCreateView builds the layout, but first it goes back through BackAction when no song
 * is selected. onResume checks the song again, then calls updateShowData, which loads the song's
 * video list into the adapter and switches between the list and three empty-state texts. The
 * title-bar button from getUISetting fires an event and opens the playlist selection screen with
 * the song book id.
 */
package org.mineria.anthem;

import static org.mineria.anthem.Config.FONT_SIZE_46;
import static org.mineria.anthem.Config.FONT_SIZE_52;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import grandroid.action.BackAction;
import grandroid.action.ContextAction;
import grandroid.action.GoAction;
import grandroid.adapter.ObjectAdapter;
import grandroid.cache.ImageCacher;
import grandroid.cache.lazyloader.ImageLoader;
import grandroid.view.LayoutMaker;
import grandroid.view.StyledText.Unit;
import grandroid.view.fragment.DataEvent;

import org.mineria.anthem.data.PageSelType;
import org.mineria.anthem.dbdata.SongVideo;
import org.mineria.anthem.util.SOHUtil;
import org.mineria.anthem.util.SelectSong;

public class ComponentVideo extends ComponentBase {
	private static final String LOG_TAG = "ComponentVideo";

	protected TextView tvNodata;
	protected TextView tvNodatamail;
	protected TextView tvNodata2;
	protected ListView lv;
	protected ImageCacher imageCacher;
	protected ImageLoader iLoader;
	protected OnClickListener click2Play;

	@Override
	public void onCreateView(LayoutMaker maker, Bundle bundle) {
		super.onCreateView(maker, bundle);
		// With no selected song there is nothing to show, so the screen goes back before any view
		// is built, and every field set below stays null.
		if (SelectSong.getInstance().getSong() == null) {
			Log.d("SongOfHeaven", " ComponentVideo null?");
			new BackAction(face).execute();
			return;
		}

		imageCacher = new ImageCacher(face, "sohcacher");

		this.iLoader = new ImageLoader(face, this.imageCacher, R.drawable.sim_row_unit_orange);
		iLoader = new ImageLoader(face, this.imageCacher, Config.COLOR_YELLOW);

		// One handler serves every row; it reads the SongVideo that fillRowView stored as the
		// clicked view's tag.
		click2Play = new OnClickListener() {
			public void onClick(View v) {
				SongVideo sv = (SongVideo) v.getTag();
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sv.getVideoUrl()));
				startActivity(browserIntent);
			}
		};

		// The adapter starts with a null list and gets its data from updateShowData; createRowView
		// builds the view tree whose child order fillRowView depends on.
		adaptersv = new ObjectAdapter<SongVideo>(face, null, false) {

			@Override
			public void fillRowView(int position, View rowView, SongVideo obj) throws Exception {
				Log.i(LOG_TAG, "");
				LinearLayout bg = (LinearLayout) rowView;
				// These indices follow the add order in createRowView: the frame is child 0 of bg,
				// and in the frame 0 is the picture, 1 the length badge and 2 the title.
				// Reordering those adds breaks these casts.
				FrameLayout fLayout = (FrameLayout) bg.getChildAt(0);
				ImageView ivPic = (ImageView) fLayout.getChildAt(0);
				TextView tvLen = (TextView) fLayout.getChildAt(1);
				TextView tvVideoTitle = (TextView) fLayout.getChildAt(2);
				String title = obj.getTitle();
				tvLen.setText(SOHUtil.timeStr(obj.getLen()));
				// A length above zero shows the badge with SOHUtil.timeStr's text; a length of 0
				// hides it.
				tvLen.setVisibility(obj.getLen() > 0 ? View.VISIBLE : View.GONE);
				iLoader.displayImage(obj.getImgUrl(), ivPic);
				// The tag is set on every fill so it always matches the object this row currently
				// shows.
				ivPic.setTag(obj);
				ivPic.setOnClickListener(click2Play);
				tvVideoTitle.setText(obj.getTitle());
				// A title that is empty or only spaces, such as "  ", hides the title view.
				tvVideoTitle.setVisibility(title.trim().length() > 0 ? View.VISIBLE : View.GONE);
			}

			@Override
			public View createRowView(int position, SongVideo obj) {
				LinearLayout bg = new LinearLayout(context);
				bg.setOrientation(LinearLayout.VERTICAL);
				FrameLayout fLayout = new FrameLayout(context);
				// A full-width frame 360 units tall holds three views placed at absolute offsets,
				// some of them overlapping.
				bg.addView(fLayout, maker.layAbsolute(0, 0, LayoutParams.MATCH_PARENT, 360));

				ImageView ivPic = maker.createImage(ImageView.class, 0);
				ivPic.setScaleType(ScaleType.FIT_CENTER);
				ivPic.setPadding(5, 5, 5, 5);
				ivPic.setBackgroundColor(Config.COLOR_YELLOW);
				fLayout.addView(ivPic, maker.layFrameAbsolute(70, 30, 400, 300, Gravity.LEFT | Gravity.TOP));

				TextView tvLen = maker.createStyledText("").color(Color.WHITE).size(Unit.Auto, FONT_SIZE_46).center().get();
				tvLen.setBackgroundColor(Color.BLACK);
				tvLen.setGravity(Gravity.CENTER_HORIZONTAL);
				// The picture spans x 70 to 470 and y 30 to 330; this badge spans x 320 to 470 and
				// y 260 to 330, so it sits on the picture's bottom-right corner.
				fLayout.addView(tvLen, maker.layFrameAbsolute(320, 260, 150, 70, Gravity.LEFT | Gravity.TOP));

				TextView tvVideoTitle = maker.createStyledText("").color(Config.COLOR_LIST_FONT).size(Unit.Auto, FONT_SIZE_52).get();
				tvVideoTitle.setSingleLine(false);
				// The title starts at x 500, just right of the picture's right edge at 470.
				fLayout.addView(tvVideoTitle, maker.layFrameAbsolute(500, 30, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP));

				ImageView ivLine = maker.createImage(ImageView.class, 0);
				ivLine.setBackgroundColor(Config.COLOR_LINE);
				// A 4-unit-high grey separator, inset 36 and 1008 wide, sits under the frame.
				bg.addView(ivLine, maker.layAbsolute(36, 0, 1008, 4));
				return bg;
			}
		};

		maker.addColLayout(false, maker.layFW(1));

		lv = maker.addListView(adaptersv, maker.layFW(1));
		// The list's own divider is turned off because each row draws its own separator line.
		lv.setPadding(0, 10, 0, 0);
		lv.setDivider(null);
		lv.setDividerHeight(0);

		tvNodata = maker.add(maker.createStyledText(getString("soh_video_nodata")).color(Config.COLOR_LIST_FONT).size(Unit.Auto, FONT_SIZE_52).get(), maker.layFW(0));
		maker.setScalablePadding(tvNodata, 20, 20, 20, 0);

		tvNodatamail = maker.add(maker.createStyledText(getString("soh_video_nodata_mail")).color(Color.BLUE).size(Unit.Auto, FONT_SIZE_52).get(), maker.layFW(0));
		maker.setScalablePadding(tvNodatamail, 20, 10, 20, 0);

		// Tapping the mail text opens a composer with ACTION_SENDTO, addressed to the same string
		// resource the text displays.
		setButtonEvent(tvNodatamail, new ContextAction(face) {
			@Override
			public boolean execute(Context context) {
				Uri uri = Uri.parse("mailto:" + getString("soh_video_nodata_mail"));
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				startActivity(it);
				return true;
			};
		});

		tvNodata2 = maker.add(maker.createStyledText(getString("soh_video_nodata2")).color(Config.COLOR_LIST_FONT).size(Unit.Auto, FONT_SIZE_52).get(), maker.layFW(0));
		maker.setScalablePadding(tvNodata2, 20, 10, 20, 20);

		maker.escape();
	}

	/**
	 * Created in onCreateView and refilled by updateShowData.
	 */
	protected ObjectAdapter<SongVideo> adaptersv;

	public void updateShowData() {
		adaptersv.setList(null);
		adaptersv.setList(SelectSong.getInstance().getSong().getLstOfVideo());

		// An empty video list shows the three empty-state texts and hides the list; a non-empty
		// list does the reverse. This needs a selected song and the views built by onCreateView.
		tvNodata.setVisibility(SelectSong.getInstance().getSong().getLstOfVideo().size() == 0 ? View.VISIBLE : View.GONE);
		tvNodatamail.setVisibility(SelectSong.getInstance().getSong().getLstOfVideo().size() == 0 ? View.VISIBLE : View.GONE);
		tvNodata2.setVisibility(SelectSong.getInstance().getSong().getLstOfVideo().size() == 0 ? View.VISIBLE : View.GONE);
		lv.setVisibility(SelectSong.getInstance().getSong().getLstOfVideo().size() == 0 ? View.GONE : View.VISIBLE);

	}

	@Override
	protected UISetting getUISetting() {
		ImageView ivBtn = maker.createImage(ImageView.class, R.drawable.edit_11);
		// Without a selected song the button is still returned, but no action is attached.
		if (SelectSong.getInstance().getSong() != null) {
			setButtonEvent(ivBtn, new ContextAction(face) {

				@Override
				public boolean execute(Context context) {
					hideKeyboard();
					fireDataEvent("ADD_2_NEWPLAYLIST");
					// The song book id is read when the button is tapped, not when it is created.
					return new GoAction(face, ComponentPlayListSel.class, 1).addBundleObject("sbid", SelectSong.getInstance().getSong().getSongBookId()).execute();
				}
			});
		}

		// Title bar, back and menu are all shown.
		return new UISetting(true, true, true).setFuncButton(ivBtn);
	}

	@Override
	public void onDataEvent(DataEvent e, boolean dataFiredBySelf) {
		super.onDataEvent(e, dataFiredBySelf);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with PLAY_SERVICE_ONRESUME in onResume.
		fireDataEvent("PLAY_SERVICE_ONPAUSE");
	}

	@Override
	public void onResume() {
		super.onResume();
		fireDataEvent("tb_CHANGE", "4");
		// Saves the video page's id, 5, before the song check, so it is stored even when the
		// screen goes back.
		face.getData().putPreference("sohpagetype", PageSelType.video.Getid());
		if (SelectSong.getInstance().getSong() == null) {
			Log.d("SongOfHeaven", " ComponentVideo null?");
			new BackAction(face).execute();
			return;
		}

		updateShowData();
		fireDataEvent("PLAY_SERVICE_ONRESUME");
	}
}
