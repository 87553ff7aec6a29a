// Stand-in for the update library's helpers: the installed version code.
package ezy.boost.update;

import android.content.Context;
import android.content.pm.PackageManager;

public class UpdateUtil {

    /** The versionCode of the installed app. */
    public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }
}
