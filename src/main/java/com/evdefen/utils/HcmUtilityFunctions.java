/*
 * Holds server URL pieces, broadcast keys, path helpers and date formatting used across the app.
 * The URL getters append fixed endpoints to GLOBAL_URL. The path helpers strip folders and the
 * ".zip" part from archive names and delete folders recursively. The date helpers turn server
 * "yyyy-MM-dd" strings into display text through shared formatters.
 */
package com.evdefen.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.draviria.utils.HcoConstants;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/*  
 * Constants and helper methods which can be used in multiple places throughout the application. 
 * Importantly Server URL and folder name on the server.
 * Utilities Methods are specific to date time formats.
 * */
public class HcmUtilityFunctions {

    public static final String GLOBAL_URL = HcoConstants.SERVER_URL + "/hco/";
    public static final String ISSUE_DETAIL_URL = "fetchissues.php";
    public static final String TABLET_FOLDER = "android/";

    /**
     * Action and extra keys of the broadcast GenericDownloader sends after each download, carrying
     * the file name and a success flag.
     */
    public static final String FILE_DOWNLOAD_NOTIFIER_ACTION    = "hcm_download_notifier";
    public static final String FILE_DOWNLOAD_SUCCESS            = "isSuccess";
    public static final String IMAGE_FILE_NAME                  = "imageFileName";
    
    private static SimpleDateFormat mVolumeFormatter = new SimpleDateFormat("MM/yy");
    private static SimpleDateFormat mServerDateFormatter = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat mMonthYearFormatter = new SimpleDateFormat("MMMM yyyy");
    
	public static File getAppFolder(String packageName) {
		File dataPath = null;
		// When external storage is not mounted, nothing is created and null is returned, so
		// callers must check the result.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			dataPath = new File(
					Environment.getExternalStorageDirectory() + File.separator
							+ "Android/data" + File.separator + packageName,
					"HCM");
			dataPath.mkdirs();
		}
		return dataPath;
	}

	public static String finalFileName(String filename) {
		// For "issues/may/book.zip" the last segment "book.zip" is returned; a name without a
		// slash comes back unchanged.
		String[] temp = filename.split("/");
		return temp[temp.length - 1];
	}

	public static String finalFolderName(String filename) {
		// split takes a regular expression, in which the dot matches any character;
		// "issues/book.zip" splits to "issues/book", which finalFileName reduces to "book".
		String temp = filename.split(".zip")[0];
		return finalFileName(temp);
	}
	
	public static String getIssueURL(Context context) {
		// Screens of the extra-large size class request the tablet variant; all others request the
		// phone one.
		return (UIUtils.isX_LargeTablet(context)) ? HcmUtilityFunctions.GLOBAL_URL + HcmUtilityFunctions.ISSUE_DETAIL_URL + "?device=tablet" :
			                                           HcmUtilityFunctions.GLOBAL_URL + HcmUtilityFunctions.ISSUE_DETAIL_URL + "?device=phone";
	}
	
	public static String getDownloadIssueURL(Context context) {
		return HcmUtilityFunctions.GLOBAL_URL + HcmUtilityFunctions.TABLET_FOLDER;
	}
	
	public static void deleteFolder(File filePath) {
		// listFiles gives null for a plain file or a read error, and then only the final delete
		// runs. Children go first because a directory that still has entries cannot be deleted.
		File[] inFiles = filePath.listFiles();
		if(inFiles != null) {
			for (int l = 0; l < inFiles.length; l++) {
				if (inFiles[l].isFile()) {
					inFiles[l].delete();
				} else {
					deleteFolder(inFiles[l]);
				}
			}
		}
		filePath.delete();
	}

	/*
	 * Will remove all special characters and numbers
	 * */
	public static String normalizeBasicSearchText(String basicSearch) {
		// Lowercases, then drops every run of non-letters, so "Hello, World 2!" becomes
		// "helloworld".
		return basicSearch.toLowerCase().replaceAll("[^a-zA-Z]+", "");
	}
	
	public static String getVolumeDateFormat(Date publishDate) {
		return mVolumeFormatter.format(publishDate);
	}
	
	public static String getArticleDateFormat(String publishDate) {
		Date parsedDate = null;
		String date = null;
		// Null, empty or the literal text "null" in any case skip parsing and yield null.
		if(publishDate != null && publishDate.length() > 0 && !publishDate.equalsIgnoreCase("null")) {
			try {
				// parse reads from the start and ignores trailing text, so a value with a time
				// after the date still parses; a failure leaves parsedDate null and the method
				// returns null.
				parsedDate = mServerDateFormatter.parse(publishDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if(parsedDate != null ) {
				date = mMonthYearFormatter.format(parsedDate);
			}
		}
		return date;
	}

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mobileNetwork   = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetwork     = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        boolean isWifiConnected = false;
        boolean isMobileConnected = false;

        // CONNECTING counts as online. The last two branches only assign false to flags that are
        // already false, so the result is true exactly when either network is connected or
        // connecting.
        if (wifiNetwork != null
                && (wifiNetwork.getState() == NetworkInfo.State.CONNECTED || wifiNetwork
                .getState() == NetworkInfo.State.CONNECTING)) {
            isWifiConnected = true;
        } else if (mobileNetwork != null
                && (mobileNetwork.getState() == NetworkInfo.State.CONNECTED || mobileNetwork
                .getState() == NetworkInfo.State.CONNECTING)) {
            isMobileConnected = true;
        } else if (mobileNetwork != null
                && mobileNetwork.getState() == NetworkInfo.State.DISCONNECTED) {
            isMobileConnected = false;
        } else if (wifiNetwork != null
                && wifiNetwork.getState() == NetworkInfo.State.DISCONNECTED) {
            isWifiConnected = false;
        }
        return (isWifiConnected || isMobileConnected); // If any one connectivity True, return true
    }


}
