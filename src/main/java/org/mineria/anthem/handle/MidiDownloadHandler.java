/*
 * Checks whether the MIDI file named by the last part of downloadUrl must be fetched into the
 * app's external Midi directory, fetches it through a ThreadAction when needed and the phone has a
 * network, and reports the result to the Face as a MIDI_DOWNLOAD DataEvent. handleDownload is the
 * entry point: it sets fileName through parseFileName, which startDownload and finishUpdate then
 * rely on.
 */
package org.mineria.anthem.handle;

import android.content.Context;
import android.util.Log;

import grandroid.action.ThreadAction;
import grandroid.database.FaceData;
import grandroid.database.GenericHelper;
import grandroid.phone.PhoneUtil;
import grandroid.view.Face;
import grandroid.view.fragment.DataEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.mineria.anthem.dbdata.SongData;
import org.mineria.anthem.dbdata.SongLyrics;
import org.mineria.anthem.dbdata.SongName;
import org.mineria.anthem.dbdata.SongSheet;
import org.mineria.anthem.dbdata.SongVideo;
import org.mineria.anthem.midi.MidiFile;
import org.json.JSONArray;
import org.json.JSONObject;

public class MidiDownloadHandler
{
	protected JSONObject jObj;
	protected JSONArray jArr;
	protected Face face;
	protected FaceData fd;
	protected boolean update = false;

	protected String fileName;
	protected boolean forceDel;
	protected String downloadUrl;

	protected GenericHelper<SongLyrics> helperSongLyrics;
	protected GenericHelper<SongSheet> helperSongSheet;
	protected GenericHelper<SongVideo> helperSongVideo;
	protected GenericHelper<SongData> helperSong;
	protected GenericHelper<SongName> helperSongName;

	public MidiDownloadHandler(Face face, String downloadUrl)
	{
		this.face = face;
		forceDel = false;
		this.downloadUrl = downloadUrl;
	}

	/**
	 * A true update sets forceDel, which makes handleDownload fetch again whenever the file name
	 * is not blank.
	 */
	public MidiDownloadHandler(Face face, String downloadUrl, boolean update)
	{
		this.face = face;
		this.downloadUrl = downloadUrl;
		forceDel = update;

	}

	protected void parseFileName()
	{
		// "a/b/12.mid" gives "12.mid"; a URL ending in a slash gives the empty name, which
		// handleDownload treats as nothing to fetch.
		fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1, downloadUrl.length());
	}

	public void handleDownload()
	{

		parseFileName();
		boolean goDownload = false;

		if (forceDel)
		{
			if (fileName.trim().length() > 0)
				goDownload = true;

		} else
		{

			if (fileName.trim().length() > 0)
			{
				File file = new File(face.getExternalFilesDir("Midi"), fileName);

				if (file.exists())
				{
					if (file.length() <= 0)
					{
						goDownload = true;

					} else
					{
						// a file with too few tracks is treated as broken and fetched again
						try
						{
							MidiFile mf = new MidiFile(file);
							// Two tracks or fewer counts as too few; a file with three tracks is
							// kept.
							if (mf.getTracks().size() <= 2)
							{
								goDownload = true;
							}
						} catch (Exception ex)
						{
							// A file that MidiFile cannot parse is broken too and fetched again.
							Log.e("SongOfHeaven", null, ex);
							goDownload = true;
						}

					}
				} else
					goDownload = true;

			}
		}

		// Whenever nothing needs fetching or there is no network, false is reported at once, so an
		// intact file already on disk also gives false.
		if (goDownload && PhoneUtil.hasNetwork(face))
		{
			new ThreadAction(face, 0)
			{

				@Override
				public boolean execute(Context context)
				{
					// del file first
					startDownload();
					return true;
				}
			};
		} else
		{
			finishUpdate(false);
		}

	}

	protected void startDownload()
	{
		File file = new File(face.getExternalFilesDir("Midi"), fileName);
		// Both the Midi copy and any MidiTemp copy are removed before writing; only the Midi file
		// is written here.
		File fileTemp = new File(face.getExternalFilesDir("MidiTemp"), fileName);

		if (file.exists())
			file.delete();

		if (fileTemp.exists())
			fileTemp.delete();

		FileOutputStream fos = null;

		try
		{
			// Opened before the request, so an empty target file exists while the download runs.
			fos = new FileOutputStream(file);
			try
			{
				URL url = new URL(downloadUrl);

				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url.toURI());
				HttpResponse response = client.execute(get);
				HttpEntity entity = response.getEntity();
				if (entity != null)
				{
					// With no entity nothing is written, the file stays empty and the length check
					// below deletes it.
					entity.writeTo(fos);
				}

				// Closed before the check. The close in finally only matters when an exception
				// skipped this one.
				fos.close();

				// An error reply or an empty body leaves no file behind.
				if (response.getStatusLine().getStatusCode() == 200 && file.length() > 0)
					finishUpdate(true);
				else
				{
					file.delete();
					finishUpdate(false);
				}

			} catch (Exception ex)
			{
				// Any failure while requesting or copying reports false and removes the partly
				// written file.
				finishUpdate(false);
				if (file.exists())
					file.delete();
				Log.e("SongOfHeaven", null, ex);
			}

		} catch (Exception ex)
		{
			finishUpdate(false);
			if (file.exists())
				file.delete();
			Log.e("SongOfHeaven", null, ex);
		} finally
		{
			if (fos != null)
				try
				{
					fos.close();
				} catch (Exception ex)
				{
					Log.e("SongOfHeaven", null, ex);
				}
		}

	}

	public void finishUpdate(boolean update)
	{
		// The event data is one string joining the file name, "(update)" and the boolean, e.g.
		// "12.mid(update)true".
		face.notifyEvent(new DataEvent("MIDI_DOWNLOAD").setData(fileName + "(update)" + update));
	}
}
