// Stand-in for the grandroid framework, written from this app's calls (not the framework's code).
package grandroid.cache.lazyloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import grandroid.cache.ImageCacher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows images from URLs: the placeholder colour at once, then the image, downloaded into the
 * cache once in the background and set on the main thread.
 */
public class ImageLoader {

	protected ImageCacher cacher;
	protected int placeholderColor;
	protected Handler main = new Handler(Looper.getMainLooper());
	/** The URL each view waits for; a recycled row shows only its newest one. */
	protected Map<ImageView, String> wanted = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	public ImageLoader(Context context, ImageCacher cacher, int placeholderColor) {
		this.cacher = cacher;
		this.placeholderColor = placeholderColor;
	}

	public void displayImage(final String url, final ImageView view) {
		view.setImageDrawable(new ColorDrawable(placeholderColor));
		wanted.put(view, url);
		final File file = new File(cacher.getFolder("Images"), String.valueOf(url.hashCode()));
		new Thread() {
			@Override
			public void run() {
				try {
					if (!file.exists()) {
						File part = new File(file.getPath() + ".part");
						InputStream in = new URL(url).openStream();
						FileOutputStream out = new FileOutputStream(part);
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) != -1;) {
							out.write(buf, 0, n);
						}
						out.close();
						in.close();
						part.renameTo(file);
					}
					final Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
					main.post(new Runnable() {
						@Override
						public void run() {
							if (bmp != null && url.equals(wanted.get(view))) {
								view.setImageBitmap(bmp);
							}
						}
					});
				} catch (Exception ex) {
					Log.e("grandroid", url, ex);
				}
			}
		}.start();
	}
}
