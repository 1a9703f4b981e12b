/*
 * Decodes an image file and scales it to a size given in density-independent pixels, returning
 * null when the file cannot be decoded.
 */
package com.draviria.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

public class BitmapGenerator {

    private static String TAG="BitmapGenerator";
    private static boolean DEBUG=true;

    public static Bitmap generate(Context ctx,String LOCATION, float wDP,float hDP) {
        Bitmap tempBitmap=null;
		// An out-of-memory error gives null, as a missing file does: a retry would fail the same way


        try {
            if(DEBUG){
                Log.i(TAG, "GENERATING BITMAP: "+LOCATION);
            }


            final float sDensity = ctx.getResources().getDisplayMetrics().density;

            Bitmap immutableBpm = BitmapFactory.decodeFile(LOCATION);

            // Rounds dp to pixels: 48dp at density 1.5 gives 72.5, which truncates to 72. The
            // image is stretched to exactly this size whatever its own aspect ratio, and only
            // OutOfMemoryError is caught here.
            int wPx = (int)(wDP*sDensity+0.5f);
            int hPx = (int)(hDP*sDensity+0.5f);

            if(immutableBpm!=null){
                tempBitmap = Bitmap.createScaledBitmap(immutableBpm, wPx, hPx, true);
                return tempBitmap;
            }
		}catch (OutOfMemoryError ome){
			ome.printStackTrace();

        }
		return tempBitmap;
    }
}
