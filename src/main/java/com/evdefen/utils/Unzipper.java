/*
 * Extracts a zip archive in the background, from a URL or a local file, into the folder given to
 * the constructor. A progress dialog shows the bytes written for the current entry. onPreExecute
 * creates the dialog before doInBackground runs, because extraction updates it per chunk.
 * onPostExecute dismisses it and then starts the supplied intent or shows a failure toast. An
 * entry whose resolved path leaves the destination aborts extraction with an IOException, reported
 * as failure.
 */
package com.evdefen.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Unzipper extends AsyncTask<String, Integer, Boolean>{
	
	private static final String TAG 	= "Unzipper";
	private Context context		 		= null;
	private Intent intent				= null;
	private String toPath				= null;
	private ProgressDialog progressBar  = null; 
	
	public Unzipper(Context context, String toDestPath, Intent intent){
		this.context = context;
		this.toPath = toDestPath;
		// A null intent means nothing is launched after a successful extraction.
		this.intent = intent;
	}

	private void unzipFileFrom(String _filePath,   String destination) throws FileNotFoundException, IOException {
		Log.i(TAG, "from path : "+_filePath);
		Log.i(TAG, "to path : " + destination);
		File f = new File(_filePath);
		FileInputStream _fin 	= new FileInputStream(f);
		try {
			unzipFile(_fin, destination);
		} finally {
			_fin.close();
		}
	}

	private void downloadAndUnzipFile(final String _url, final String destination) throws IOException {
		Log.i(TAG, "URL : "+_url);
		Log.i(TAG, "to path : " + destination);
		URL url = new URL(_url);
		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		urlConnection.connect();
		try {
			InputStream _fin = urlConnection.getInputStream();
			unzipFile(_fin, destination);
		} finally {
			// getInputStream throws for an error response or a lost connection; the IOException
			// reaches doInBackground, which reports failure.
			urlConnection.disconnect();
		}
	}


	private void unzipFile(InputStream inputStream, String destination) throws FileNotFoundException, IOException {
		ZipInputStream zipInputStream 				= new ZipInputStream(inputStream);
		ZipEntry _entry = null;

		while((_entry = zipInputStream.getNextEntry())!=null ) {
			String dest = destination + File.separator + _entry.getName();
			File f = new File(dest);
			// Checked before anything is deleted or written, so an entry such as "../x" stops
			// extraction without touching anything outside the destination.
			if(!isInsideFolder(destination, f)){
				throw new IOException("Zip entry outside destination: " + _entry.getName());
			}
			if(f.exists()){
				f.delete();
			}
			if(!_entry.isDirectory()){
				// Parents are created because an archive may list a file before, or without, its
				// folder entry.
				f.getParentFile().mkdirs();
				FileOutputStream fout 	= new FileOutputStream(dest);
				BufferedOutputStream bufout = new BufferedOutputStream(fout, 1024*40);
				byte buffer[] 			= new byte[1024*40];
				int bytesRead 	= 0;
				progressBar.setProgress(0);
				// getSize is -1 when the entry header does not record it; the bar restarts for
				// each entry, so it tracks one file, not the whole archive.
				progressBar.setMax((int)_entry.getSize());
				try {
					// Reads up to 40960 bytes per chunk; -1 marks the end of the current entry,
					// not of the archive.
					while (( bytesRead = zipInputStream.read(buffer, 0, 1024*40)) != -1){
						bufout.write(buffer, 0,bytesRead);
						progressBar.setProgress(progressBar.getProgress() + bytesRead);
					}
					bufout.flush();
				} finally {
					bufout.close();
				}
			}else {
				f.mkdirs();
			}
			zipInputStream.closeEntry();
		}
		zipInputStream.close();
	}

	private static boolean isInsideFolder(String folder, File file) throws IOException {
		String base = new File(folder).getCanonicalPath();
		String target = file.getCanonicalPath();
		// Canonical paths resolve ".." and symbolic links first. The separator is appended so a
		// sibling such as "/data/out2" does not pass as inside "/data/out".
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}

	private long getMaxZipSize(ZipInputStream _zipInputStream) throws FileNotFoundException, IOException {
		long zipFileSize                    = 0;
		long currFileSize                   = 0;
		ZipEntry _entry                     = null;
		// Sums the uncompressed sizes of every entry by reading the stream to its end, which
		// leaves that stream unusable for extraction.
		while((_entry = _zipInputStream.getNextEntry())!=null ) {
			currFileSize = _entry.getSize();
			Log.i(TAG, "Uncompressed Size of file : "+_entry.getName()+" "
					+ currFileSize +" bytes.");
			Log.i(TAG, "Compressed Size of file : "+_entry.getName()+" "
							+_entry.getCompressedSize() + " bytes." );
			zipFileSize += currFileSize;
		}
		Log.i(TAG, "Toatal zipFileSize : "+zipFileSize);
		return zipFileSize;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if(result.equals(true) ){
			progressBar.dismiss(); 
			if(intent != null){
				context.startActivity(intent);
			}
		}else{
			progressBar.dismiss();
			Toast.makeText(context, "Unable to download the book.", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(context != null){
			progressBar = new ProgressDialog(context);
			progressBar.setCancelable(false);
			progressBar.setMessage("Downloading....");
			progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressBar.setProgressNumberFormat(null);
			progressBar.setProgress(0);
			progressBar.show();
		}
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		String filepath = params[0];
		try {
			// Matches both "http" and "https" URLs; anything else is treated as a local file path.
			if(filepath.startsWith("http", 0)){
				downloadAndUnzipFile(filepath, toPath);
				return true;
			}else{
				// local archives are extracted into the configured destination
				unzipFileFrom(filepath, toPath);
				return true;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only after a caught IOException (FileNotFoundException included), so
		// onPostExecute shows the failure toast.
		return false;
	}

}
