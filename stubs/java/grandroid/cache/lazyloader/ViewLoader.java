// Stand-in for the grandroid framework, written from this app's calls (not the framework's code).
package grandroid.cache.lazyloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import grandroid.cache.ImageCacher;

import java.io.File;

/**
 * Shows images from the cache's Loader folder on views of one kind. In mode 2 the image keeps its
 * full size; otherwise it is decoded down to about width x height.
 */
public abstract class ViewLoader<V extends View> {

	public static final int MODE_SAMPLED = 1;
	public static final int MODE_FULL = 2;

	protected ImageCacher cacher;
	protected int width, height, bgColor;
	protected int mode = MODE_SAMPLED;

	public ViewLoader(Context context, ImageCacher cacher, int width, int height, int bgColor) {
		this.cacher = cacher;
		this.width = width;
		this.height = height;
		this.bgColor = bgColor;
	}

	public abstract void setResourceToView(V view, int resId);

	public abstract void setBitmapToView(V view, Bitmap bmp);

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void show(String fileName, V view) {
		view.setBackgroundColor(bgColor);
		File file = new File(cacher.getFolder("Loader"), fileName);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		if (mode != MODE_FULL) {
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
			opts.inSampleSize = Math.max(1, Math.min(opts.outWidth / width, opts.outHeight / height));
			opts.inJustDecodeBounds = false;
		}
		Bitmap bmp = file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath(), opts) : null;
		if (bmp != null) {
			setBitmapToView(view, bmp);
		} else {
			setResourceToView(view, 0);
		}
	}
}
