package com.evdefen.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.util.ByteArrayBuffer;

public class GenericDownloader {
    private static final String TAG                 = "GenericDownloader";
    private static final int DEFAULT_POOL_SIZE      = 3;
    private static int poolSize                     = 0;
    private static GenericDownloader downloadApi   = null;
    private ThreadPoolExecutor poolExecutor         = null;
    private Context context                         = null;

    /**
     * Singleton implementation
     * @param threadpoolsize if threadpoolisze is zero then DEFAULT_POOL_SIZE is taken
     */
    private GenericDownloader(int threadpoolsize, Context ctx){
        if(threadpoolsize == 0){
            poolSize = DEFAULT_POOL_SIZE;
        }else{
            poolSize = threadpoolsize;
        }
        poolExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(poolSize);
        context = ctx;
    }
    /**
     * If the generic downloader has not yet been initiated, the instance will be created
     * else the old instance is sent to the caller.
     * Whenever you wish to reset the downloader, call the reset() function : reset()
     * @param threadpoolsize the number of threads to create in case of pool
     * 						 set to 0 for default initialisation of 3 threads
     * @return the Generic Downloader instance of GenericDownloader
     */
    public static GenericDownloader getInstance(int threadpoolsize, Context ctx){

        if(downloadApi == null){
            downloadApi = new GenericDownloader(threadpoolsize,ctx);
        }else if(downloadApi.context == null){
            downloadApi.context = ctx;
        }
        return downloadApi;
    }

    /**
     * This api transacts operation with the server and writes the obtained bytes to the 
     * file specified at the storageLocation.
     * @param downloadUrl    the url of the data to download, this url should be absolute
     * @param storageDir     the directory where the file has to be saved, if this value is null then fileName is used as the path
     * @param fileName       the name of the file to be saved
     */
    private void downloadAndSave(String downloadUrl, File storageDir, String fileName) {

        InputStream in = null;
        BufferedInputStream bin = null;
        FileOutputStream fos = null;

        Log.i(TAG,"Downloading : " + downloadUrl);
        Log.i(TAG,"Downloading into : "+ storageDir + File.separator + fileName);

        Intent notifierIntent = new Intent(HcmUtilityFunctions.FILE_DOWNLOAD_NOTIFIER_ACTION);
        notifierIntent.putExtra(HcmUtilityFunctions.IMAGE_FILE_NAME, fileName);

        try{
            final String sendingUrl = downloadUrl.replace(" ", "%20");
            URL url =new URL(sendingUrl);
            in = url.openStream();
            bin = new BufferedInputStream(in, 16384);
            int tempdata;
            ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(50);
            while ((tempdata = bin.read()) != -1) {
                byteArrayBuffer.append((byte) tempdata);
            }
            File file = null;
            if(storageDir == null){
                file = new File(fileName);
            }else{
                file = new File(storageDir, fileName);
            }
            fos = new FileOutputStream(file);
            fos.write(byteArrayBuffer.toByteArray());
            byteArrayBuffer.clear();

            notifierIntent.putExtra(HcmUtilityFunctions.FILE_DOWNLOAD_SUCCESS, true);
        }
        catch(MalformedURLException e){
            notifierIntent.putExtra(HcmUtilityFunctions.FILE_DOWNLOAD_SUCCESS, false);
            e.printStackTrace();
        } catch (IOException e) {
            notifierIntent.putExtra(HcmUtilityFunctions.FILE_DOWNLOAD_SUCCESS, false);
            e.printStackTrace();
        }catch(Exception e){
            notifierIntent.putExtra(HcmUtilityFunctions.FILE_DOWNLOAD_SUCCESS, false);
            e.printStackTrace();
        }finally{
            context.sendBroadcast(notifierIntent);
            try {
                if(in != null )
                    in.close();
                if(fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * If generic downloader is initiated this api code takes the file to download from the supplied url
     * @param downloadUrl    the url of the data to download
     * @param storageDir     the directory where the file has to be saved, if this values is null then fileName is used as the path
     * @param fileName       the name of the file to be saved
     * @throws Exception     if the url or the file name is empty
     */
    public void submitFileForDownload(final String downloadUrl, final File storageDir, final String fileName) throws Exception{

        if(downloadUrl == null || downloadUrl.trim().length() == 0)throw new Exception("Invalid URL");

        if(storageDir != null)
            storageDir.mkdirs();

        if(fileName == null || fileName.trim().length() == 0)throw new Exception("Invalid file name");

        if(poolExecutor == null || poolExecutor.isShutdown()){
            poolExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(poolSize);
        }
        poolExecutor.submit(new Runnable() {

            @Override
            public void run() {
                downloadAndSave(downloadUrl, storageDir, fileName);
            }
        });
    }

    public void refreshNow(Context ctx){
        Log.v(TAG, "request for refreshing now ");
        try {
            List<Runnable> uncompleteTaskList = poolExecutor.shutdownNow();
            // Only the system may send ACTION_MEDIA_MOUNTED from KitKat on.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
            if(uncompleteTaskList != null && uncompleteTaskList.size() != 0){
                poolExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(poolSize);
                for (Iterator<Runnable> iterator = uncompleteTaskList.iterator(); iterator.hasNext();) {
                    Runnable runnable = iterator.next();
                    poolExecutor.submit(runnable);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * stops all running and queued downloads
     */
    public void stopDownloading(){
        try {
            if(poolExecutor != null ){
                poolExecutor.shutdownNow();
                Log.i(TAG, "Generic Downloader reseted");
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            Log.e(TAG, "Generic Downloader was unable to reset");
        }

    }

    /**
     * stops the downloads of the singleton instance, if instance is not created , creates with default settings and then resets
     * but again we don't return this. because our primary purpose was to reset
     */
    public static void reset(){
        Log.i(TAG, "Reseting the Generic Downloader");
        if(downloadApi == null){
            getInstance(0,null).stopDownloading();
        }else{
            downloadApi.stopDownloading();
        }
    }
}
