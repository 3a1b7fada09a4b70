/*
 * Builds a scrollable lyrics editor for a song. It holds an optional block with the author, key
 * and scripture, a row of locale tabs, and a multi-line editor. Tabs follow the saved locale
 * order, limited to the locales the selected song has lyrics for; tapping one loads that text and
 * stores the choice in the SOHLyricsShowLocale preference. A LyricsTextWatcher built on changeAct
 * saves the editor text under currentLocale through helperSongLyrics, and it is detached whenever
 * text is loaded by code. createView must run before getData, saveData or any tab tap, since it
 * creates the editor and the tabs.
 */
package org.mineria.anthem.view;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import grandroid.action.ContextAction;
import grandroid.database.FaceData;
import grandroid.database.GenericHelper;
import grandroid.view.Face;
import grandroid.view.LayoutMaker;
import grandroid.view.StyledText;

import java.util.ArrayList;

import org.mineria.anthem.Config;
import org.mineria.anthem.R;
import org.mineria.anthem.data.LocaleType;
import org.mineria.anthem.data.OrderType;
import org.mineria.anthem.data.Song;
import org.mineria.anthem.dbdata.SongLyrics;
import org.mineria.anthem.handle.LyricsTextWatcher;
import org.mineria.anthem.util.LocaleOrder;
import org.mineria.anthem.util.SelectSong;

public class LyricsEditView extends BaseView {
    private static final String LOG_TAG = "LyricsEditView";

    /**
     * Created in createView before initLocaleView, which fills it and attaches the watcher.
     */
    protected EditText etLyrics;

    protected float ratio = 1.0f;

    /**
     * Supplies the author, key and scripture shown at the top; the lyrics themselves are read from
     * SelectSong's current song.
     */
    protected Song song;

    protected LinearLayout raiseLayout;

    /**
     * Writes edited SongLyrics rows to the SOHdb database.
     */
    protected GenericHelper<SongLyrics> helperSongLyrics;

    /**
     * Saves the whole editor text under currentLocale; txtWatcher is built around it.
     */
    protected ContextAction changeAct;

    protected LyricsTextWatcher txtWatcher;

    /**
     * Trimmed server key of the tab whose text is in the editor; stays empty when the song has
     * lyrics in none of the ordered locales.
     */
    protected String currentLocale = "";

    /**
     * Locale tabs in display order, each tagged with its trimmed server key.
     */
    protected ArrayList<TextView> lstLan;

    public LyricsEditView(Face face, LayoutMaker mk, Song song) {
        super(face, mk);

        this.song = song;

    }

    public void createView() {
        super.createView();

        // Scroll content whose children, in order, are the info block when present, the tab row,
        // the editor frame and, while the editor has focus, a spacer.
        lt = new LinearLayout(face);
        lt.setOrientation(LinearLayout.VERTICAL);
        mk.getDesigner().stylise(lt);

        ScrollView sv = new ScrollView(face);
        sv.setScrollContainer(true);
        sv.setFocusable(true);

        sv.addView(lt, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));

        // The scroll view spans the full 1080 design width.
        addView(sv, mk.layAbsolute(0, 0, 1080, LayoutParams.WRAP_CONTENT));

        // A field counts as present only when it has text left after trimming.
        boolean haveAuthor = (song.getSongData().getAuthor().trim().length() > 0);
        boolean haveKey = (song.getSongData().getKey().trim().length() > 0);
        boolean haveScripture = (song.getSongData().getScripture().trim()
                .length() > 0);

        // The info block is built only when at least one of these fields is present; the lyrics
        // editor always is, and getData and saveData rely on it.
        if (haveAuthor || haveKey || haveScripture) {

            LinearLayout row1 = new LinearLayout(face);
            row1.setOrientation(LinearLayout.VERTICAL);
            row1.setBackgroundColor(Color.WHITE);
            mk.setScalablePadding(row1, 0, 20, 0, 20);
            row1.addView(new LinearLayout(face), mk.layFW(5f));

            if (haveAuthor) {
                LinearLayout row1_1 = new LinearLayout(face);
                row1_1.setOrientation(LinearLayout.HORIZONTAL);
                row1_1.setGravity(Gravity.LEFT | Gravity.CENTER);
                // Each present field gets its own line, indented 95 units, in the same style as
                // the others.
                String str = "" + song.getSongData().getAuthor();
                row1_1.addView(mk.createStyledText(str)
                        .color(Config.COLOR_PLAYLIST_SUBFONT)
                        .size(StyledText.Unit.Auto, Config.FONT_SIZE_52).get(),
                        mk.layAbsolute(95, 0, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                row1.addView(row1_1, mk.layFW(1f));
            }
            if (haveKey) {
                LinearLayout row1_1 = new LinearLayout(face);
                row1_1.setOrientation(LinearLayout.HORIZONTAL);
                row1_1.setGravity(Gravity.LEFT | Gravity.CENTER);
                String str = "" + song.getSongData().getKey();

                row1_1.addView(mk.createStyledText(str)
                        .color(Config.COLOR_PLAYLIST_SUBFONT)
                        .size(StyledText.Unit.Auto, Config.FONT_SIZE_52).get(),
                        mk.layAbsolute(95, 0, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                row1.addView(row1_1, mk.layFW(1f));
            }
            if (haveScripture) {
                LinearLayout row1_1 = new LinearLayout(face);
                row1_1.setOrientation(LinearLayout.HORIZONTAL);
                row1_1.setGravity(Gravity.LEFT | Gravity.CENTER);
                String str = "" + song.getSongData().getScripture();

                row1_1.addView(mk.createStyledText(str)
                        .color(Config.COLOR_PLAYLIST_SUBFONT)
                        .size(StyledText.Unit.Auto, Config.FONT_SIZE_52).get(),
                        mk.layAbsolute(95, 0, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                row1.addView(row1_1, mk.layFW(1f));
            }
            row1.addView(new LinearLayout(face), mk.layFW(5f));
            lt.addView(row1, mk.layFW());
        }

        // The editor starts empty, and initLocaleView fills it; its padding is set again to 40,
        // 20, 40, 40 once it is placed in its frame.
        etLyrics = (EditText) mk.createStyledEdit("")
                .size(StyledText.Unit.Auto, Config.FONT_SIZE_52).color(Config.COLOR_LIST_FONT)
                .get();
        mk.setScalablePadding(etLyrics, 40, 0, 40, 50);

        fd = new FaceData(face, "SOHdb");
        helperSongLyrics = new GenericHelper<SongLyrics>(fd, SongLyrics.class);
        // Saves the full current text, not just the changed part, under whichever locale is shown
        // at that moment.
        changeAct = new ContextAction(face) {
            public boolean execute(Context context) {
                Log.i(LOG_TAG, "save change excute");
                saveChange(currentLocale, etLyrics.getText().toString());
                return true;
            }
        };
        txtWatcher = new LyricsTextWatcher(changeAct);
        // Must come after etLyrics and txtWatcher exist, because it loads text into the editor
        // and then attaches the watcher.
        initLocaleView();
        LinearLayout row2 = new LinearLayout(face);
        row2.setOrientation(LinearLayout.HORIZONTAL);
        // An empty leading text view with weight 1 takes the spare width, so the tabs sit at the
        // right end of the row.
        row2.addView(mk.createTextView(""), mk.layWW(1f));
        mk.setScalablePadding(row2, 0, 20, 20, 20);
        // A single tab uses the standalone lan1 background at 132 wide. With three tabs the row
        // reads left tab, separator, center tab, separator, right tab, each tab 110 wide and each
        // separator 16. With no tabs the loop adds nothing.
        if (lstLan.size() == 1) {
            row2.addView(lstLan.get(0), mk.layAbsolute(0, 0, 132, 86));

            lstLan.get(0).setBackgroundResource(R.drawable.lan1);
        } else {
            for (int i = 0; i < lstLan.size(); i++) {
                final TextView tv = lstLan.get(i);
                if (i == 0) {
                    row2.addView(tv, mk.layAbsolute(0, 0, 110, 86));
                    tv.setBackgroundResource(R.drawable.lan_left);
                    ImageView ivSep = mk.createImage(ImageView.class,
                            R.drawable.lan_sep);
                    row2.addView(ivSep, mk.layAbsolute(0, 3, 16, 86));
                } else if (i == (lstLan.size() - 1)) {
                    row2.addView(tv, mk.layAbsolute(0, 0, 110, 86));
                    tv.setBackgroundResource(R.drawable.lan_right);
                } else {
                    row2.addView(tv, mk.layAbsolute(0, 0, 110, 86));
                    tv.setBackgroundResource(R.drawable.lan_center);
                    ImageView ivSep = mk.createImage(ImageView.class,
                            R.drawable.lan_sep);
                    row2.addView(ivSep, mk.layAbsolute(0, 3, 16, 86));
                }
            }
        }
        lt.addView(row2, mk.layFW());

        FrameLayout fRow3 = new FrameLayout(face);
        fRow3.addView(etLyrics, mk.layFrameFW(Gravity.TOP | Gravity.LEFT));
        mk.setScalablePadding(etLyrics, 40, 20, 40, 40);
        // Adds a bottom spacer while the editor has focus and removes it again afterwards
        etLyrics.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    if (hasFocus) {
                        lt.addView(new LinearLayout(face), mk.layAbsolute(0, 0,
                                -1, 1000));
                    } else {
                        // With the info block present, the spacer is the fourth child at index 3;
                        // any other child count leaves the layout unchanged.
                        if (lt.getChildCount() == 4) {
                            lt.removeViewAt(3);
                        }
                    }
                } catch (Exception ex) {
                    Log.e("SongOfHeaven", null, ex);
                }
            }
        });

        lt.addView(fRow3, mk.layFW());
    }

    /**
     * Returns the editor text as it stands, without saving it.
     */
    public String getData() {
        return etLyrics.getText().toString();
    }

    /**
     * Fills lstLan and loads the editor; etLyrics and txtWatcher must already exist. The order
     * comes from the SOHLocaleOrder preference, default id 0, and a tab is made only for a locale
     * present in the selected song's lyrics map.
     */
    public void initLocaleView() {
        lstLan = new ArrayList<TextView>();
        boolean first = false;
        boolean findLastShowLocale = false;
        String lastShowLocale = face.getData().getPreference("SOHLyricsShowLocale");
        ArrayList<LocaleType> locTypes = LocaleOrder.getInstance()
                .getOrder(OrderType.ById(face.getData().getInt(
                        "SOHLocaleOrder", 0)));

        TextView tv;
        // Here lt is the LocaleType, which hides the layout field of the same name inside this
        // loop and its click actions.
        for (final LocaleType lt : locTypes) {
            if (SelectSong.getInstance().getSong()
                    .getMapOfLyrics().containsKey(lt.getServerTxt())) {
                tv = mk
                        .createStyledText(getString(lt.getXmlMappingName()))
                        .size(StyledText.Unit.Auto, Config.FONT_SIZE_52)
                        .color(Config.COLOR_PLAYLIST_SUBFONT).get();
                // The trimmed server text is the tab's key. It becomes currentLocale and is
                // matched in resetLocViewColor.
                tv.setTag(lt.getServerTxt().trim());
                lstLan.add(tv);

                if (!first) {
                    // The watcher is removed before setText so that loading text is not saved back
                    // as an edit; it is added again at the end.
                    etLyrics.removeTextChangedListener(txtWatcher);
                    etLyrics.setText(SelectSong.getInstance().getSong()
                            .getMapOfLyrics().get(lt.getServerTxt())
                            .getText());
                    currentLocale = tv.getTag().toString();
                    tv.setTextColor(Config.COLOR_LIST_FONT);
                    first = true;
                }
                // The tab shown last time is shown again when the song has it.
                if (tv.getTag().toString().equals(lastShowLocale)) {
                    etLyrics.setText(SelectSong.getInstance().getSong()
                            .getMapOfLyrics().get(lt.getServerTxt())
                            .getText());
                    currentLocale = tv.getTag().toString();
                    findLastShowLocale = true;
                }
                tv.setGravity(Gravity.CENTER);
                mk.setScalablePadding(tv, 0, 0, 0, 0);
                // A tap swaps in this locale's text with the watcher off, then records the choice
                // and recolors the tabs.
                setButtonEvent(tv, new ContextAction(face) {
                    public boolean execute(Context context) {
                        etLyrics.removeTextChangedListener(txtWatcher);
                        etLyrics.setText(SelectSong.getInstance().getSong()
                                .getMapOfLyrics().get(lt.getServerTxt())
                                .getText());
                        etLyrics.addTextChangedListener(txtWatcher);
                        currentLocale = lt.getServerTxt().trim();
                        // Storing the choice makes initLocaleView open this tab next time, if the
                        // song has it.
                        face.getData().putPreference(
                                "SOHLyricsShowLocale", currentLocale);
                        resetLocViewColor();
                        return true;
                    }
                });
            }

        }

        // Without the tab shown last time, this reloads the first tab and stores its key as the
        // shown locale.
        if (!findLastShowLocale && lstLan.size() > 0) {
            etLyrics.removeTextChangedListener(txtWatcher);
            etLyrics.setText(SelectSong.getInstance().getSong()
                    .getMapOfLyrics().get(lstLan.get(0).getTag()).getText());
            currentLocale = lstLan.get(0).getTag().toString();
            // For example, if the saved locale is missing from this song, the first tab's text is
            // loaded and its key saved, so that tab opens next time.
            lstLan.get(0).setTextColor(Config.COLOR_LIST_FONT);
            face.getData().putPreference("SOHLyricsShowLocale", currentLocale);
        }
        resetLocViewColor();
        // From here on, each edit is saved under the shown locale.
        etLyrics.addTextChangedListener(txtWatcher);
    }

    /**
     * Highlights the tab whose key matches currentLocale in COLOR_LIST_FONT and gives every other
     * tab COLOR_PLAYLIST_SUBFONT.
     */
    public void resetLocViewColor() {
        for (TextView tv : lstLan) {
            // Case is ignored when matching a tab key against currentLocale.
            if (tv.getTag().toString().equalsIgnoreCase(currentLocale)) {
                tv.setTextColor(Config.COLOR_LIST_FONT);
            } else {
                tv.setTextColor(Config.COLOR_PLAYLIST_SUBFONT);
            }
        }
    }

    /**
     * Writes text into the entry for locale in SelectSong's current song and updates its row. It
     * returns the update result, or false without writing when the song has no entry for that
     * locale.
     */
    public boolean saveChange(String locale, String text) {
        boolean val = false;
        SongLyrics sl;
        if ((sl = SelectSong.getInstance().getSong()
                .getMapOfLyrics().get(locale)) != null) {
            sl.setText(text);
            val = helperSongLyrics.update(sl);
        }
        return val;
    }

    /**
     * Saves editData under the locale shown now; passing the result of getData stores the editor
     * text.
     */
    public void saveData(String editData) {
        saveChange(currentLocale, editData);
    }
}
