// Stand-in for the grandroid framework, written from this app's calls (not the framework's code).
package grandroid.cache;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** A folder of cached images on external storage. */
public class ImageCacher {

	protected File dir;

	public ImageCacher(Context context, String dirName) {
		dir = new File(Environment.getExternalStorageDirectory(), dirName);
	}

	/** The cache's sub-folder of that name, made when missing. */
	public File getFolder(String name) {
		File folder = new File(dir, name);
		folder.mkdirs();
		return folder;
	}
}
