/*
 * Background task that shrinks a bitmap to fit a square of globals.previewSize pixels, keeping its
 * aspect ratio, and hands the result to a listener on the main thread.
 */
package com.dalnevo.pixelarteffect;

import android.graphics.Bitmap;
import android.os.AsyncTask;

public class resizeImgActivity extends AsyncTask<Bitmap, Void, Bitmap>{

    private cTaskListener listener;

    /**
     * Fits the image inside maxWidth x maxHeight. Example: 4000x3000 into 1000x1000 has ratios
     * 1.33 vs 1, so height becomes 1000/1.33 = 750 and width stays 1000. Non-positive limits
     * return the image unchanged.
     */
    private static Bitmap resize(Bitmap image, int maxWidth, int maxHeight) {
        if (maxHeight > 0 && maxWidth > 0) {
            int width = image.getWidth();
            int height = image.getHeight();
            float ratioBitmap = (float) width / height;
            float ratioMax = (float) maxWidth / maxHeight;

            int finalWidth = maxWidth;
            int finalHeight = maxHeight;
            if (ratioMax > ratioBitmap) {
                finalWidth = (int) (maxHeight * ratioBitmap);
            } else {
                finalHeight = (int) (maxWidth / ratioBitmap);
            }
            return Bitmap.createScaledBitmap(image, finalWidth, finalHeight, true);
        } else {
            return image;
        }
    }

    @Override
    protected Bitmap doInBackground(Bitmap... params) {
        Bitmap mBitmapLoaded = params[0];

        float thisWidth = globals.previewSize;
        float thisHeight = globals.previewSize;

        return resize(mBitmapLoaded, Math.round(thisWidth), Math.round(thisHeight));
    }

    @Override
    protected void onPostExecute(Bitmap results) {
        if (listener != null) {listener.cTaskFinished(results);}
    }

    public interface cTaskListener { void cTaskFinished(Bitmap cMap); }
    public void setListener(cTaskListener listener) {this.listener = listener;}
}
