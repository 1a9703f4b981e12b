/*
 * Holds storage and server locations used across the app, plus two helpers: one reports whether a
 * mobile or Wi-Fi connection is up, and the other writes a bitmap as a PNG into the hidden .hco
 * folder on external storage that CONTENT_LOCATION also names.
 */
package com.draviria.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public class HcoConstants {
	
	private static final String TAG="HcoConstants";
	public static final String CONTENT_LOCATION=Environment.getExternalStorageDirectory()+"/.hco/";
	// The app's content server, host[:port], from the system property hco.server.
	public static final String SERVER_URL = "http://" + System.getProperty("hco.server", "203.0.113.10");
	/**
	 * Base URL of the Android files on the content server; it ends in a slash, so a file name can
	 * be appended directly.
	 */
	public static final String SERVER_LOCATION = SERVER_URL + "/aap/files/android/";
	/**
	 * Returns true only when the mobile or the Wi-Fi network is connected; a missing connectivity
	 * service or any other kind of network gives false.
	 */
	public static boolean checkNetwork(Context ctx) {
		ConnectivityManager manager=null;
		NetworkInfo networkInfoMobile=null;
		NetworkInfo networkInfoWifi=null;
		boolean mIsMobile = false, mIsWifi = false, mIsNetwork = false;
		Object service = ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (service != null) {
			manager = (ConnectivityManager) service;
			networkInfoMobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			networkInfoWifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (networkInfoMobile != null) {
				mIsMobile = networkInfoMobile.isConnected();
			} 
			if (networkInfoWifi != null) {
				mIsWifi = networkInfoWifi.isConnected();
			}
			
			if(mIsMobile || mIsWifi) mIsNetwork = true;
			else mIsNetwork = false;
		}
		return mIsNetwork;
	}
	
	public static boolean saveImageToSDCard(Bitmap bm, String strImgName) {
		FileOutputStream out;
		File imageFile;
		
		// Returns false for a null bitmap, for storage that cannot be written, or for any
		// exception while writing; a file with the same name is overwritten.
		if(bm!=null){
			boolean isSuccess=true;
			Log.i(TAG, "save file"+strImgName);
			try {
	            File sdCard = Environment.getExternalStorageDirectory();
	            if (sdCard.canWrite()) {
	                File rootPath = new File(sdCard, ".hco");
	                // The result of mkdirs is not checked; if the folder cannot be created,
	                // opening the stream throws and the catch returns false.
	                rootPath.mkdirs();
	                imageFile = new File(rootPath+"/"+ strImgName + ".png");
					Log.e(TAG, "imageFile"+imageFile);
	                out = new FileOutputStream(imageFile);
	                // The quality value 100 has no effect for PNG, which is lossless.
	                bm.compress(Bitmap.CompressFormat.PNG, 100, out);
	                out.close();
	            }
	            else{
	            	Log.e(TAG, "IOUtility - Cannot write to SD Card");
	            	isSuccess=false;
	            }
	        } catch (Exception ex) {
	            Log.e(TAG, "IOUtility - Error - "+ex);
	            ex.printStackTrace();
	            isSuccess=false;
	        }   
			
			return isSuccess;
		}
		else{
			return false;
		}
	}
}
