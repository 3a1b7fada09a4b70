// Stand-in for the grandroid framework, written from this app's calls (not the framework's code).
package grandroid.phone;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtil {

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException ex) {
			return false;
		}
	}
}
