/*
 * Holds app-wide constants: the log tag, database name, colours, font sizes, a ratio range,
 * directory names and server request paths. It also has two logging helpers that write under TAG.
 * The request paths are relative query strings kept beside the site base URL.
 */
package org.mineria.anthem;

import android.graphics.Color;
import android.util.Log;

public class Config {

	public static final String TAG = "SongOfHeaven";
    public static final String DB = "SOHdb";
    /**
     * 60*60*24 = 86400 seconds.
     */
    public static final int UPDATE_SONGLIST_INTERVAL_SEC = 60*60*24;   //一天更新一次歌單List

    public static final int COLOR_COMMON_BG = Color.rgb(247, 247, 247);
    public static final int COLOR_YELLOW = Color.argb(255, 254, 209, 0);
    public static final int COLOR_YELLOW_VIDEO = Color.argb(255, 251, 198, 0);

    public static final int COLOR_TITLE = Color.rgb(128, 126, 127);

    public static final int COLOR_MENU = Color.rgb(90, 86, 87);

    public static final int COLOR_PLAY = Color.rgb(57, 52, 49);

    public static final int COLOR_PLAY_BG = Color.rgb(119, 108, 104);
    /**
     * Bounds of a ratio range from 0.3 to 3.0, a factor of ten apart.
     */
    public static final float RATIO_MIN = 0.3f;
    public static final float RATIO_MAX = 3.0f;
    
    public static final int COLOR_LINE		= Color.rgb(227, 227, 227);
    public static final int COLOR_LIST_CANCEL= Color.rgb(88, 88, 88);
    public static final int COLOR_LIST_FONT = Color.BLACK;
    
    public static final int COLOR_PLAYLIST_SUBFONT	= Color.rgb(137, 137, 137);


    /**
     * Not final, so it can change at runtime; logd checks it on every call.
     */
    public static boolean DEBUG = true;

    public static final int FONT_SIZE_42 = 42;
    public static final int FONT_SIZE_46 = 46;
    public static final int FONT_SIZE_48 = 48;
    public static final int FONT_SIZE_52 = 52;
    public static final int FONT_SIZE_60 = 60;



    public static final String MIDI_DOWNLOAD_DIR = "Midi";
    public static final String MIDI_TEMP_DIR = "MidiTemp";
    public static final boolean keepLastLyricsStatus = false;


    /** songbook 的網址 */
	public static final String SITE_URL = "http://songs.example/";
	/** songbook 清單搜尋網址 */
	public static final String SONGLIST = "api.php?page=songList";
	/** songbook 更新查詢網址 */
	public static final String SONGCHECKUPDATE = "api.php?page=songCheckUpdate";
	/** songbook 歌曲刪除查詢網址 */
	public static final String SONGDELETE = "api.php?page=songDelete";



    public static void logd(String msg) {
        if (DEBUG)
            Log.d(TAG, msg);
    }

    /**
     * Logs whatever DEBUG is set to, with a null message and the throwable's stack trace.
     */
    public static void loge(Throwable tr) {
        Log.e(TAG, null, tr);
    }



}
