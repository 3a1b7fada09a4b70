/*
 * Lists songbook songs from the local "SOHdb" database and lets the user search them, open one,
 * add one to a playlist or switch the name language. loadData reads songs and their per-locale
 * names into lstAllSong, filterInterfaceShowData picks each song's display name by the stored
 * locale order into lstShowSong, and filterData narrows lstShowSong into the adapter from the
 * search text. These three run in that order at creation and again on a true SONGLIST_UPDATE_AFTER
 * event, while onResume reruns only the name selection when the locale order preference has
 * changed since the last run.
 */
package org.mineria.anthem;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils.TruncateAt;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import grandroid.action.ContextAction;
import grandroid.action.GoAction;
import grandroid.adapter.ObjectAdapter;
import grandroid.database.FaceData;
import grandroid.database.GenericHelper;
import grandroid.view.LayoutMaker;
import grandroid.view.StyledText.Unit;
import grandroid.view.fragment.DataEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.mineria.anthem.data.LocaleType;
import org.mineria.anthem.data.OrderType;
import org.mineria.anthem.data.PageSelType;
import org.mineria.anthem.data.Song;
import org.mineria.anthem.dbdata.SongData;
import org.mineria.anthem.dbdata.SongName;
import org.mineria.anthem.handle.MidiDownloadHandler;
import org.mineria.anthem.handle.SerachTextWatcher;
import org.mineria.anthem.handle.SongUpdateHandler;
import org.mineria.anthem.util.LocaleOrder;
import org.mineria.anthem.util.SelectSong;

public class ComponentList extends ComponentBase
{

	private static final String LOG_TAG = "ComponentList";
	protected EditText etSearch;

	protected ListView lv;
	/**
	 * Every song loaded from the database, with all its names; lstShowSong holds the same Song
	 * objects once display names are set, so a setShowName call is seen through both lists.
	 */
	protected ArrayList<Song> lstAllSong;
	protected ArrayList<Song> lstShowSong;
	protected ObjectAdapter<Song> adapterSong;
	protected View.OnClickListener click2PlayList;
	protected View.OnClickListener click2SongInfo;

	/**
	 * Locale order used by the last filterInterfaceShowData run; it is null until the first run,
	 * which makes onResume rebuild the display names.
	 */
	protected OrderType previousOrderType;

	private FrameMain mActivity;
	private SwipeRefreshLayout m_refresh_layout;

	@Override
	public void onCreateView( final LayoutMaker maker, Bundle savedInstanceState )
	{
		super.onCreateView( maker, savedInstanceState );
		mActivity = (FrameMain) getActivity();
		// The database handle must exist before loadData and before click2SongInfo, since both
		// read fd.
		fd = new FaceData( face, "SOHdb" );

		Log.i( LOG_TAG, "face:" + face );

		// Subscribes to the event that onDataEvent answers by reloading the whole list.
		watchEvent( "SONGLIST_UPDATE_AFTER" );

		lstAllSong = new ArrayList<Song>();
		lstShowSong = new ArrayList<Song>();

		click2PlayList = new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// fillRowView stores each row's Song as the view tag, so the tapped icon carries
				// its own song.
				Song song = (Song) v.getTag();

				new GoAction( face, ComponentPlayListSel.class, 1 ).addBundleObject( "sbid", song.getSongBookId() ).execute();

				// A song with an empty MIDI URL only opens playlist selection; any other URL also
				// starts a download of that file.
				if ( song.getSongData().getMidiUrl().length() > 0 )
				{
					MidiDownloadHandler mHandler = new MidiDownloadHandler( face, song.getSongData().getMidiUrl(), false );
					mHandler.handleDownload();
				}
			}
		};
		click2SongInfo = new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				Song song = (Song) v.getTag();

				// The chosen song goes into the shared SelectSong instance, where
				// ComponentLyricsEdit reads the current song.
				SelectSong.getInstance().setSong( song ).initSongInfo( fd );
				
				new GoAction( face, ComponentParse.class, 1 ).setFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP).forgetCurrentFace().execute();
			}
		};

		adapterSong = new ObjectAdapter<Song>( face, null, false )
		{

			@Override
			public void fillRowView( int idx, View v, Song song ) throws Exception
			{
				// Views are found by position, so this depends on the exact tree built by
				// createRowView: child 0 of the row is the horizontal layout, holding book id,
				// name and add icon at indices 0, 1 and 2.
				LinearLayout bg = (LinearLayout) v;
				LinearLayout layout = (LinearLayout) bg.getChildAt( 0 );
				TextView tvSongBookId = (TextView) layout.getChildAt( 0 );
				TextView tvSongName = (TextView) layout.getChildAt( 1 );
				ImageView ivAdd = (ImageView) layout.getChildAt( 2 );

				// Tags and listeners are set again on every fill, so a reused row reports the song
				// it currently shows.
				ivAdd.setTag( song );
				ivAdd.setOnClickListener( click2PlayList );

				tvSongBookId.setText( song.getSongBookId() );
				tvSongName.setText( song.getShowName() );
				Log.i( LOG_TAG, "song name:" + song.getShowName() );

				tvSongBookId.setTag( song );
				tvSongName.setTag( song );
				tvSongName.setOnClickListener( click2SongInfo );
				tvSongBookId.setOnClickListener( click2SongInfo );
			}

			@Override
			public View createRowView( final int idx, final Song o )
			{
				// Each row is a vertical layout: a 150-unit content line with a 2-unit separator
				// under it, inset 36 and 1008 wide.
				LinearLayout bg = new LinearLayout( context );
				bg.setOrientation( LinearLayout.VERTICAL );

				LinearLayout layout = new LinearLayout( context );
				bg.addView( layout, maker.layAbsolute( 0, 0, LayoutParams.MATCH_PARENT, 150 ) );
				layout.setOrientation( LinearLayout.HORIZONTAL );
				layout.setGravity( Gravity.CENTER_VERTICAL | Gravity.LEFT );

				TextView tvSongBookId = maker.createStyledText( "" ).color( Config.COLOR_LIST_FONT ).size( Unit.Auto, Config.FONT_SIZE_52 ).center().get();
				layout.addView( tvSongBookId, maker.layAbsolute( 40, 0, 145, LayoutParams.WRAP_CONTENT ) );

				TextView tvSongName = maker.createStyledText( "" ).color( Config.COLOR_LIST_FONT ).size( Unit.Auto, Config.FONT_SIZE_52 ).get();
				// Long names are cut to one line ending in an ellipsis so the row keeps its
				// single-line height.
				tvSongName.setSingleLine( true );
				tvSongName.setEllipsize( TruncateAt.END );
				layout.addView( tvSongName, maker.layAbsolute( 0, 0, 745, LayoutParams.WRAP_CONTENT ) );

				ImageView ivAdd = maker.createImage( ImageView.class, R.drawable.edit_11 );
				ivAdd.setScaleType( ScaleType.FIT_CENTER );
				maker.setScalablePadding( ivAdd, 0, 0, 0, 0 );
				layout.addView( ivAdd, maker.layAbsolute( 0, 0, 93, 93 ) );

				ImageView ivLine = maker.createImage( ImageView.class, 0 );
				ivLine.setBackgroundColor( Config.COLOR_LINE );
				bg.addView( ivLine, maker.layAbsolute( 36, 0, 1008, 2 ) );

				return bg;
			}
		};

		// Search bar: a 210-high frame holding the edit field, a search icon and a cancel label;
		// the maker.escape() below closes the frame before the list column is added.
		FrameLayout fSearch = maker.addFrame( maker.layAbsolute( 0, 0, LayoutParams.MATCH_PARENT, 210 ) );
		etSearch = maker.add( (EditText) maker.createStyledEdit( "" ).color( Color.rgb( 255, 255, 255 ) ).size( Unit.Auto, Config.FONT_SIZE_52 ).get(), maker
				.layFrameAbsolute( 40, 0, 859, 99, Gravity.CENTER_VERTICAL | Gravity.LEFT ) );
		etSearch.setSingleLine();
		etSearch.setBackgroundResource( R.drawable.search_2 );
		// The 80-unit left padding keeps typed text clear of the search_1 icon placed at 60 in the
		// same frame.
		maker.setScalablePadding( etSearch, 80, 0, 0, 0 );
		etSearch.setHint( getString( "soh_list_search" ) );
		etSearch.setHintTextColor( Color.rgb( 255, 255, 255 ) );
		// The watcher's action reruns filterData with the trimmed text, so leading or trailing
		// spaces never take part in matching.
		etSearch.addTextChangedListener( new SerachTextWatcher( new ContextAction( face )
		{
			@Override
			public boolean execute( Context context )
			{
				filterData( etSearch.getText().toString().trim() );
				return true;
			}
		}, getString( "soh_list_search" ) ) );

		maker.addImage( R.drawable.search_1, maker.layFrameAbsolute( 60, 0, 32, 33, Gravity.CENTER_VERTICAL | Gravity.LEFT ) );

		TextView tvCancel = maker.add( maker.createStyledText( getString( "soh_list_cancel" ) ).color( Config.COLOR_PLAYLIST_SUBFONT )
				.size( Unit.Auto, Config.FONT_SIZE_52 ).center().get(), maker.layFrameAbsolute( 900, 0, 180, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.LEFT ) );
		setButtonEvent( tvCancel, new ContextAction( face )
		{
			@Override
			public boolean execute( Context context )
			{
				// Clears the query and hides the keyboard; the list is not refiltered here
				// directly.
				etSearch.setText( "" );
				hideKeyboard();
				return true;
			}
		} );
		maker.escape();
		// let the search container take focus before the search field
		fSearch.setDescendantFocusability( ViewGroup.FOCUS_BEFORE_DESCENDANTS );
		fSearch.setFocusableInTouchMode( true );
		
		// A weighted column takes the remaining height under the search bar for the list.
		maker.addColLayout( false, maker.layFW( 1 ) );
		
		// The list, its frame and the swipe-refresh wrapper come from the refresh_listview layout
		// rather than LayoutMaker; only list_frame is attached to the column.
		View refresh_listview = LayoutInflater.from( mActivity ).inflate( R.layout.refresh_listview, null );
		LinearLayout list_frame = (LinearLayout) refresh_listview.findViewById( R.id.list_frame );
		m_refresh_layout = (SwipeRefreshLayout) refresh_listview.findViewById( R.id.refresh_layout );
		lv = (ListView) refresh_listview.findViewById( R.id.listview );
		lv.setAdapter( adapterSong );
		m_refresh_layout.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener()
		{

			@Override
			public void onRefresh()
			{
				// Pull to refresh shows the spinner and starts a SongUpdateHandler built with
				// true, which is handed the layout; nothing in this class turns the spinner off.
				m_refresh_layout.setRefreshing( true );
				SongUpdateHandler uHandler = new SongUpdateHandler( face, true );
				uHandler.setRefreshLayout( m_refresh_layout );
				Log.i( LOG_TAG, "oncreateview handleUpdate" );
				uHandler.handleUpdate();
			}
		} );
		LinearLayout ll = maker.addColLayout();
		ll.addView( list_frame );
		lv.setPadding( 0, 10, 0, 0 );
		lv.setDivider( null );
		lv.setDividerHeight( 0 );
		maker.escape();

		// A handler built with false runs at every creation; the list below is filled from the
		// local database right away, not from this handler's result.
		SongUpdateHandler uHandler = new SongUpdateHandler( face, false );
		Log.i( LOG_TAG, "oncreateview handleUpdate" );
		uHandler.handleUpdate();

		// Order matters: filterInterfaceShowData reads lstAllSong filled by loadData, and
		// filterData reads lstShowSong; the empty string shows the whole list.
		loadData();
		filterInterfaceShowData();
		filterData( "" );
	}

	/**
	 * Shows the songs matching filterStr. Matches are songs whose ids come back from the lyrics
	 * search, then songs whose name or book id contains the text. An empty string shows
	 * lstShowSong unfiltered.
	 */
	public void filterData( String filterStr )
	{
		Log.i( LOG_TAG, "filterData:" + filterStr );

		// Lyric hits are added first, in the order the search returns them, ahead of any name or
		// id hits.
		ArrayList<Song> lstFilterSong = new ArrayList<Song>();

		if ( filterStr != null && filterStr.length() > 0 )
		{
			ArrayList<String> searchLyricsResult = mActivity.searchSongInLyrics( filterStr );

			if ( searchLyricsResult != null && searchLyricsResult.size() > 0 )
			{
				for ( String resultId : searchLyricsResult )
				{
					// Every song whose book id equals the result id is added, so repeated ids give
					// repeated entries, removed later by getDistinctArray.
					for ( Song song : lstShowSong )
					{
						String id = song.getSongBookId();

						if ( resultId.equals( id ) )
						{
							lstFilterSong.add( song );
						}
					}
				}
			}
		}

		adapterSong.setList( null );

		if ( filterStr.length() == 0 )
		{
			adapterSong.setList( lstShowSong );
		}
		else
		{
			for ( Song song : lstShowSong )
			{
				boolean add = false;
				// Three tests, each tried only if the earlier ones failed: exact-case substring of
				// the display name, substring of the book id, then case-insensitive substring of
				// the display name. For filter "Grace", a name "Amazing grace" fails the first and
				// passes the third.
				if ( song.getShowName().indexOf( filterStr ) >= 0 )
				{
					lstFilterSong.add( song );
					add = true;
				}

				if ( !add )
				{
					if ( song.getSongBookId().indexOf( filterStr ) >= 0 )
					{
						lstFilterSong.add( song );
						add = true;
					}
				}

				if ( !add )
				{
					if ( song.getShowName().toLowerCase().contains( filterStr.toLowerCase() ) )
					{
						lstFilterSong.add( song );
					}
				}
			}
			// Duplicates are removed and the list sorted only with two or more matches; a single
			// match or none is shown as is.
			if ( lstFilterSong.size() > 1 )
			{
				// 排除重複
				lstFilterSong = getDistinctArray( lstFilterSong );

				// 排序
				Collections.sort( lstFilterSong, new Comparator<Song>()
				{

					@Override
					public int compare( Song song1, Song song2 )
					{
						// Book ids compare as strings, so "10" sorts before "9".
						return song1.getSongBookId().compareTo( song2.getSongBookId() );
					}
				} );
			}
			adapterSong.setList( lstFilterSong );
		}
	}

	/**
	 * Keeps the first occurrence of each song, as judged by Song.equals, in original order; each
	 * contains call scans the kept list, so cost grows with the square of the size.
	 */
	protected ArrayList<Song> getDistinctArray( ArrayList<Song> arr )
	{
		ArrayList<Song> lst = new ArrayList<Song>();

		for ( int i = 0; i < arr.size(); i++ )
		{
			if ( !lst.contains( arr.get( i ) ) )
			{
				lst.add( arr.get( i ) );
			}
		}

		return lst;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		boolean reloadData = false;

		Log.d( "SongOfHeaven", "list stop playservice" );
		fireDataEvent( "PLAY_SERVICE_STOP" );

		// Display names are rebuilt on the first resume and whenever the SOHLocaleOrder preference
		// (default 0) no longer matches the order used last time.
		if ( previousOrderType == null )
		{
			reloadData = true;
		}
		else
		{
			if ( getData().getInt( "SOHLocaleOrder", 0 ) != previousOrderType.Getid() )
			{
				reloadData = true;
			}
		}

		if ( reloadData )
		{
			Log.d( "SongOfHeaven", "語系不同，重新讀取資料" );
			filterInterfaceShowData();
			etSearch.setText( "" );
		}

		if ( lv != null )
		{
			updateListView( lv );
		}
		// Records the list as the current page and reports view pager position 0.
		face.getData().putPreference( "sohpagetype", PageSelType.list.Getid() );
		fireDataEvent( "VIEWPAGER_CHANGE", 0 );
	}

	/**
	 * For each song, walks the locale order for the current SOHLocaleOrder and takes the name of
	 * the first locale the song has. A song with none of those locales keeps whatever show name it
	 * had and is still listed. The Song objects are changed in place, so lstAllSong sees the new
	 * names too.
	 */
	public void filterInterfaceShowData()
	{
		lstShowSong.clear();
		for ( Song song : lstAllSong )
		{
			Log.i( LOG_TAG, "filterInterfaceShowData song.getMapOfName:" + song.getMapOfName() );
			for ( LocaleType lt : LocaleOrder.getInstance().getOrder( OrderType.ById( getData().getInt( "SOHLocaleOrder", 0 ) ) ) )
			{
				Log.i( LOG_TAG, "filterInterfaceShowData:" + lt.getServerTxt() );
				if ( song.getMapOfName().containsKey( lt.getServerTxt() ) )
				{
					song.setShowName( song.getMapOfName().get( lt.getServerTxt() ).getText() );
					break;
				}
			}
			lstShowSong.add( song );
		}
		// Stored so onResume can tell whether the order changed since this run.
		previousOrderType = OrderType.ById( getData().getInt( "SOHLocaleOrder", 0 ) );
	}

	/**
	 * Rebuilds lstAllSong from two queries on fd: songs by book id, and names by book id then
	 * locale. Each song scans every name and takes those whose book id matches ignoring case, so
	 * cost is songs times names. mapOfName keeps only the last name per locale, while lstOfName
	 * keeps all of them.
	 */
	public void loadData()
	{

		Log.d( "SongOfHeaven", "loadData" );
		lstAllSong.clear();

		String order = " order by songBookId ";
		ArrayList<SongData> lstSongData = new GenericHelper<SongData>( fd, SongData.class ).select( order );

		ArrayList<SongName> lstSongName = new GenericHelper<SongName>( fd, SongName.class ).select( order + " , locale" );

		for ( SongData songData : lstSongData )
		{
			Song song = new Song( songData );
			for ( SongName sn : lstSongName )
			{
				if ( songData.getSongBookId().equalsIgnoreCase( sn.getSongBookId() ) )
				{
					song.getLstOfName().add( sn );
					song.getMapOfName().put( sn.getLocale(), sn );
					Log.i( LOG_TAG, "loadData add song " + sn.getText() + " locale:" + sn.getLocale() );
				}
			}
			lstAllSong.add( song );
		}

	}

	@Override
	protected UISetting getUISetting()
	{
		LinearLayout func = new LinearLayout( face );
		func.setGravity( Gravity.CENTER_VERTICAL | Gravity.RIGHT );
		
		// One LayoutParams object is shared by all three icons: 78 by 78, weight 1 and a 15 left
		// margin each.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(78,78);
		param.gravity = Gravity.CENTER_VERTICAL;
		param.leftMargin = 15;
		param.weight = 1;
		
		ImageView ivLanguage = maker.createImage( ImageView.class, R.drawable.icon_language );
		ImageView ivPlayList = maker.createImage( ImageView.class, R.drawable.icon_5 );
		ImageView ivCopyRight = maker.createImage( ImageView.class, R.drawable.icon_8);
		
		ivLanguage.setLayoutParams( param );
		ivPlayList.setLayoutParams( param );
		ivCopyRight.setLayoutParams( param );

		ivLanguage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				showLanguageDialog();
			}
		});
		
		setButtonEvent( ivPlayList, new ContextAction( face )
		{

			@Override
			public boolean execute( Context context )
			{
				hideKeyboard();
				new GoAction( face, ComponentPlayList.class, 1 ).execute();
				return true;
			}
		} );
		
		setButtonEvent( ivCopyRight, new ContextAction( face )
		{

			@Override
			public boolean execute( Context context )
			{
				hideKeyboard();
				new GoAction( face, ComponentCopyRight.class, 1 ).execute();
				return true;
			}
		} );
		
		maker.setScalablePadding( func, 0, 0, 0, 0 );
		func.addView( ivLanguage );
		func.addView( ivPlayList );
		func.addView( ivCopyRight );

		// The 281 width fits three 78-wide icons plus their 15 margins: 3 × 93 = 279.
		return new UISetting( true, false, false ).setFuncButton( func ).setTitle( getString( "soh_framemain_title" ) ).setFuncH( 78 ).setFuncW( 281 );
	}

	private void showLanguageDialog() {
		AlertDialog.Builder builderSingle = new AlertDialog.Builder( mActivity );
		builderSingle.setTitle("選擇語言");

		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>( mActivity, android.R.layout.select_dialog_singlechoice );
		arrayAdapter.add("繁");
		arrayAdapter.add("En");
		arrayAdapter.add("简");
		arrayAdapter.add("粵");
		builderSingle.setNegativeButton("關閉", new DialogInterface.OnClickListener() {

			@Override
			public void onClick( DialogInterface dialog, int which )
			{
				dialog.dismiss();
			}
		} );

		builderSingle.setAdapter( arrayAdapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.i( LOG_TAG, "select language position:" + which );
				// Positions follow the add order above: 0 "繁" saves cht, 1 "En" en, 2 "简" chs, 3
				// "粵" hk; reordering the items requires changing this switch.
				switch( which )
				{
				case 0:
					mActivity.saveLanguage( "cht" );
					break;
					
				case 1:
					mActivity.saveLanguage( "en" );
					break;
					
				case 2:
					mActivity.saveLanguage( "chs" );
					break;
					
				case 3:
					mActivity.saveLanguage( "hk" );
					break;
				}
				
				// Runs after every item pick, once the choice has been saved.
				mActivity.updateSongLanguage();
			}
		});
		builderSingle.show();
	}
	
	@Override
	public void onDataEvent( DataEvent event, boolean isFromSelf )
	{
		super.onDataEvent( event, isFromSelf );
		 // Boolean.valueOf on the text gives true only for "true" in any case, so any other
		 // payload leaves the list as it is.
		 if( event.getKey().equals( "SONGLIST_UPDATE_AFTER" ) && Boolean.valueOf(event.getData().toString() ) )
		 {
			 // Full reload of database, display names, then an unfiltered list; the search box
			 // text is left unchanged.
			 loadData();
			 
			 filterInterfaceShowData();
			 
			 filterData( "" );
		 }
	}
}
