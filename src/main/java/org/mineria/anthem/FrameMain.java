/*
 * An Android screen that hosts a title bar, a two-page swipeable strip and a content frame into
 * which list, lyrics, sheet and video components are loaded. Page 0 of the strip is a five-tab
 * menu and page 1 is a MIDI player with transport buttons, a seek bar and per-track toggle
 * buttons. Named DataEvents from other components arrive in update(), which changes the UI,
 * replaces the play list or controls a bound PlayService. For a new list, initSongTracks builds
 * track buttons from the current song's MIDI file, and initPlayService copies each playable MIDI
 * into MidiTemp and binds the service. Toggling tracks rewrites that temp copy, and a Timer polls
 * the service every 100 ms to move the seek bar. The screen also keeps a SQLite lyrics table and a
 * song-language preference.
 */
package org.mineria.anthem;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import grandroid.action.BackAction;
import grandroid.action.ContextAction;
import grandroid.action.GoAction;
import grandroid.adapter.ObjectAdapter;
import grandroid.adapter.ViewPagerAdapter;
import grandroid.fancyview.ToggleButtonController;
import grandroid.fancyview.ToggleImageButtonController;
import grandroid.view.Face;
import grandroid.view.LayoutMaker;
import grandroid.view.StyledText;
import grandroid.view.fragment.DataEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

import org.mineria.anthem.data.OrderType;
import org.mineria.anthem.data.PageSelType;
import org.mineria.anthem.data.Song;
import org.mineria.anthem.handle.PlayService;
import org.mineria.anthem.midi.MidiFile;
import org.mineria.anthem.util.SOHUtil;
import org.mineria.anthem.util.SelectSong;
import org.json.JSONArray;

public class FrameMain extends Face implements Observer
{
	private static final String LOG_TAG = "FrameMain";
	protected LayoutMaker maker;
	/**
	 * Current play list, indexed by playIdx; replaced as a whole by each PLAY_DATA_CHANGE event.
	 */
	protected ArrayList<Song> lstPlay;
	/**
	 * One button per switchable MIDI track of the current song; each tag is a Boolean on/off flag,
	 * and button i stands for MIDI track i + 2.
	 */
	protected ArrayList<TextView> lstTracks;
	protected FrameLayout frameTitleBar;
	/**
	 * Holds the same frame as frameTitleBar, because addTitleBar returns that frame.
	 */
	protected FrameLayout titleBar;
	/**
	 * Function button that the last UI_CHANGE put into the title bar; it is detached before any
	 * new one is placed.
	 */
	protected View btnFunc;
	protected ImageView btnBack;
	/**
	 * Last applied setting, compared field by field with each new one so visibility is only
	 * changed when it differs; null until the first UI_CHANGE.
	 */
	protected UISetting currentUISetting;
	protected TextView tvTitle;
	protected TextView tvCurrentTime;
	protected TextView tvTotalTime;
	protected ImageView ivPrevious;
	protected ImageView ivPlayOrPause;
	protected ImageView ivNext;
	protected SeekBar sbProgress;
	protected LinearLayout TrackLayout;
	protected LinearLayout showLayout;
	protected LinearLayout layoutGoMain;
	protected ToggleButtonController tbcTab;
	protected ViewPager vp;
	protected PlayService playService;
	protected Intent playIntent;
	protected ServiceConnection connc;
	/**
	 * Index into lstPlay of the song shown and played; the timer copies it back from the service
	 * when the service moves on by itself.
	 */
	protected int playIdx = 0;
	/**
	 * Playback position in milliseconds, shared by the seek bar, the time label and every restart
	 * of playback.
	 */
	protected int currentPosition = 0;
	/**
	 * When true, the next play() checks the service for file errors and calls initThenPlay instead
	 * of resuming.
	 */
	protected boolean firstPlay = true;
	protected Timer timer;
	protected TimerTask task;
	protected int printLogIdx;
	/**
	 * Indices of songs for which the service reported an error; cleared when a new play list
	 * arrives.
	 */
	public HashSet<Integer> setOfErrorIdx;
	/**
	 * Track indices that were off before the buttons were last rebuilt; they are reapplied only
	 * when the list holds a single song.
	 */
	protected HashSet<Integer> setSinglePlayLastOFFTracks;
	protected SeekBar.OnSeekBarChangeListener mSeekChange;
	/**
	 * Set by PLAY_AUTO_START and used up once when the service connects.
	 */
	protected boolean playAutoStart = false;
	/**
	 * Request code passed to requestPermissions for the storage permission.
	 */
	private final int REQUEST_STORAGE_RESULT = 1;
	/**
	 * Set to true by a click on the play button or by the is_click_single_song event.
	 */
	private boolean m_is_click_single_song = false;
	public boolean getIsClickSingleSong()
	{
		return m_is_click_single_song;
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// From Android 6 on, storage access must be asked for at run time, so the request is made
		// before any layout is built.
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_RESULT);
		}
		maker = new LayoutMaker(this);
		// Layout sizes below are given on a 1080-wide design scale, matching the 1080 widths used
		// for full-width rows.
		maker.setDrawableDesignWidth(this, 1080);
		lstPlay = new ArrayList<>();
		lstTracks = new ArrayList<>();
		setSinglePlayLastOFFTracks = new HashSet<>();
		setOfErrorIdx = new HashSet<>();
		titleBar = addTitleBar(maker);
		int menuWidth = 152;
		// floor(320 / 6) = 53, so five 152-wide icons, each with a 53 left margin, take 5 × 205 =
		// 1025 of the 1080 width.
		int menuSpace = (int) Math.floor(320/6d);
		vp = new ViewPager(this);
		// Page 0 is the tab menu and page 1 is the player; both are built once and reused by the
		// adapter.
		ArrayList<LinearLayout> lstVp = createPlayLayout(menuWidth,menuSpace);
		// createRowView returns an empty container and fillRowView clears it and inserts the
		// prebuilt page at 1080 × 335, so a recycled row never keeps an old page.
		vp.setAdapter(new ViewPagerAdapter(new ObjectAdapter<LinearLayout>(this, lstVp, false)
		{
		@Override
			public void fillRowView(int index, View v, LinearLayout item) throws
				Exception
			{
				LinearLayout layout = (LinearLayout) v;
				layout.removeAllViews();
				layout.addView(item, maker.layAbsolute(0, 0, 1080, 335));
			}

			@Override
			public View createRowView(int index, LinearLayout item)
			{
				return new LinearLayout(context);
			}
		}));

		// After each swipe the tab selection is synced again with the page type stored in the
		// shared data.
		vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels)
			{
			}

			@Override
			public void onPageSelected(int position)
			{
				changeTbcTab();
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
			}
		});

		maker.add(vp, maker.layAbsolute(0, 0, 1080, 335));
		// Content frame that takes the remaining height; its id 1 matches the third argument of
		// every GoAction in this class.
		maker.addFrame(maker.layFW(1f));
		maker.getLastLayout().setBackgroundColor(Color.WHITE);
		maker.getLastLayout().setId(1);
		maker.escape();
		// Each key registered here is handled by a branch of update(); an event whose key is not
		// registered never reaches it.
		registerDataEvent("UI_CHANGE", this);
		registerDataEvent("TITLE_CHANGE", this);
		registerDataEvent("tb_CHANGE", this);
		registerDataEvent("SONGLIST_UPDATE", this);
		registerDataEvent("MIDI_DOWNLOAD", this);
		registerDataEvent("PLAY_AUTO_START", this);
		registerDataEvent("PLAY_IDX_CHANGE", this);
		registerDataEvent("PLAY_DATA_CHANGE", this);
		registerDataEvent("VIEWPAGER_CHANGE", this);
		registerDataEvent("PLAY_SERVICE_STOP", this);
		registerDataEvent("PLAY_SERVICE_ONPAUSE", this);
		registerDataEvent("PLAY_SERVICE_ONRESUME", this);
		registerDataEvent("ADD_2_NEWPLAYLIST", this);
		registerDataEvent("is_click_single_song",this);
		registerDataEvent("is_in_lyricsshow",this);
		// The system locale first sets a default list order, then updateSongLanguage may overwrite
		// it from the saved language and reloads the list.
		localeOrderDeter();
		new GoAction(this, ComponentList.class, 1).execute();
		updateSongLanguage();
		// The lyrics database is opened only here, at the end of onCreate, and searchSongInLyrics
		// relies on it.
		initDb();
	}
	
	
	private SQLiteDatabase m_db;
	
	
	/**
	 * CREATE TABLE IF NOT EXISTS makes this run on every launch without touching rows already
	 * stored.
	 */
	private void initDb(){
		// 開啟Database，存在即開啟，否則建立新的
		m_db = openOrCreateDatabase("SOHdb", MODE_PRIVATE, null);
		String createTable = "CREATE TABLE IF NOT EXISTS tb_songlyrics (_id INTEGER primary key autoincrement, locale text, \n" 
            +"songBookId text, \n" 
            +"text text);";
		
		m_db.execSQL(createTable);		
	}
		
	/**
	 * Finds songBookIds whose lyrics text contains the search string and whose locale contains the
	 * current language code. For "cht", rows with locale "taiwan" also match. For example, "grace"
	 * with language "en" binds "%grace%" and "%en%". Binding the values as arguments keeps quotes
	 * in the search string from breaking the SQL.
	 */
	public ArrayList<String> searchSongInLyrics(String search_string)
	{
		ArrayList<String> result = new ArrayList<String>();
		String language = getLanguage();
		Log.i(LOG_TAG,"searchSongInLyrics language:"+language);
		Cursor c ;
		if(language.equals("cht"))
			c = m_db.rawQuery(
																 "SELECT songBookId FROM tb_songlyrics where text like ? and (locale like ? or locale like \"taiwan\" )",new String[]{"%"+search_string+"%", "%"+language+"%"});
		else
			c = m_db.rawQuery(
																"SELECT songBookId FROM tb_songlyrics where text like ? and locale like ?",new String[]{"%"+search_string+"%", "%"+language+"%"});
		
		int count = c.getCount(); 
		Log.i(LOG_TAG,"searchSongInLyrics count:"+count);
		if(c.getCount()>0)
		{ 
			// The string built here only feeds the log line below; results are collected in
			// result.
			String str = "總共有 " +c.getCount()+ "筆資料\n";
			str += "-----\n";
			// 將指標移至第一筆資料
			c.moveToFirst();
			do{ 
				str += "songBookId:"+c.getString(0)+ "\n";
				result.add(c.getString(0));
			  str += "-----\n"; 
			}while(c.moveToNext());
			Log.i(LOG_TAG,"searchSongInLyrics\n "+ str);
		}
		c.close();

		Log.i(LOG_TAG,"searchSongInLyrics result size: "+ result.size());
		// A song can match through several lyric rows, so duplicate ids are removed; with zero or
		// one hit there is nothing to remove.
		if(result.size()>1)
		{
			//To eliminate repetitive string in array list
			result=getDistinctArray(result);
			Log.i(LOG_TAG,"searchSongInLyrics result distinct size: "+ result.size());
		}
			
			
    	return result; 
	}
	/**
	 * Keeps the first occurrence of each value in its original order, e.g. [A, B, A] becomes [A,
	 * B]; each contains call scans the list, so cost grows with the square of the size.
	 */
	protected ArrayList<String> getDistinctArray(ArrayList<String> arr)
	{
		   ArrayList<String> lst = new ArrayList<String>();
		   for(int i=0;i<arr.size();i++){
		   if(!lst.contains(arr.get(i)) ){   
		        lst.add(arr.get(i));
		   }
		   }
		   return lst;
	}
	/**
	 * Logs the length in ticks of every track of a MIDI file in the app's Midi folder; a read
	 * failure is logged, not thrown.
	 */
	public void testMidi(String fileName)
	{
		File file = new File(getExternalFilesDir("Midi"), fileName);
		try
		{
			MidiFile mf = new MidiFile(file);
			
			for (int i = 0; i < mf.getTracks().size(); i++)
			{
				Log.d("SongOfHeaven", i+":"+ mf.getTracks().get(i).getLengthInTicks());
			}
		}catch(Exception e)
		{
			Log.e("SongOfHeaven",null,e);
		}
	}

	/**
	 * Runs on the event's thread and is synchronized so two events cannot change the shared fields
	 * at the same time. The data type depends on the key: a UISetting, an ArrayList of Song, or a
	 * value whose toString() is parsed.
	 */
	@Override
	public synchronized void update(Observable observable, Object data)
	{
		DataEvent de = (DataEvent) data;
		if (de.getKey().equals("UI_CHANGE"))
		{
			UISetting setting = (UISetting) de.getData();
			if (currentUISetting == null)
			{
				currentUISetting = new UISetting(false, true, true);
			}
			if (currentUISetting.showTitleBar != setting.showTitleBar)
			{
				if (setting.showTitleBar)
				{
					titleBar.setVisibility(View.VISIBLE);
				}
				else
				{
					titleBar.setVisibility(View.GONE);
				}
			}
			if (currentUISetting.showBack != setting.showBack)
			{
				if (setting.showBack)
				{
					btnBack.setVisibility(View.VISIBLE);
				}
				else
				{
					btnBack.setVisibility(View.GONE);
				}
			}
			if (setting.title != null)
			{
				tvTitle.setText(setting.title);
			}
			if (btnFunc != null)
			{
				((ViewGroup) btnFunc.getParent()).removeView(btnFunc);
				btnFunc = null;
			}
			if (setting.funcButton != null)
			{
				// A View can have only one parent, so it is detached from any old parent first;
				// addView would throw otherwise.
				if (setting.funcButton.getParent() != null)
				{
					((ViewGroup) setting.funcButton.getParent()).removeView(setting.funcButton);
				}
				// The left edge is 1026 minus the button width on the design scale, e.g. width 100
				// gives x = 926, so the button ends 54 units from the right.
				frameTitleBar.addView(setting.funcButton, maker.layFrameAbsolute(1026 - setting.getFuncW(), 0, setting.getFuncW(), setting.getFuncH(), Gravity.CENTER_VERTICAL | Gravity.LEFT));
				btnFunc = setting.funcButton;
			}
			// A color of 0 means keep the current background.
			if (setting.titleBarColor != 0)
			{
				frameTitleBar.setBackgroundColor(setting.titleBarColor);
			}
			
			if (currentUISetting.showMenu != setting.showMenu)
			{
				if (setting.showMenu)
				{
					vp.setVisibility(View.VISIBLE);
				}
				else
				{
					vp.setVisibility(View.GONE);
				}
				
				// The title uses size 52 while the menu strip shows and 60 while it is hidden,
				// mapped through the layout's scaling matrix.
				tvTitle.setTextSize(StyledText.Unit.Px.ordinal(), maker.getMatrix().mapRadius(setting.showMenu ? Config.FONT_SIZE_52 : Config.FONT_SIZE_60));
			}
			currentUISetting = setting;
		}
		else if(de.getKey().equals("SONGLIST_UPDATE"))
		{
			// The same data is passed on under a new key for components that must react after this
			// screen has seen it.
			notifyEvent(new DataEvent("SONGLIST_UPDATE_AFTER").setData(de.getData()));
		}
		else if(de.getKey().equals("MIDI_DOWNLOAD"))
		{
			// nothing to do here
		}
		else if (de.getKey().equals("TITLE_CHANGE"))
		{
			tvTitle.setText(de.getData().toString());
		}
		else if (de.getKey().equals("tb_CHANGE"))
		{
			tbcTab.setValue(de.getData().toString());
		}
		else if (de.getKey().equals("VIEWPAGER_CHANGE"))
		{
			// The page is only changed when it differs, which avoids an extra page-change callback
			// and tab reset.
			int vpIdx = Integer.valueOf(de.getData().toString());
			if(vpIdx!=vp.getCurrentItem())
				vp.setCurrentItem(vpIdx);
		}
		else if (de.getKey().equals("PLAY_AUTO_START"))
		{
			
			playAutoStart = Boolean.valueOf(de.getData().toString());
			
		}
		else if(de.getKey().equals("is_click_single_song"))
		{
			m_is_click_single_song = Boolean.valueOf(de.getData().toString());
		}
		else if(de.getKey().equals("is_in_lyricsshow"))
		{
			m_is_in_lyricsshow = Boolean.valueOf(de.getData().toString());
		}
		else if (de.getKey().equals("PLAY_IDX_CHANGE"))
		{
			// Only the index and position change here; the service and track buttons pick up the
			// new index later.
			playIdx = Integer.valueOf(de.getData().toString());
			currentPosition = 0;
		}
		else if (de.getKey().equals("PLAY_DATA_CHANGE"))
		{

			// The cast requires the data to be an ArrayList of Song. With an empty list only the
			// track and error records are cleared, and no service is bound.
			lstPlay = (ArrayList<Song>) de.getData();
			lstTracks.clear();
			setOfErrorIdx.clear();
			if(lstPlay.size()!=0)
			{
				currentPosition = 0;
				initSongTracks();
				initPlayService();
			}

			
		}
		else if (de.getKey().equals("PLAY_SERVICE_STOP"))
		{
			stopPlayService();
		}
		else if (de.getKey().equals("PLAY_SERVICE_ONPAUSE"))
		{
			// Pausing the screen only stops polling; the service keeps its state.
			if(timer!=null)
				timer.cancel();

		}
		else if (de.getKey().equals("PLAY_SERVICE_ONRESUME"))
		{
			// Any running timer is cancelled first so resuming never leaves two pollers running.
			if(timer!=null)
				timer.cancel();
			if(playService!=null)
			{
				timerStart();
			}
		}
		else if (de.getKey().equals("ADD_2_NEWPLAYLIST"))
		{
			// A change to the play list stops the current sound and sets firstPlay, so the next
			// play starts fresh through initThenPlay.
			if (playService != null)
			{
				playService.stopAndReleasePlay();
			}
			reInitSeekBarStatus();
			setIvPlayOrPauseStatus(false);
			firstPlay = true;
		}

	}

	private boolean m_is_in_lyricsshow;
	public boolean get_is_in_lyricsshow(){
		return m_is_in_lyricsshow;
	}
	
	/**
	 * Builds a 130-high coloured bar with a centred title of width 800 that ends in an ellipsis
	 * and a back button on the left. The back button stays hidden until a UI_CHANGE shows it.
	 * escape() closes the frame so later views are added to its parent.
	 */
	protected FrameLayout addTitleBar(LayoutMaker maker)
	{
		int barHeight = 130;
		frameTitleBar = maker.addFrame(maker.layAbsolute(0, 0, 1080, barHeight));
		frameTitleBar.setBackgroundColor(Config.COLOR_TITLE);
		tvTitle = maker.add(maker.createStyledText(getString("soh_framemain_title")).center().size(StyledText.Unit.Auto, Config.FONT_SIZE_60).color(Color.rgb(255, 255, 255)).get(), maker.layFrameAbsolute(0, 0, 800, barHeight, Gravity.CENTER));
		tvTitle.setEllipsize(TextUtils.TruncateAt.END);
		btnBack = setButtonEvent(maker.addImage(R.drawable.icon_2, maker.layFrameAbsolute(0, 0, 114, 102, Gravity.CENTER_VERTICAL | Gravity.LEFT)), new ContextAction(this)
		{
			@Override
			public boolean execute(Context context)
			{
				return new BackAction(context).execute();
			}

		});
		maker.setScalablePadding(btnBack, 60, 30, 30, 30);
		btnBack.setVisibility(View.GONE);

		maker.escape();

		return frameTitleBar;
	}
	/**
	 * Builds both strip pages and wires their handlers. The menu page has five icon tabs over five
	 * labels. The player page has previous, play/pause and next buttons, time labels, a 550-wide
	 * seek bar, and a 508-wide row for track buttons.
	 */
	public ArrayList<LinearLayout> createPlayLayout(int menuWidth, int menuSpace)
	{
		ArrayList<LinearLayout> lstVp = new ArrayList<>();
		LinearLayout menu1 = new LinearLayout(this);
		menu1.setOrientation(LinearLayout.VERTICAL);
		LinearLayout menuIcon = new LinearLayout(this);
		menuIcon.setOrientation(LinearLayout.HORIZONTAL);
		menuIcon.setGravity(Gravity.BOTTOM);
		menuIcon.setBackgroundColor(Config.COLOR_MENU);
		ImageView ivM1 = maker.createImage(ImageView.class, R.drawable.menu1_1);
		ImageView ivM2 = maker.createImage(ImageView.class, R.drawable.menu2_1);
		ImageView ivM3 = maker.createImage(ImageView.class, R.drawable.menu3_1);
		ImageView ivM4 = maker.createImage(ImageView.class, R.drawable.menu4_1);
		ImageView ivM5 = maker.createImage(ImageView.class, R.drawable.menu5_1);
		menuIcon.addView(ivM1, maker.layAbsolute(menuSpace, 0, menuWidth, menuWidth));
		menuIcon.addView(ivM2, maker.layAbsolute(menuSpace, 0, menuWidth, menuWidth));
		menuIcon.addView(ivM3, maker.layAbsolute(menuSpace, 0, menuWidth, menuWidth));
		menuIcon.addView(ivM4, maker.layAbsolute(menuSpace, 0, menuWidth, menuWidth));
		menuIcon.addView(ivM5, maker.layAbsolute(menuSpace, 0, menuWidth, menuWidth));
		// Tab values "1" to "5" are kept in the shared data under TAB_MENU. Values 1 to 4 load a
		// component into frame 1 with CLEAR_TOP and forgetCurrentFace, and value 5 only swipes to
		// the player page.
		tbcTab = new ToggleImageButtonController(getData(), "TAB_MENU")
		{
			@Override
			public void onSelectButton(ImageView iv, String value)
			{
				Log.i(LOG_TAG,"onSelectButton value:"+ value);
				switch (Integer.parseInt(value))
				{
					case 1:
						new GoAction(FrameMain.this, ComponentLyricsShow.class, 1).setFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP).forgetCurrentFace().execute();
						break;
					case 2:
						new GoAction(FrameMain.this, ComponentLyricsEdit.class, 1).setFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP).forgetCurrentFace().execute();
						break;
					case 3:
						new GoAction(FrameMain.this, ComponentSheet.class, 1).setFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP).forgetCurrentFace().execute();
						break;
					case 4:
						new GoAction(FrameMain.this, ComponentVideo.class, 1).setFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP).forgetCurrentFace().execute();
						break;
					case 5:
						vp.setCurrentItem(1, true);
						break;
				}
			}

		};

		// The true argument makes tab 1 the selection at start.
		tbcTab.addButton(ivM1, "1", R.drawable.menu1_1, R.drawable.menu1_2, true);
		tbcTab.addButton(ivM2, "2", R.drawable.menu2_1, R.drawable.menu2_2);
		tbcTab.addButton(ivM3, "3", R.drawable.menu6_1, R.drawable.menu6_2);
		tbcTab.addButton(ivM4, "4", R.drawable.menu4_1, R.drawable.menu4_2);
		tbcTab.addButton(ivM5, "5", R.drawable.menu5_1, R.drawable.menu5_2);
		menu1.addView(menuIcon, maker.layAbsolute(0, 0, 1080, 220));

		LinearLayout menuText = new LinearLayout(this);
		menuText.setOrientation(LinearLayout.HORIZONTAL);
		menuText.setGravity(Gravity.BOTTOM);
		menuText.setBackgroundColor(Config.COLOR_MENU);
		int menuSpaceHalf = menuSpace / 2;
		// With menuSpace 53, half is 26 and each label gets (1080 − 53) / 5 = 205 units, so the
		// labels line up under the icons.
		int txtSpace = (1080 - menuSpace) / 5;
		maker.setScalablePadding(menuText, 0, 0, 0, 0);
		TextView tv1 = maker.createStyledText(getString("soh_menu_lyrics")).size(StyledText.Unit.Auto, Config.FONT_SIZE_52).color(Config.COLOR_YELLOW).center().get();
		TextView tv2 = maker.createStyledText(getString("soh_menu_edit")).size(StyledText.Unit.Auto, Config.FONT_SIZE_52).color(Config.COLOR_YELLOW).center().get();
		TextView tv3 = maker.createStyledText(getString("soh_menu_musicsong")).size(StyledText.Unit.Auto, Config.FONT_SIZE_52).color(Config.COLOR_YELLOW).center().get();
		TextView tv4 = maker.createStyledText(getString("soh_menu_video")).size(StyledText.Unit.Auto, Config.FONT_SIZE_52).color(Config.COLOR_YELLOW).center().get();
		TextView tv5 = maker.createStyledText(getString("soh_menu_music")).size(StyledText.Unit.Auto, Config.FONT_SIZE_52).color(Config.COLOR_YELLOW).center().get();
		maker.setScalablePadding(tv1, 0, 0, 0, 0);
		maker.setScalablePadding(tv2, 0, 0, 0, 0);
		maker.setScalablePadding(tv3, 0, 0, 0, 0);
		maker.setScalablePadding(tv4, 0, 0, 0, 0);
		maker.setScalablePadding(tv5, 0, 0, 0, 0);
		menuText.addView(tv1, maker.layAbsolute(menuSpaceHalf, 0, txtSpace, 110));
		menuText.addView(tv2, maker.layAbsolute(0, 0, txtSpace, 110));
		menuText.addView(tv3, maker.layAbsolute(0, 0, txtSpace, 110));
		menuText.addView(tv4, maker.layAbsolute(0, 0, txtSpace, 110));
		menuText.addView(tv5, maker.layAbsolute(0, 0, txtSpace, 110));
		menu1.addView(menuText, maker.layAbsolute(0, 0, 1080, 115));
		lstVp.add(menu1);

		LinearLayout menu2 = new LinearLayout(this);
		menu2.setOrientation(LinearLayout.VERTICAL);
		menu2.setBackgroundColor(Config.COLOR_PLAY_BG);
		LinearLayout menuTop = new LinearLayout(this);
		menuTop.setOrientation(LinearLayout.HORIZONTAL);
		menuTop.setBackgroundColor(Config.COLOR_PLAY);
		menuTop.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		ivPrevious = maker.createImage(ImageView.class, R.drawable.play_3);
		ivPlayOrPause = maker.createImage(ImageView.class, R.drawable.play_11);
		ivNext = maker.createImage(ImageView.class, R.drawable.play_5);
		menuTop.addView(ivPrevious, maker.layAbsolute(20, 0, 93, 93));
		menuTop.addView(ivPlayOrPause, maker.layAbsolute(14, 0, 93, 93));
		menuTop.addView(ivNext, maker.layAbsolute(14, 0, 93, 93));
		// The tag holds the playing flag as a Boolean; handlers cast it, so it must be set before
		// any click, and setIvPlayOrPauseStatus keeps tag and icon together.
		ivPlayOrPause.setTag(false);

		tvCurrentTime = maker.createStyledText("0:00").size(StyledText.Unit.Auto, 40).color(Config.COLOR_YELLOW).center().get();
		menuTop.addView(tvCurrentTime, maker.layWW(1f));
		maker.setScalablePadding(tvCurrentTime, 10, 0, 0, 0);

		sbProgress = new SeekBar(this);
		// The maximum is set to the song length in milliseconds by initSongTracks and set to 0
		// when no song can be played.
		menuTop.addView(sbProgress, maker.layAbsolute(0, 0, 550, LayoutParams.WRAP_CONTENT));
		maker.setScalablePadding(sbProgress, 28, 0, 28, 0);
		sbProgress.setThumb(getResources().getDrawable(R.drawable.apptheme_scrubber_control_selector_holo_light));
		sbProgress.setProgressDrawable(getResources().getDrawable(R.drawable.apptheme_scrubber_progress_horizontal_holo_light));
		tvTotalTime = maker.createStyledText("0:00").size(StyledText.Unit.Auto, 40).color(Config.COLOR_YELLOW).center().get();
		menuTop.addView(tvTotalTime, maker.layWW(1f));
		maker.setScalablePadding(tvTotalTime, 0, 0, 0, 0);
		tvTotalTime.setGravity(Gravity.LEFT);
		menu2.addView(menuTop, maker.layAbsolute(0, 0, 1080, 170));

		LinearLayout menuSepW = new LinearLayout(this);
		menu2.addView(menuSepW, maker.layAbsolute(0, 0, 1080, 4));

		LinearLayout menuBottom = new LinearLayout(this);
		menuBottom.setOrientation(LinearLayout.HORIZONTAL);
		menuBottom.setBackgroundColor(Config.COLOR_PLAY);
		menuBottom.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		layoutGoMain = new LinearLayout(this);
		layoutGoMain.setOrientation(LinearLayout.HORIZONTAL);
		layoutGoMain.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		ImageView ivMain = maker.createImage(ImageView.class, R.drawable.play_1);
		layoutGoMain.addView(ivMain, maker.layAbsolute(40, 0, 47, 47));
		TextView tvMain = maker.createStyledText(getString("soh_play_gomain")).size(StyledText.Unit.Auto, 50).color(Config.COLOR_YELLOW).center().get();
		layoutGoMain.addView(tvMain, maker.layAbsolute(15, 0, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		menuBottom.addView(layoutGoMain, maker.layAbsolute(0, 0, 322, 160));
		ImageView ivTempSp = maker.createImage(ImageView.class, 0);
		ivTempSp.setBackgroundColor(Config.COLOR_PLAY_BG);
		menuBottom.addView(ivTempSp, maker.layAbsolute(0, 0, 4, LayoutParams.MATCH_PARENT));
		ImageView ivRing = maker.createImage(ImageView.class, R.drawable.play_2);
		menuBottom.addView(ivRing, maker.layAbsolute(40, 0, 51, 51));
		TextView tvRing = maker.createStyledText(getString("soh_play_ring")).size(StyledText.Unit.Auto, 50).color(Config.COLOR_YELLOW).center().get();
		menuBottom.addView(tvRing, maker.layAbsolute(15, 0, 140, LayoutParams.WRAP_CONTENT));
		// Filled by initSongTracks with one button per switchable track of the current song.
		TrackLayout = new LinearLayout(this);
		TrackLayout.setOrientation(LinearLayout.HORIZONTAL);
		TrackLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		menuBottom.addView(TrackLayout, maker.layAbsolute(0, 0, 508, 160));
		menu2.addView(menuBottom, maker.layAbsolute(0, 0, 1080, 160));

		lstVp.add(menu2);

		// Goes back from the player to the menu page.
		setButtonEvent(layoutGoMain, new ContextAction(this)
		{
			@Override
			public boolean execute(Context context)
			{
				vp.setCurrentItem(0);
				return true;
			}
		});

		// Steps back one song, wrapping from the first to the last. For example, with 3 songs,
		// index 0 becomes 2. It then always restarts playback from position 0, unless the service
		// reports a file error.
		setButtonEvent(ivPrevious, new ContextAction(this)
		{
			@Override
			public boolean execute(Context context)
			{
				// Without a bound service, as after it was stopped, the buttons do nothing.
				if (playService == null)
					return true;
				boolean play = (Boolean) ivPlayOrPause.getTag();
				
				if (playIdx > 0)
				{
					playIdx --;
				}
				else
				{
					playIdx = lstPlay.size() - 1;
				}
				
				// initSongTracks must run first: it rebuilds the buttons and resets position and
				// length, and changeSongTracks then writes the temp file from the new buttons'
				// flags.
				initSongTracks();
				changeSongTracks();
				currentPosition = 0;
					// Playback is released before the new index is given to the service, so
					// initThenPlay opens the new song.
					playService.stopAndReleasePlay();
					playService.setPlayIdx(playIdx);
					Log.i("FrameMain", "click next play:" + play);
					if(!checkPlayServiceHaveFileError(true))
					{
						playService.initThenPlay(currentPosition);
						timerStart();
					}
				return true;
			}
		});

		// Steps forward one song, wrapping from the last to the first. For example, with 3 songs,
		// index 2 becomes 0. The rest follows the same path as the previous button.
		setButtonEvent(ivNext, new ContextAction(this)
		{
			@Override
			public boolean execute(Context context)
			{

				Log.i("FrameMain", "click next");
				// Without a bound service, as after it was stopped, the buttons do nothing.
				if (playService == null)
					return true;
				boolean play = (Boolean) ivPlayOrPause.getTag();
				if (playIdx < lstPlay.size() - 1)
				{
					playIdx ++;
				}
				else
				{
					playIdx = 0;
				}
				
				initSongTracks();
				changeSongTracks();
				currentPosition = 0;
					playService.stopAndReleasePlay();
					playService.setPlayIdx(playIdx);
					Log.i("FrameMain", "click next play:" + play);
					if(!checkPlayServiceHaveFileError(true))
					{
						playService.initThenPlay(currentPosition);
						timerStart();
					}
				return true;
			}

		});

		// The icon is flipped first, and the old flag decides the action: pause if it was playing,
		// otherwise play from the stored position.
		setButtonEvent(ivPlayOrPause, new ContextAction(this)
		{
			@Override
			public boolean execute(Context context)
			{
		Log.i("FrameMain", "click play button");
				m_is_click_single_song = true;
				
				if (playService != null)
				{
					boolean play = (Boolean) ivPlayOrPause.getTag();
					setIvPlayOrPauseStatus(!play);
					if (play)
					{
						pause();
					}
					else
					{
						play(currentPosition);
					}
				}
				
				return true;
			}

		});

		// While the user drags, playback is paused without clearing the playing flag. On release,
		// the new position is stored and playback resumes there if the flag is still set.
		mSeekChange = new SeekBar.OnSeekBarChangeListener()
		{

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
			}

			public void onStartTrackingTouch(SeekBar seekBar)
			{
				if (playService != null) 
				{
					boolean play = (Boolean) ivPlayOrPause.getTag();
					if(play)
						pause();
				}

			}

			public void onStopTrackingTouch(SeekBar seekBar)
			{
				boolean play = (Boolean) ivPlayOrPause.getTag();
			
				currentPosition = seekBar.getProgress();
				// currentPosition / 1000 is integer division, so the seconds are truncated before
				// ceil, e.g. 65999 ms gives 65.
				tvCurrentTime.setText(SOHUtil.timeStr(Math.ceil(currentPosition / 1000)));
				
				if(play)
					play(currentPosition);
				
			}
		};

		sbProgress.setOnSeekBarChangeListener(mSeekChange);

		return lstVp;
	}
	/**
	 * Maps the page type stored under sohpagetype to a tab value: lyrics edit to "2", sheet to
	 * "3", video to "4", and anything else to "1".
	 */
	public void changeTbcTab()
	{
		PageSelType preType = PageSelType.ById(getData().getInt("sohpagetype"));
		if(preType == PageSelType.lyrcisEdit)
			tbcTab.setValue("2");
		else if(preType == PageSelType.sheet)
			tbcTab.setValue("3");
		else if(preType == PageSelType.video)
			tbcTab.setValue("4");
		else
			tbcTab.setValue("1");
	}

	/**
	 * Asks the service whether the current song's file has a problem; a non-empty message counts
	 * as an error. On error, the index is recorded, the seek bar and time are reset, the icon
	 * shows paused, firstPlay is set and a toast appears. Otherwise the icon shows playing.
	 * Returns false when no service is bound.
	 */
	public boolean checkPlayServiceHaveFileError(boolean firstCheck){
		
		boolean error = false;
		int tempIdx = playIdx;
		Log.i(LOG_TAG, "checkPlayServiceHaveFileError playService:" + playService);
		if (playService != null)
		{
			if(playService.haveError(firstCheck).length()>0)
			{
				error = true;
				setOfErrorIdx.add(playIdx);	
			}
			Log.i(LOG_TAG, "checkPlayServiceHaveFileError playIdx:" + playIdx + " error:" + error);	
			if(error){
				sbProgress.setMax(0);
				tvTotalTime.setText("0:00");
				reInitSeekBarStatus();
				setIvPlayOrPauseStatus(false);
				firstPlay = true;
			}
			else
			{
				// Tracks are only rebuilt if playIdx changed while the service was being checked.
				if(tempIdx != playIdx){
					initSongTracks();
					changeSongTracks();
				}

			}
						
			if(error)
			{
				Toast.makeText(this, getString("soh_playlisterror"), Toast.LENGTH_SHORT).show();
			}
			else
				setIvPlayOrPauseStatus(true);
			
		}
		return error;
	}
	/**
	 * Looks up a string resource by its name at run time; a name with no resource gives id 0, for
	 * which Android's getString throws.
	 */
	protected String getString(String aString)
	{
		String packageName = getPackageName();
		int resId = getResources().getIdentifier(aString, "string", packageName);
		return getString(resId);
	}
	/**
	 * Stores the list order under SOHLocaleOrder from the system locale: zh-CN gives cnOrder,
	 * zh-HK and zh-MO give hkOrder, and everything else gives appDefault.
	 */
	public void localeOrderDeter(){
		if(Locale.getDefault().getLanguage().equalsIgnoreCase("zh") && Locale.getDefault().getCountry().equalsIgnoreCase("cn"))
		{
			getData().putPreference("SOHLocaleOrder", OrderType.cnOrder.Getid());
		}
		else if(Locale.getDefault().getLanguage().equalsIgnoreCase("zh") && Locale.getDefault().getCountry().equalsIgnoreCase("hk"))
		{
			getData().putPreference("SOHLocaleOrder", OrderType.hkOrder.Getid());
		}
		else if(Locale.getDefault().getLanguage().equalsIgnoreCase("zh") && Locale.getDefault().getCountry().equalsIgnoreCase("mo"))
		{
			getData().putPreference("SOHLocaleOrder", OrderType.hkOrder.Getid());
		}
		else
		{
			getData().putPreference("SOHLocaleOrder",OrderType.appDefault.Getid());
		}
	}
	/**
	 * commit() writes the preference synchronously before returning.
	 */
	public void saveLanguage(String language){
			SharedPreferences pref = getSharedPreferences("settings", MODE_PRIVATE);
			pref.edit().putString("song_language",language).commit();

	}
	/**
	 * A saved song_language wins. Otherwise the code comes from the configured country: TW gives
	 * cht, CN gives chs, HK gives hk, and any other country, for example MO, gives en.
	 */
	public String getLanguage(){
		Locale locale = this.getResources().getConfiguration().locale;
		Log.i(LOG_TAG,"getLanguage locale:"+ locale.getCountry());
		SharedPreferences pref = getSharedPreferences("settings", MODE_PRIVATE);
		String song_language = pref.getString("song_language","");
		if(song_language.equals("")){
			String country = locale.getCountry();
			if(country.equals("TW"))
				song_language = "cht";
			else if(country.equals("CN"))
				song_language = "chs";
			else if(country.equals("HK"))
				song_language = "hk";
			else
				song_language = "en";
		}
			return song_language;

	}
	/**
	 * Overwrites the list order from the song language: cht gives appDefault, en gives enOrder,
	 * chs gives cnOrder and hk gives hkOrder. Any other code keeps the order set by
	 * localeOrderDeter. The list component is then reloaded so it uses the new order.
	 */
	public void updateSongLanguage()
	{
		String language = getLanguage();
		Log.i(LOG_TAG,"updateSongLanguage language:"+ language);

		if(language!=null && language.length()>0)
		{
			if(language.equals("cht"))
			{
				getData().putPreference("SOHLocaleOrder", OrderType.appDefault.Getid());
			}
			else if(language.equals("en"))
			{
				getData().putPreference("SOHLocaleOrder", OrderType.enOrder.Getid());
			}
			else if(language.equals("chs"))
			{
				getData().putPreference("SOHLocaleOrder", OrderType.cnOrder.Getid());
			}
			else if(language.equals("hk"))
			{
				getData().putPreference("SOHLocaleOrder", OrderType.hkOrder.Getid());
			}
			new GoAction(this, ComponentList.class, 1).execute();
		}
	}
	public void pause(){
		if(playService != null)
		{
			playService.pause();
			timer.cancel();
		}
	}
	/**
	 * A cancelled Timer cannot be reused, so each start cancels the old one and makes a new one;
	 * at most one poller runs. The task runs 3 ms after start and then every 100 ms. The work is
	 * posted to the UI thread because views may only be touched there.
	 */
	public void timerStart(){
		if(timer!=null)
			timer.cancel();
		timer  = new Timer(); 

		task = new TimerTask(){ 
			public void run (){
				try {
						
					synchronized (this) {
						runOnUiThread (new Runnable(){ 
							public void run() 
							{ 
								if(playService != null)
								{
									currentPosition = playService.getCurrentPosition();
									sbProgress.setProgress(currentPosition);
									tvCurrentTime.setText(SOHUtil.timeStr(Math.ceil(currentPosition/1000)));
									
									// The service can move to another song by itself, so its index
									// is copied back and the track buttons rebuilt for it.
									if(playIdx != playService.getPlayIdx())
									{
										playIdx = playService.getPlayIdx();
										initSongTracks();	
										changeSongTracks();
									}
									
									// Once the service stops playing, it is released, polling
									// stops and the icon returns to paused.
									if(!playService.isPlaying())
									{

										playService.stopAndReleasePlay();
										if(timer!=null)
											timer.cancel();
										setIvPlayOrPauseStatus(false);
									}

								} 
							}});}
					} catch (Exception ex)
					{
						Log.e("SongOfHeaven", null, ex);
					}
			}};
		timer.schedule(task, 3, 100);


	}
	
	
	/**
	 * true shows the play_4 icon and false shows play_11; the tag mirrors the flag for the click
	 * handlers.
	 */
	public void setIvPlayOrPauseStatus(boolean play)
	{
		ivPlayOrPause.setTag(play);
		ivPlayOrPause.setImageResource(play ? R.drawable.play_4 : R.drawable.play_11);
	}
	public void reInitSeekBarStatus()
	{
		currentPosition = 0;
		sbProgress.setProgress(currentPosition);
		tvCurrentTime.setText(SOHUtil.timeStr(Math.ceil(currentPosition / 1000)));
	}
	/**
	 * After new data, a new list or an error, the file is checked and initThenPlay opens it at
	 * seekTime. Otherwise the service resumes with play(seekTime). Both start the polling timer;
	 * with no bound service nothing happens.
	 */
	public void play(int seekTime){
		Log.i(LOG_TAG,"click play");
		if(playService != null) 
		{
				
			if(firstPlay)
			{
				firstPlay = false;
				if(!checkPlayServiceHaveFileError(true))
				{
					playService.initThenPlay(seekTime);
					timerStart();
				}
					
			}
			else
			{
				playService.play(seekTime);
				timerStart();
			}
		}
	}
	/**
	 * Rebuilds the temp MIDI that the service plays. The original file is read, and the track of
	 * every switched-off button is removed. The result is written to MidiTemp under the same name,
	 * replacing any old copy. Any failure is logged and the old temp file may stay.
	 */
	public void changeSongTracks()
	{
		try
		{
			if(lstPlay.get(playIdx).getSongData().getMidFileName().trim().length() > 0)
			{
				File file = new File(getExternalFilesDir("Midi"), lstPlay.get(playIdx).getSongData().getMidFileName());
				if (file.exists() && file.length() > 0)
				{
					MidiFile mf = new MidiFile(file);
					// track buttons start at the third MIDI track
					for (int i = lstTracks.size() - 1; i >= 0; i--)
					{
						boolean on = (Boolean) lstTracks.get(i).getTag();
						if (!on)
						{
							mf.removeTrack(i + 2);
						}
					}

					File tempPlayFile = new File(getExternalFilesDir("MidiTemp"), lstPlay.get(playIdx).getSongData().getMidFileName());
					if (tempPlayFile.exists())
					{
						tempPlayFile.delete();
					}
					mf.writeToFile(tempPlayFile);
				}
			}
		}catch(Exception ex)
		{
			Log.e("SongOfHeaven",null,ex);
		}
	}
	// true when only one track is still switched on
	protected boolean isAllOff(){
		// Used to block switching off the last track; with no track on, this also returns false.
		boolean off = false;
		int onSize = 0;
		for(TextView tv: lstTracks)
		{
			boolean on = (Boolean) tv.getTag();
			if(on)
				onSize++;
		}
		if(onSize == 1)
			off = true;
		
		return off;
	}
	/**
	 * Rebuilds the track buttons for lstPlay[playIdx] and resets position, length and time labels.
	 * When the MIDI file exists and has more than two tracks, it adds one button per track after
	 * the first two. The seek bar length comes from the original file. It then publishes the song
	 * as selected and updates the title. An index out of range or a read failure is logged.
	 */
	protected void initSongTracks()
	{
		setSinglePlayLastOFFTracks.clear();

		int i;
		for (i = 0; i < lstTracks.size(); i++)
		{
			if (!(Boolean) lstTracks.get(i).getTag())
			{
				setSinglePlayLastOFFTracks.add(i);
			}
		}
		lstTracks.clear();
		TrackLayout.removeAllViews();
		reInitSeekBarStatus();
		tvTotalTime.setText("0:00");
		sbProgress.setMax(0);
		try
		{
			if(lstPlay.get(playIdx).getSongData().getMidFileName().trim().length() > 0)
			{
				File file = new File(getExternalFilesDir("Midi"), lstPlay.get(playIdx).getSongData().getMidFileName());
				if (file.exists() && file.length() > 0)
				{
					MidiFile mf = new MidiFile(file);
					final int trackCount = mf.getTracks().size() - 2;
					if (trackCount > 0)
					{
						int tvSize = 93;
						// Six or more tracks use smaller 75-unit buttons so they fit the 508-wide
						// row.
						if(trackCount>=6)
						{
							tvSize = 75;
						}

						// Gap before each button: with 4 tracks, (508 − 372) / 5 = 27; with 6,
						// (508 − 450) / 7 = 8; with 7 it goes negative, to −2.
						int sp = (int) ((float) (508 - (trackCount * tvSize)) / (trackCount + 1));
						for (i = 0; i < trackCount; i++)
						{

							final TextView tv = maker.createStyledText(String.valueOf(i + 1)).size(StyledText.Unit.Auto, Config.FONT_SIZE_46).color(Color.BLACK).get();
							maker.setScalablePadding(tv, 0, 0, 0, 0);
							tv.setTag(true);
							tv.setBackgroundResource(R.drawable.play_10);
							tv.setGravity(Gravity.CENTER);
							// Earlier off flags are kept only for a single-song list, where a
							// rebuild is for the same song; with several songs every track starts
							// on.
							if (lstPlay.size() == 1)
							{
								boolean lastOn = true;
								if (setSinglePlayLastOFFTracks.contains(i))
									lastOn = false;
								if(!lastOn)
								{
									tv.setTag(false);
									tv.setBackgroundResource(lastOn ? R.drawable.play_10 : R.drawable.play_9);
									tv.setTextColor(lastOn ? Color.BLACK : Config.COLOR_YELLOW);
								}
								
							}
							TrackLayout.addView(tv, maker.layAbsolute(sp, 0, tvSize, tvSize));
							// A tap flips the track unless it is the last one on, in which case a
							// toast is shown instead. After a flip, the temp file is rewritten. If
							// playing, playback restarts at the current position with the new
							// file. Otherwise firstPlay makes the next play reopen it.
							setButtonEvent(tv, new ContextAction(this)
							{
								@Override
								public boolean execute(Context context)
								{
									boolean on = (Boolean) tv.getTag();
									boolean goChange = true;
									if (on)
									{
										if (isAllOff())
										{
											goChange = false;
										}
									}
									if(goChange)
									{
										if (!on)
										{
											on = true;

										}
										else
										{
											on = false;

										}

										tv.setTag(on);
										tv.setBackgroundResource(on ? R.drawable.play_10 : R.drawable.play_9);
										tv.setTextColor(on ? Color.BLACK : Config.COLOR_YELLOW);

										if (playService != null)
										{

											changeSongTracks();
											boolean play = (Boolean) ivPlayOrPause.getTag();
											if (play)
											{
												playService.stopAndReleasePlay();
												// Passes false where song changes pass true, so the
												// service can tell a track change from a first
												// check.
												if(!checkPlayServiceHaveFileError(false))
												{
													playService.initThenPlay(currentPosition);
													timerStart();
												}
											}
											else
											{
												firstPlay = true;
											}

										}
									}
									else
									{
										Toast.makeText(context,FrameMain.this.getString("soh_play_allclose"),Toast.LENGTH_SHORT).show();
									}
									return true;
								}

							});
							lstTracks.add(tv);
						}

						// A temporary MediaPlayer reads the length in milliseconds for the seek
						// bar and total-time label and is released at once.
						MediaPlayer mp = new MediaPlayer();
						mp.setDataSource(file.getAbsolutePath());
						mp.prepare();
						sbProgress.setMax(mp.getDuration());
						sbProgress.setProgress(currentPosition);
						tvTotalTime.setText(SOHUtil.timeStr(Math.ceil(mp.getDuration() / 1000)));
						tvCurrentTime.setText(SOHUtil.timeStr(Math.ceil(currentPosition / 1000)));
						mp.stop();
						mp.release();

					}

				}
			}
			// This runs even when the song has no playable MIDI, so title and selection always
			// follow playIdx.
			SelectSong.getInstance().setSong(lstPlay.get(playIdx));
			tvTitle.setText(lstPlay.get(playIdx).getSongBookId() + " " + lstPlay.get(playIdx).getShowName());
			notifyEvent(new DataEvent("SONG_DATA_CHANGE").setData(""));
		}catch(Exception ex)
		{
			Log.e("SongOfHeaven",null,ex);
		}
	}
	/**
	 * For every song with an existing non-empty MIDI file, an unchanged copy is written to
	 * MidiTemp so playback starts with all tracks on. File names go into a JSON array in list
	 * order, empty names included, so array positions match lstPlay indices. The array is passed
	 * to the service as the midiPath extra.
	 */
	protected void initPlayService()
	{

		try
		{
			JSONArray jArr = new JSONArray();
			for (Song song : lstPlay)
			{
				if(song.getSongData().getMidFileName().trim().length() > 0)
				{
					File file = new File(getExternalFilesDir("Midi"), song.getSongData().getMidFileName());
					if (file.exists() && file.length() > 0)
					{
						MidiFile mf = new MidiFile(file);
						File tempPlayFile = new File(getExternalFilesDir("MidiTemp"), song.getSongData().getMidFileName());
						if (tempPlayFile.exists())
						{
							tempPlayFile.delete();
						}
						mf.writeToFile(tempPlayFile);

					}
				}
				jArr.put(song.getSongData().getMidFileName());

			}
			
				
			playIntent = new Intent(this, PlayService.class).putExtra("midiPath", jArr.toString());
			// A connection still bound from the previous list is released before it is replaced.
			if (playService != null)
			{
				unbindService(connc);
			}
			// On connection, the service receives this screen, initialises its data and gets the
			// current index. A pending auto-start then plays from 0 once and clears the flag.
			connc = new ServiceConnection()
			{
				@Override
				public void onServiceDisconnected(ComponentName name)
				{
				}

				@Override
				public void onServiceConnected(ComponentName name, IBinder service)
				{
					playService = ((PlayService.LocalBinder) service).getService();
					playService.setActivity(FrameMain.this);
					firstPlay = true;
					playService.initBindData();
					playService.setPlayIdx(playIdx);
					if(playAutoStart)
					{
						setIvPlayOrPauseStatus(true);
						play(0);
						playAutoStart = false;
					}
				}
			};

			firstPlay = true;
			// BIND_AUTO_CREATE creates the service if it is not running; the returned flag is only
			// logged.
			Log.d("SongOfHeaven", "Bind Play Service:" + bindService(playIntent, connc, Context.BIND_AUTO_CREATE));
			
		}
		catch (Exception e)
		{
			Log.e("SongOfHeaven", null, e);
		}
	}

	/**
	 * Scans the running services for one whose class name equals that of serviceClass.
	 */
	private boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Stops playback, unbinds, stops polling and stops the service, then clears both references so
	 * the transport handlers do nothing until a new list binds again. Any exception is logged, and
	 * in that case the remaining steps are skipped.
	 */
	public void stopPlayService()
	{

		try
		{
			if(playService != null)
			{
				playService.stopAndReleasePlay();
				unbindService(connc);


			}
			if(timer!=null)
				timer.cancel();
			if(playIntent != null)
			{
				stopService(playIntent);
			}
			playService = null;
			playIntent = null;
			reInitSeekBarStatus();
			setIvPlayOrPauseStatus(false);
			Log.d("SongOfHeaven", "Stop Play Service");
		}catch(Exception ex)
		{
			Log.e("SongOfHeaven",null,ex);
		}
	}
	
	/**
	 * Reloads the lyrics component into frame 1 in the same way as tab 1.
	 */
	public void updateLyricsShow(){
		Log.i("FrameMain","updateLyricsShow");
		new GoAction(FrameMain.this, ComponentLyricsShow.class, 1).setFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP).forgetCurrentFace().execute();

	}
}
