package com.evdefen.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.util.List;

/*
 * Helpers for checking the platform version and the device screen size.
 * */
public class UIUtils {

	/** True if this device supports the Honeycomb API */
	public static boolean isHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/** True if this device supports the Ics API */
	public static boolean isIcs() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}
	
	public static boolean isX_LargeTablet(Context context) {
	    return (context.getResources().getConfiguration().screenLayout
	            & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}
	
	public static Drawable getIconForIntent(Context ctx, Intent intent) {
        PackageManager packageManager = ctx.getPackageManager();
        List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        if (infos.size() > 0) {
            // If the intent was valid then load the icon for the first resolve info
            return infos.get(0).loadIcon(packageManager);
        } else {
            return null;
        }
    }
}
