/*
 * A bound service that plays a list of MIDI files named in the binding intent, one index at a
 * time. onBind keeps the intent extras, and initBindData turns their "midiPath" JSON array into
 * the file-name list. haveError checks the file at playIdx and returns a message, or an empty
 * string when the file is playable. It may also write a copy into "MidiTemp", which initThenPlay
 * plays. When a track completes, playback moves to the next index, wrapping to the start, and
 * starts again if that file passes the check. The playing flag decides whether stopAndReleasePlay
 * touches the player.
 */
package org.mineria.anthem.handle;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import grandroid.data.DataAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import org.mineria.anthem.FrameMain;
import org.mineria.anthem.midi.MidiFile;
import org.json.JSONArray;

public class PlayService extends Service {
	
	/**
	 * Returned from onBind; clients call getService on it to reach this instance directly.
	 */
	private final PlayService.LocalBinder mBinder = new PlayService.LocalBinder();
	protected MediaPlayer mp;
	protected boolean playing;
	/**
	 * Index into lstMidiFileName; it must be in range before haveError or initThenPlay runs.
	 */
	protected int playIdx;
	protected DataAgent dataAgent;
	protected ArrayList<String> lstMidiFileName;
	private FrameMain mActivity;
	protected Bundle bundle;
	/**
	 * Counts calls to initThenPlay and is used only in log output.
	 */
	protected int idx = 0;
	/**
	 * Indices that failed haveError during auto-advance; a new set is created on every bind.
	 */
	public HashSet<Integer> setOfErrorIdx;
	
	public MediaPlayer getMp() {
		return mp;
	}

	public int getPlayIdx() {
		return playIdx;
	}

	public void setPlayIdx(int playIdx) {
		this.playIdx = playIdx;
	}

	/**
	 * Returns 0 when no player exists, so it can be polled before the first play or after a
	 * release.
	 */
	public int getCurrentPosition() {
		int val = 0;
		if (mp != null) {
			val = mp.getCurrentPosition();
		}
		return val;
	}
	
	public void setPlaying(boolean playing) {
		this.playing = playing;
	}
	
	public boolean isPlaying() {
		return this.playing;
	}
	
	/**
	 * Needs the bundle stored by onBind, and each call appends every entry again. A missing or
	 * malformed "midiPath" is logged and leaves the list as it was.
	 */
	public void initBindData() {
		try {
			if (this.lstMidiFileName == null) {
				this.lstMidiFileName = new ArrayList<String>();
			}
			String midiPath = this.bundle.getString("midiPath");
			JSONArray jArr = new JSONArray(midiPath);
			for (int i=0; i < jArr.length(); i++) {
				this.lstMidiFileName.add(jArr.getString(i));
			}		
		} catch(Exception ex) {
			Log.e("SongOfHeaven", null, ex);
		}
	}
	
	/**
	 * The result starts as the no-download message and is cleared only when the file exists and is
	 * non-empty. A missing file gives soh_play_nodownload, and a two-track file gives
	 * soh_play_fileerror.
	 */
	public String haveError(boolean firstReset) {
		
		String error = this.getString("soh_play_nodownload");
		File f = null, tempPlayFile = null;
		MidiFile mf = null;
		MediaPlayer temp = null;
		try {			
			// With an empty list or an empty name, no file is checked and the no-download message
			// is kept.
			if (this.lstMidiFileName.size() > 0 && this.lstMidiFileName.get(this.playIdx).length() > 0) {
				f = new File(getExternalFilesDir("Midi"), this.lstMidiFileName.get(this.playIdx));
				tempPlayFile = new File(getExternalFilesDir("MidiTemp"), this.lstMidiFileName.get(this.playIdx));
				if (f.exists() && f.length() > 0) {
					error = "";
				}
				if (error.length() == 0) {
					mf = new MidiFile(f);
					// More than two tracks are required, so a file with exactly two is rejected.
					if (mf.getTracks().size() > 2) {
						error = "";
					} else {
						error = this.getString("soh_play_fileerror");
					}
					if (error.length() == 0) {
						// This player only proves the file can be prepared; it is never started
						// and is released in finally.
						temp = new MediaPlayer();
						temp.setDataSource(f.getAbsolutePath());
						temp.prepare();
						
						// This is the only place the MidiTemp copy read by initThenPlay is
						// written, and only for lists of more than one name.
						if (firstReset && this.lstMidiFileName.size() > 1) {
							//如果是連續撥放的話, 就要準備好 MidiFile
							mf.writeToFile(tempPlayFile);
						}

					}
				}
			}
		} catch (Exception ex) {
			Log.e("SongOfHeaven", null, ex);
			// A file that is there but does not parse or prepare is broken.
			if (error.length() == 0) {
				error = this.getString("soh_play_fileerror");
			}
		} finally {
			// Errors while stopping or releasing are ignored, so they never replace the returned
			// message.
			if (temp != null) {
				try {
					temp.stop();
					temp.release();
				} catch (Exception ex) {					
				}
			}
		}
		return error;
	}	

	/**
	 * Plays the MidiTemp copy of the file at playIdx, starting seek2Time milliseconds in. In
	 * single-song mode the player loops and does not report completion, so it only auto-advances
	 * in list mode.
	 */
	public void initThenPlay(int seek2Time) {
		
		try {
			Log.d("SongOfHeaven", "PlayService initThenPlay:" + this.playIdx + ",totalplaycount=" + this.idx);
			this.idx = this.idx + 1;
			File f = new File(getExternalFilesDir("MidiTemp"), this.lstMidiFileName.get(this.playIdx));
			this.mp = new MediaPlayer();
			this.mp.setDataSource(f.getAbsolutePath());
			// mActivity must already be set through setActivity; otherwise the exception is caught
			// below and playing stays false.
			boolean isClickSingleSong = this.mActivity.getIsClickSingleSong();
			Log.d("SongOfHeaven", "PlayService isClickSingleSong:" + isClickSingleSong);
			if (isClickSingleSong) {
				this.mp.setLooping(true);
			} else {
				this.mp.setLooping(false);
			}
			this.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer player) {

                	String msg = "PlayService Complete PlayIdx:" + playIdx;

                	// This runs while playing is still true, so the finished player is released
                	// here.
                	stopAndReleasePlay();
                    
                    // The index wraps around: with three files, index 2 moves to 3 and is reset to
                    // 0.
                    playIdx++;
                    if (playIdx >= lstMidiFileName.size()) {
                    	playIdx = 0;
                    }

                    msg = msg + ", Current PlayIdx:" + playIdx;
                    
                    Log.d("SongOfHeaven", msg);
                    
                    if (haveError(true).length() > 0) {
                    	Log.d("SongOfHeaven", "Complete havError");
                    	setOfErrorIdx.add(playIdx);
                    	
                    	if (setOfErrorIdx.size() >= lstMidiFileName.size()) {
                    	}
                    }
                    
                    // The next track starts from 0 only if its check passes; otherwise playback
                    // stays stopped with playIdx on the failed entry.
                    if (haveError(true).length() == 0) {
	                    initThenPlay(0);
                    }
                }
            });
			// A MediaPlayer must be prepared before it can seek or start.
			this.mp.prepare();
			this.mp.seekTo(seek2Time);
			this.mp.start();
			this.playing = true;			
		} catch(Exception ex) {
			Log.e("SongOfHeaven", null, ex);
			// With playing false, stopAndReleasePlay leaves mp alone, so it is released here.
			this.playing = false;
			if (this.mp != null) {
				this.mp.release();
				this.mp = null;
			}
		}
	}
	
	/**
	 * Needs a non-null mp; clearing playing means a later stopAndReleasePlay will skip this
	 * player.
	 */
	public void pause() {
		this.playing = false;
    	this.mp.pause();
	}

	/**
	 * The seek happens only for positive times, so passing 0 resumes from the paused position.
	 */
	public void play(int seek2Time) {
		if (seek2Time > 0) {
			this.mp.seekTo(seek2Time);
		}
    	try {
    		this.mp.start();
    		this.playing = true;
    	} catch (Exception ex) {
    		Log.e("SongOfHeaven", null, ex);
    		this.playing = false;
    	}	    	    	
	}

	/**
	 * Does nothing unless playing is true; mp is set to null only if stop and release succeed.
	 */
	public void stopAndReleasePlay() {
		if (this.playing) {			
			try {
				this.mp.stop();
				this.mp.release();
				this.mp = null;
			} catch(Exception ex) {
				Log.e("SongOfHeaven", null, ex);
			} finally {
				this.playing = false;
			}
		}
	}
	
	@Override
    public void onCreate() {
		Log.d("SongOfHeaven", "PlayService onCreate");
		super.onCreate();
    }
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
    public IBinder onBind(Intent intent) {
        Log.d("SongOfHeaven", "PlayService onBind");
        
        this.setOfErrorIdx = new HashSet<Integer>();
        this.bundle = intent.getExtras();
        
        return mBinder;
    }	
	
	@Override
	public boolean onUnbind(Intent intent) {
		Log.d("SongOfHeaven", "PlayService onUnbind");
		stopAndReleasePlay();
		// A paused player is not released by stopAndReleasePlay.
		if (this.mp != null) {
			this.mp.release();
			this.mp = null;
		}
		stopForeground(true);
		return super.onUnbind(intent);
    }
	
	@Override
	public void onDestroy() {
        super.onDestroy();
    }

	public class LocalBinder extends Binder {
        public PlayService getService() {
            return PlayService.this;
        }
    }
	
	/**
	 * Created on the first call and reused after that.
	 */
	public DataAgent getData() {
		if (this.dataAgent == null) {
			this.dataAgent = new DataAgent(this);
		}
		return this.dataAgent;
	}
	

	public void setActivity(FrameMain frameMain) { 
		this.mActivity = frameMain;
	}
	
	/**
	 * Looks up a string resource by name at runtime; an unknown name gives id 0, which makes
	 * getString throw.
	 */
	protected String getString(String aString) {
		String packageName = getPackageName();  
		int resId = getResources().getIdentifier(aString, "string", packageName);
		return getString(resId);
	}	
}
