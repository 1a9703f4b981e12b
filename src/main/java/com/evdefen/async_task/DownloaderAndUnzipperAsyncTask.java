/*
 * Downloads a zip file to toPath, unpacks it there and then deletes the zip, showing a horizontal
 * progress dialog with a Cancel button. doInBackground calls downloadAndSave and then extract in
 * that order. publishProgress switches the dialog from download percent to an entry count between
 * the two steps. The isDownloading flag is shared by both copy loops, the Cancel handlers and
 * deleteFiles, and clearing it stops copying at the next chunk. On success the listener gets true
 * and the optional intent is started. On an IO failure the partial files are removed and the
 * listener gets false.
 */
package com.evdefen.async_task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.evdefen.utils.HcmUtilityFunctions;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DownloaderAndUnzipperAsyncTask extends
		AsyncTask<String, Void, Boolean> {
	private static final String TAG = "DownloaderAndUnzipper";
	private String toPath;
	private String fileName;
	private ProgressDialog progressBar;
	private Context context;
	private Intent intent;
	private OnDownloadCompletionListener onDownloadCompletionListener;
	/**
	 * This flag is read on the worker thread and written from the dialog's button on the UI
	 * thread.
	 */
	private boolean isDownloading=false;

	public interface OnDownloadCompletionListener {
		public void onDownloadCompletion(boolean status);
	}

	/**
	 * Constructs the object
	 * 
	 * @param context
	 * @param toPath
	 * @param intent
	 *            the intent to launch the reader after successful unzipping
	 * @param onDownloadCompletionListener
	 */
	public DownloaderAndUnzipperAsyncTask(Context context, String toPath,
			Intent intent,
			OnDownloadCompletionListener onDownloadCompletionListener) {
		this.context = context;
		this.toPath = toPath;
		this.intent = intent;
		this.onDownloadCompletionListener = onDownloadCompletionListener;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// The zip's local name is derived from the URL, and the Cancel handlers and deleteFiles
		// rebuild paths from it.
		fileName=HcmUtilityFunctions.finalFileName(params[0]);
		boolean downloadStatus;
		boolean status;
		try {
			// isDownloading gates both copy loops. Clearing it from Cancel or deleteFiles stops
			// copying at the next chunk.
			isDownloading=true;
			downloadStatus = downloadAndSave(params[0],fileName);
			// downloadStatus is only logged, and extraction runs regardless of it.
			Log.i(TAG, "downloadStatus : " + downloadStatus);
			publishProgress();
			extract(fileName);
			// Logs an analytics event naming the file after extraction returns.
			FlurryAgent.logEvent(" Issue "+fileName+" downloaded." );
			status = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			status = false;
			deleteFiles();
		} catch (IOException e) {
			e.printStackTrace();
			status = false;
			deleteFiles();
		}

		return status;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (context != null) {
			progressBar = new ProgressDialog(context);
			// Back and outside taps cannot close the dialog, so the Cancel button is the only way
			// to stop the task.
			progressBar.setCancelable(false);
			progressBar.setMessage("Downloading....");
			progressBar.setIndeterminate(false);
			progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressBar.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();
	                isDownloading=false;
	            	// After cancel, AsyncTask calls onCancelled instead of onPostExecute, so the
	            	// listener is not notified and the intent is not started.
	            	cancel(true);
	            	// deleting zip file
					File zipfile=new File(toPath + File.separator + fileName);
					Log.i(TAG, zipfile.toString());
					if (zipfile.exists())
						zipfile.delete();

	            }
	        });
			progressBar.setProgress(0);
			progressBar.show();
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// Both branches dismiss the dialog, but only success launches the intent.
		if (result.equals(true)) {
			progressBar.dismiss();
			if (onDownloadCompletionListener != null) {
				onDownloadCompletionListener.onDownloadCompletion(true);
			}
			if (intent != null) {
				context.startActivity(intent);
			}
		} else {
			progressBar.dismiss();
			if (onDownloadCompletionListener != null) {
				onDownloadCompletionListener.onDownloadCompletion(false);
			}
			Toast.makeText(context, "Unable to download the book.",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
		// Switches the dialog to the extraction phase, and extract then sets the maximum to the
		// entry count.
		progressBar.setMessage("Unzipping the file...");
		progressBar.setProgress(0);
	}

	public boolean downloadAndSave(String fileUrl, String fileName)
			throws MalformedURLException, IOException {
		HttpURLConnection conn = (HttpURLConnection) (new URL(fileUrl))
				.openConnection();
		conn.connect();
		// Any status other than 200 leaves no file behind and returns false.
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			File file = null;
			if (toPath != null) {
				file = new File(toPath, fileName);
			}
			FileOutputStream fw = new FileOutputStream(file);
			InputStream in = conn.getInputStream();
			long totalBytes = conn.getContentLength();
			// During download the bar runs from 0 to 100 percent.
			progressBar.setMax(100);
			long bytesDownloaded = 0;
			byte[] buf = new byte[10 * 1024];
			try {
				int len = in.read(buf);
				// The flag is checked before each write, so a cancel can leave a truncated file,
				// and the method still returns true.
				while (isDownloading && len != -1) {
					bytesDownloaded += len;
					fw.write(buf, 0, len);
					len = in.read(buf);
					Log.i(TAG, "bytesDownloaded/totalBytes : "
							+ bytesDownloaded + "/" + totalBytes);
					Log.i(TAG, "Setting Progress:::: " + (100 * bytesDownloaded / totalBytes));
					// Progress counts bytes already written, e.g. 25,600 of 102,400 gives
					// 100*25600/102400 = 25.
					progressBar.setProgress((int) (100 * bytesDownloaded / totalBytes));
				}
			} finally {
				fw.close();
				in.close();
				conn.disconnect();
			}
			return true;
		}
		conn.disconnect();
		return false;
	}

	/**
	 * Copies each file entry under toPath in 4 KB chunks and then deletes the zip. Existing files
	 * are replaced, and missing parent folders are created.
	 */
	private void extract(final String fileName) throws FileNotFoundException, IOException {
		BufferedOutputStream bufferedOutputStream;

		Log.i(TAG, "ZIP EXTRACTION STARTED");
		final ZipFile zipFile = new ZipFile(toPath + File.separator + fileName);
		// The maximum is the total number of entries, but only file entries advance the bar, so
		// directory entries leave it short of full.
		progressBar.setMax(zipFile.size());
		Enumeration<ZipEntry> zipEntries = (Enumeration<ZipEntry>) zipFile
				.entries();
		String targetDir = new File(toPath).getCanonicalPath() + File.separator;
		while (zipEntries.hasMoreElements()) {
			File innerFile;
			FileOutputStream outputStream;
			ZipEntry entry = zipEntries.nextElement();
			String innerFileName = toPath + File.separator + entry.getName();
			innerFile = new File(innerFileName);
			// skip entries whose names would escape the target folder
			if (!innerFile.getCanonicalPath().startsWith(targetDir)) {
				continue;
			}
			if (innerFile.exists()) {
				innerFile.delete();
			}
			if (!entry.isDirectory()) {
				File file = new File(innerFile.getParent());
				if (!file.exists()) {
					file.mkdirs();
					Log.i(TAG, "CREATING FOLDER : " + innerFile.toString());
				}
				Log.i(TAG, "EXTRACTING FILE : " + innerFile.toString()
						+ innerFile.getParent());
				outputStream = new FileOutputStream(innerFileName);
				bufferedOutputStream = new BufferedOutputStream(outputStream,
						4096);

				byte[] data = new byte[4096];
				InputStream inputStream = zipFile.getInputStream(entry);
				while (isDownloading) {
					int count = inputStream.read(data, 0, 4096);
					if (count != -1) {
						bufferedOutputStream.write(data, 0, count);
					} else
						break;
				}
				bufferedOutputStream.flush();
				bufferedOutputStream.close();
				outputStream.close();
				inputStream.close();

				// From this point Cancel also removes the extracted folder, which is the zip name
				// with ".zip" removed, e.g. "a.zip" gives "a".
				progressBar.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                dialog.dismiss();
		                isDownloading=false; 
		                cancel(true);
		                // deleting zip file
						File zipfile=new File(toPath + File.separator + fileName);
						Log.i(TAG, zipfile.toString());
						if (zipfile.exists())
							zipfile.delete();
						// deleting extracted files and folders if already created
						File folder=new File(toPath + File.separator + fileName.replace(".zip", ""));
						Log.i(TAG, folder.toString());
						if (folder.exists()) {
							HcmUtilityFunctions.deleteFolder(folder);
						}
		            }
		        });
				
				progressBar.setProgress(progressBar.getProgress() + 1);
			}
		}
		// The zip is closed before it is deleted, and it is deleted even if a cancel cut the copy
		// short.
		zipFile.close();
		File zipfile=new File(toPath + File.separator + fileName);
		zipfile.delete();
		Log.i(TAG, "ZIP EXTRACTIN SUCCESSFULLY DONE");

	}
	
	/**
	 * Called from both failure paths, it clears the flag first so that no copy loop keeps writing,
	 * then removes the zip and the extracted folder.
	 */
	private void deleteFiles(){
		this.isDownloading=false;
        // deleting zip file
		File zipfile=new File(toPath + File.separator + fileName);
		Log.i(TAG, zipfile.toString());
		if (zipfile.exists())
			zipfile.delete();
		// deleting extracted files and folders if already created
		File folder=new File(toPath + File.separator + fileName.replace(".zip", ""));
		Log.i(TAG, folder.toString());
		if (folder.exists()) {
			HcmUtilityFunctions.deleteFolder(folder);
		}	
	}
}
