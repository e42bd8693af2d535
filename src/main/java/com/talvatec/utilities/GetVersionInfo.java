/*
 * Reads the installed app's versionCode through PackageManager. If the package lookup throws, the
 * error is logged and 0 is returned instead.
 */
package com.talvatec.utilities;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class GetVersionInfo {
    public static int getVersion(Context context) {
        PackageManager manager = context.getPackageManager();
        String packageName = context.getPackageName();
        int vCode = 0;
        try {
            String vName = manager.getPackageInfo(packageName, 0).versionName;
            vCode = manager.getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            Log.e("Version Error", e.toString());
        }

        return vCode;

    }
}
