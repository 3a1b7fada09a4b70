/*
 * Shows a song's sheet images as swipeable, zoomable pages and caches each file under
 * sohcacher/Loader on external storage, named by the text after the URL's last '/'. The
 * constructor records every sheet URL in lst and shows a progress dialog. If every file is already
 * cached it builds the pager at once; otherwise it starts a thread that downloads all the URLs in
 * turn. That thread posts DOWNLOAD_FINISH to mHandler, whose handler calls updateUI; updateUI
 * dismisses the dialog and attaches the pager, and each page loads its image from the cache
 * through loader.
 */
package org.mineria.anthem.view;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import grandroid.adapter.ObjectAdapter;
import grandroid.adapter.ViewPagerAdapter;
import grandroid.cache.ImageCacher;
import grandroid.cache.lazyloader.ViewLoader;
import grandroid.fancyview.zoomableimage.ImageZoomView;
import grandroid.view.Face;
import grandroid.view.LayoutMaker;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.mineria.anthem.Config;
import org.mineria.anthem.R;
import org.mineria.anthem.data.Song;
import org.mineria.anthem.dbdata.SongSheet;

public class SheetView extends BaseView {

	protected Song song;
	protected ImageCacher imageCacher;
	/**
	 * Fills each page's ImageZoomView with a cached bitmap, looked up by file name.
	 */
	protected ViewLoader<ImageZoomView> loader;
	protected ViewPager vp;

	protected boolean showError = false;
	/**
	 * Sheet URLs in song order; written only in the constructor before any thread starts, then
	 * read by the download thread and by the pager adapter.
	 */
	private ArrayList<String> lst = new ArrayList<String>();
	private final ProgressDialog mProgressDialog;
	private static final String LOG_TAG = "SheetView";

	public SheetView(Face face, LayoutMaker mk, Song song) {
		super(face, mk);
		this.song = song;

		imageCacher = new ImageCacher(face, "sohcacher");

		loader = new ViewLoader<ImageZoomView>(face, imageCacher, 100, 100,
				Config.COLOR_COMMON_BG) {
			@Override
			public void setResourceToView(ImageZoomView v, int resId) {
			}

			@Override
			public void setBitmapToView(ImageZoomView v, Bitmap bmp) {
				v.setImage(bmp);
			}
		};
		loader.setMode(2);

		vp = new ViewPager(face);

		// Created first so that the existence checks below and the downloads have a directory to
		// use.
		File folder = new File(Environment.getExternalStorageDirectory()
				.toString() + "/sohcacher/Loader/");
		if (!folder.exists())
			folder.mkdirs();

		boolean isAllPicOfThisSongExists = true;

		for (final SongSheet ss : song.getLstOfSheet()) {
			lst.add(ss.getPicUrl());

			Log.i(LOG_TAG, "SheetView url:" + ss.getPicUrl());

			String url = ss.getPicUrl();
			int index = url.lastIndexOf("/");

			String fileName = url.substring(index + 1);
			Log.i(LOG_TAG, "SheetView fileName:" + fileName);

			File file = new File(Environment.getExternalStorageDirectory()
					.toString() + "/sohcacher/Loader/" + fileName);

			// A single missing file is enough to download the whole list again, cached files
			// included.
			if (!file.exists()) {
				isAllPicOfThisSongExists = false;
			}
		}

		mProgressDialog = new ProgressDialog(face);
		mProgressDialog.setMessage(face.getResources().getString(
				R.string.downloading));
		// Shown before either path is taken, so updateUI, which dismisses it, always has an open
		// dialog.
		mProgressDialog.show();

		Log.i(LOG_TAG, "SheetView isAllPicOfThisSongExists:"
				+ isAllPicOfThisSongExists);

		if (isAllPicOfThisSongExists) {
			updateUI();
		} else {
			// start thread to download pic file

			new Thread() {
				// Runs off the UI thread and downloads one file at a time; downloadFile catches
				// its own failures, so the finish message is sent either way.
				public void run() {

					for (final String sUrl : lst) {

						downloadFile(sUrl);

					}

					Message msg = new Message();
					msg.what = DOWNLOAD_FINISH;
					mHandler.sendMessage(msg);
				};

			}.start();
		}
	}

	private static final int DOWNLOAD_FINISH = 1;
	/**
	 * Built with the no-argument constructor, so it handles messages on the looper of the thread
	 * that creates the view; field initialisers run before the constructor body, so the handler
	 * exists before the thread can post to it.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DOWNLOAD_FINISH:

				updateUI();
			}
		}
	};

	public void updateUI() {

		mProgressDialog.dismiss();

		// Pages map one to one onto the URLs in lst, by index.
		vp.setAdapter(new ViewPagerAdapter(new ObjectAdapter<String>(face, lst,
				false) {
			@Override
			public void fillRowView(int index, View v, String s)
					throws Exception {
				Log.i(LOG_TAG, "SheetView fillRowView index:" + index
						+ " url:" + s);
				// This cast relies on createRowView making the ImageZoomView child 0 of a
				// LinearLayout.
				ImageZoomView item = (ImageZoomView) ((LinearLayout) v)
						.getChildAt(0);
				int indexOfSlash = s.lastIndexOf("/");
				String fileName = s.substring(indexOfSlash + 1);

				// The key is built the same way as the file names in the constructor and in
				// downloadFile.
				loader.show(fileName, item);

			}

			@Override
			public View createRowView(int index, String t) {
				LinearLayout mainView = new LinearLayout(context);
				ImageZoomView item = new ImageZoomView(context);
				item.setBackgroundColor(Color.parseColor("#F2F2F2"));
				mainView.addView(item,
						mk.layAbsolute(0, 0, 1080, LayoutParams.WRAP_CONTENT));
				return mainView;
			}
		}));

		this.setBackgroundColor(Color.parseColor("#F2F2F2"));
		this.addView(vp, mk.layFF());
	}

	/**
	 * The name is the text after the last '/', as in the constructor and the loader, so a query
	 * string is part of it. An existing file with that name is overwritten, and a download that
	 * fails leaves no file.
	 */
	private void downloadFile(String fileUrl) {

		Log.i(LOG_TAG, "SheetView downloadFile:" + fileUrl);

		File file = null;
		InputStream input = null;
		OutputStream output = null;
		try {
			URL url = new URL(fileUrl);
			String fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
			Log.i(LOG_TAG, "SheetView downloadFile fileName:" + fileName);
			URLConnection urlConnection = url.openConnection();
			urlConnection.connect();
			urlConnection.getContentLength();

			// download the file
			input = new BufferedInputStream(url.openStream(), 8192);
			file = new File(Environment
					.getExternalStorageDirectory().toString()
					+ "/sohcacher/Loader/" + fileName);
			output = new FileOutputStream(file);

			// Copies in 1 KB chunks until read returns -1 at the end of the stream.
			byte data[] = new byte[1024];
			long total = 0;
			int count;
			while ((count = input.read(data)) != -1) {
				total += count;
				output.write(data, 0, count);
			}

			// Closing inside the try means a failed flush or close reaches the catch, which
			// deletes the file; the finally block closes the streams on the exception path.
			output.flush();
			output.close();
			input.close();
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(LOG_TAG, "SheetView downloadFile Exception");
			// A partial file would pass as cached, so it goes.
			if (file != null)
				file.delete();
		} finally {
			try {
				if (output != null)
					output.close();
				if (input != null)
					input.close();
			} catch (Exception e) {
				Log.i(LOG_TAG, "SheetView downloadFile close Exception");
			}
		}
	}
}
