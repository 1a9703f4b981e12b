package com.draviria.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

public class FileDownloader {

	private static final String TAG = "FileDownloader";

	/**
	 * Downloads and decodes an image.
	 * 
	 * @param url absolute url of the image.
	 * @return the image, or null when the download or the decoding fails.
	 */
	public static Bitmap DownloadImage(String url) {
		Bitmap bitmap = null;
		try {
			InputStream in = new URL(url).openStream();
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			Log.e(TAG, "DownloadImage failed: " + url + " " + e);
		}
		return bitmap;
	}
}
