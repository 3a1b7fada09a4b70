/*
 * Shows one song's details and lyrics in a vertically scrolling list: optional rows for author,
 * key and scripture, then a strip of locale tabs, then the lyrics text. createView builds the
 * layout and calls initLocaleView, which makes one tab for each locale the song has lyrics in,
 * shows the first one and saves that choice to a preference. Tapping a tab swaps the lyrics and
 * recolours the tabs through resetLocViewColor. A pinch on the scroll view changes the shared
 * ratio field, which scales the lyrics font and is saved back to the song's data, so the zoom is
 * kept for the next time the song is shown.
 */
package org.mineria.anthem.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import grandroid.action.ContextAction;
import grandroid.database.GenericHelper;
import grandroid.view.Face;
import grandroid.view.LayoutMaker;
import grandroid.view.StyledText;
import grandroid.view.StyledText.Unit;

import java.util.ArrayList;

import org.mineria.anthem.Config;
import org.mineria.anthem.R;
import org.mineria.anthem.data.LocaleType;
import org.mineria.anthem.data.OrderType;
import org.mineria.anthem.data.Song;
import org.mineria.anthem.dbdata.SongData;
import org.mineria.anthem.util.LocaleOrder;

public class LyricsShowView extends BaseView {
	/**
	 * Writes the song's data back to the database each time the zoom ratio changes.
	 */
	protected GenericHelper<SongData> helperSongData;
	/**
	 * Locale tabs in display order; filled by initLocaleView, then read by createView to lay them
	 * out and by resetLocViewColor to recolour them.
	 */
	protected ArrayList<TextView> lstLan;
	protected Song song;
	protected ScaleGestureDetector scaleGestureDetector;
	/**
	 * Font scale for the lyrics, multiplied into Config.FONT_SIZE_52; it starts from the song's
	 * saved value and changes when the user pinches.
	 */
	protected float ratio = 1;
	/**
	 * Trimmed server text of the locale being shown, compared with each tab's tag.
	 */
	protected String currentLocale = "";
	protected TextView tvLyrics;

	public LyricsShowView(Face face, LayoutMaker mk, Song song) {
		super(face, mk);
		this.song = song;
		// The saved ratio is restored here, before createView runs, so the first lyrics size
		// matches the last pinch.
		this.ratio = song.getSongData().getRatio();
		helperSongData = new GenericHelper<SongData>(fd, SongData.class);
	}

	public void createView() {
		super.createView();

		lt = new LinearLayout(face);
		lt.setOrientation(LinearLayout.VERTICAL);

		mk.getDesigner().stylise(lt);

		// Wraps lt so long lyrics can scroll; the touch listener set on it below also feeds the
		// pinch detector.
		ScrollView sv = new ScrollView(face);
		sv.setScrollContainer(true);
		sv.setFocusable(true);

		sv.addView(lt, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(sv, mk.layAbsolute(0, 0, 1080, LayoutParams.WRAP_CONTENT));

		/* -------------------------------------------- */
		// song info view

		// check any info have data or not
		boolean haveAuthor = false;
		boolean haveKey = false;
		boolean haveScripture = false;

		// Because of trim(), an author made only of spaces counts as absent; a null from any of
		// these getters would throw here.
		if (song.getSongData().getAuthor().trim().length() > 0) {
			haveAuthor = true;
		}

		if (song.getSongData().getKey().trim().length() > 0) {
			haveKey = true;
		}

		if (song.getSongData().getScripture().trim().length() > 0) {
			haveScripture = true;
		}

		int infoHeight = 40;

		if (haveAuthor) {
			infoHeight = infoHeight + 120;
		}
		if (haveKey) {
			infoHeight = infoHeight + 60;
		}
		if (haveScripture) {
			infoHeight = infoHeight + 60;
		}

		// The info rows are only built when author, key or scripture is non-blank after trimming;
		// the locale row, the lyrics text and the pinch handler always are.
		if (haveAuthor || haveKey || haveScripture) {
			// Info block on white: an empty spacer view, then one row each for author, key and
			// scripture in that order, then another spacer.
			LinearLayout row1 = new LinearLayout(face);
			row1.setOrientation(LinearLayout.VERTICAL);
			row1.setBackgroundColor(Color.WHITE);
			mk.setScalablePadding(row1, 0, 20, 0, 20);

			View lt01 = new LinearLayout(face);
			row1.addView(lt01, mk.layFW(5));

			if (haveAuthor) {
				LinearLayout lt1 = new LinearLayout(face);
				lt1.setOrientation(LinearLayout.HORIZONTAL);
				lt1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

				String str = song.getSongData().getAuthor();
				StyledText st = mk.createStyledText(str);
				TextView tv = st.color(Config.COLOR_PLAYLIST_SUBFONT)
						.size(Unit.Auto, Config.FONT_SIZE_52).get();
				LinearLayout.LayoutParams layoutParamsForMargin = mk
						.layAbsolute(95, 0, LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
				lt1.addView(tv, layoutParamsForMargin);

				row1.addView(lt1, mk.layFW(1));
			}

			if (haveKey) {
				LinearLayout lt1 = new LinearLayout(face);
				lt1.setOrientation(LinearLayout.HORIZONTAL);
				lt1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

				String str = song.getSongData().getKey();
				StyledText st = mk.createStyledText(str);
				TextView tv = st.color(Config.COLOR_PLAYLIST_SUBFONT)
						.size(Unit.Auto, Config.FONT_SIZE_52).get();
				LinearLayout.LayoutParams layoutParamsForMargin = mk
						.layAbsolute(95, 0, LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
				lt1.addView(tv, layoutParamsForMargin);

				row1.addView(lt1, mk.layFW(1));
			}

			if (haveScripture) {
				LinearLayout lt1 = new LinearLayout(face);
				lt1.setOrientation(LinearLayout.HORIZONTAL);
				lt1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

				String str = song.getSongData().getScripture();
				StyledText st = mk.createStyledText(str);
				TextView tv = st.color(Config.COLOR_PLAYLIST_SUBFONT)
						.size(Unit.Auto, Config.FONT_SIZE_52).get();
				LinearLayout.LayoutParams layoutParamsForMargin = mk
						.layAbsolute(95, 0, LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
				lt1.addView(tv, layoutParamsForMargin);

				row1.addView(lt1, mk.layFW(1));
			}

			View lt02 = new LinearLayout(face);
			row1.addView(lt02, mk.layFW(5));

			lt.addView(row1, mk.layFW());
		}

		/* -------------------------------------------- */

		// song lyrics info
		tvLyrics = mk.createStyledText("")
				.size(Unit.Auto, (int) (Config.FONT_SIZE_52 * ratio))
				.color(Config.COLOR_LIST_FONT).get();

		// tvLyrics must exist before this call, because initLocaleView writes the first locale's
		// lyrics into it; its starting size already uses the restored ratio, so a ratio of 1.5
		// gives 1.5 times FONT_SIZE_52.
		initLocaleView();

		// Each tab's background depends on its position in the strip.
		LinearLayout row2 = new LinearLayout(face);
		row2.setOrientation(LinearLayout.HORIZONTAL);

		// add view align parent right
		row2.addView(mk.createTextView(""), mk.layWW(1));

		mk.setScalablePadding(row2, 0, 20, 20, 20);

		/** for add locale view **/
		if (lstLan.size() == 1) {

			// A lone tab gets the one-piece background and is laid out a little larger than tabs
			// in a group.
			TextView tv = lstLan.get(0);
			row2.addView(tv, mk.layAbsolute(0, 0, 132, 90));
			tv.setBackgroundResource(R.drawable.lan1);

		} else {

			// With several tabs, the first gets the left cap, the last the right cap and the rest
			// the centre piece, and a separator follows every tab except the last; three locales
			// give left, sep, centre, sep, right. With no tabs the loop adds nothing.
			for (int i = 0; i < lstLan.size(); i++) {

				TextView tv = lstLan.get(i);

				if (i == 0) {
					row2.addView(tv, (mk.layAbsolute(0, 0, 110, 86)));
					tv.setBackgroundResource(R.drawable.lan_left);

					ImageView img1 = mk.createImage(
							ImageView.class, R.drawable.lan_sep);
					row2.addView(img1, mk.layAbsolute(0, 3, 16, 86));

				} else if (i == lstLan.size() - 1) {
					row2.addView(tv, (mk.layAbsolute(0, 0, 110, 86)));
					tv.setBackgroundResource(R.drawable.lan_right);
				} else {
					row2.addView(tv, (mk.layAbsolute(0, 0, 110, 86)));
					tv.setBackgroundResource(R.drawable.lan_center);
					ImageView img2 = mk.createImage(
							ImageView.class, R.drawable.lan_sep);
					row2.addView(img2, mk.layAbsolute(0, 3, 16, 86));
				}
			}
		}
		lt.addView(row2, mk.layFW());

		// add song lyric text
		LinearLayout row3 = new LinearLayout(face);
		row3.setOrientation(LinearLayout.VERTICAL);
		row3.addView(tvLyrics, mk.layFW());
		mk.setScalablePadding(tvLyrics, 40, 20, 40, 50);
		lt.addView(row3, mk.layFW());

		scaleGestureDetector = new ScaleGestureDetector(face,
				new sOnScaleGestureListener());
		sv.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				final int action = ev.getAction();
				final int pointerCount = ev.getPointerCount();
				// The scale detector sees every event, so each gesture starts and ends in it.
				// Only multi-finger moves are consumed. Everything else returns false so the
				// ScrollView still scrolls.
				scaleGestureDetector.onTouchEvent(ev);
				if (action == MotionEvent.ACTION_MOVE && pointerCount > 1) {
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Builds lstLan by walking the locales in the order chosen by the SOHLocaleOrder setting (0 if
	 * unset), keeping only those that are keys in the song's lyrics map. The first kept locale is
	 * shown and highlighted at once; the other tabs keep the sub colour their styled text was
	 * given.
	 */
	public void initLocaleView() {

		lstLan = new ArrayList<TextView>();
		boolean first = false;
		boolean findLastShowLocale = false;
		face.getData().getPreference("SOHLyricsShowLocale");
		for (final LocaleType lt : LocaleOrder.getInstance().getOrder(
				OrderType.ById(face.getData().getInt(
						"SOHLocaleOrder", 0)))) {
			if (song.getMapOfLyrics().containsKey(lt.getServerTxt())) {
				StyledText st = mk
						.createStyledText(getString(lt.getXmlMappingName()));
				TextView tv = st.size(Unit.Auto, Config.FONT_SIZE_52)
						.color(Config.COLOR_PLAYLIST_SUBFONT).get();
				// The trimmed server text stored as the tag is what resetLocViewColor compares
				// with currentLocale.
				tv.setTag(lt.getServerTxt().trim());

				lstLan.add(tv);
				if (!first) {
					// 取第一個locale
					tvLyrics.setText(song.getMapOfLyrics()
							.get(lt.getServerTxt()).getText());
					currentLocale = tv.getTag().toString();
					tv.setTextColor(Config.COLOR_LIST_FONT);
					first = true;
				}
				tv.setGravity(Gravity.CENTER);
				mk.setScalablePadding(tv, 0, 0, 0, 0);
				// Each handler captures its own lt, so a tap always loads that tab's lyrics,
				// re-applies the current ratio as a pixel size through the maker's matrix, and
				// saves the locale before recolouring the tabs.
				setButtonEvent(tv, new ContextAction(face) {
					@Override
					public boolean execute(Context context) {
						tvLyrics.setText(song.getMapOfLyrics()
								.get(lt.getServerTxt()).getText());
						tvLyrics.setTextSize(Unit.Px.ordinal(), mk.getMatrix()
								.mapRadius(Config.FONT_SIZE_52 * ratio));
						currentLocale = lt.getServerTxt().trim();
						face.getData().putPreference(
								"SOHLyricsShowLocale", currentLocale);
						resetLocViewColor();
						return true;
					}
				});
			}
		}

		// Nothing in the loop sets findLastShowLocale, so whenever any tab exists this selects the
		// first tab again, using its trimmed tag as the map key, and stores that tag in the
		// SOHLyricsShowLocale preference.
		if (!findLastShowLocale && lstLan.size() > 0) {
			tvLyrics.setText(song.getMapOfLyrics().get(lstLan.get(0).getTag())
					.getText());
			currentLocale = lstLan.get(0).getTag().toString();
			lstLan.get(0).setTextColor(Config.COLOR_LIST_FONT);
			face.getData().putPreference("SOHLyricsShowLocale",
					currentLocale);
		}
	}

	/**
	 * Only tabs whose tag equals currentLocale, ignoring case, get the main font colour. All
	 * others get the sub font colour.
	 */
	public void resetLocViewColor() {
		for (TextView tv : lstLan) {
			if (tv.getTag().toString().equalsIgnoreCase(currentLocale)) {
				tv.setTextColor(Config.COLOR_LIST_FONT);
			} else {
				tv.setTextColor(Config.COLOR_PLAYLIST_SUBFONT);
			}

		}
	}

	/**
	 * Each onScale multiplies ratio by that step's factor, so the steps compound: 1.0 followed by
	 * factors 1.1 and 1.1 gives 1.21. The result is clamped to the range from Config.RATIO_MIN to
	 * Config.RATIO_MAX, saved to the database on every step and applied as a pixel size.
	 */
	class sOnScaleGestureListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {

		public boolean onScale(ScaleGestureDetector detector) {
			ratio *= detector.getScaleFactor();
			if (ratio < Config.RATIO_MIN)
				ratio = Config.RATIO_MIN;
			else if (ratio > Config.RATIO_MAX)
				ratio = Config.RATIO_MAX;

			song.getSongData().setRatio(ratio);
			helperSongData.update(song.getSongData());

			tvLyrics.setTextSize(Unit.Px.ordinal(),
					mk.getMatrix().mapRadius(Config.FONT_SIZE_52 * ratio));
			return true;
		}

		/**
		 * Returning true makes the detector accept the gesture and go on to call onScale.
		 */
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			return true;
		}

		public void onScaleEnd(ScaleGestureDetector detector) {

		}
	}
}
