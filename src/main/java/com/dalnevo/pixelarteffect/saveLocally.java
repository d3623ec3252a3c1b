/*
 * Background task that writes one bitmap to a fixed path as PNG, shrinking it first when asked. It
 * reports the outcome to an optional listener on the main thread.
 */
package com.dalnevo.pixelarteffect;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.FileOutputStream;
import java.io.IOException;

public class saveLocally extends AsyncTask<Bitmap, Void, Boolean>{

    private bTaskListener listener;
    private String path;
    private float maxSize;

    /**
     * Writes the bitmap as PNG to path. With maxSize above 0, a larger bitmap is first fitted
     * within maxSize x maxSize, aspect kept.
     */
    public saveLocally(String path, float maxSize) {
        this.path = path;
        this.maxSize = maxSize;
    }

    @Override
    protected Boolean doInBackground(Bitmap... params) {
        Bitmap mBitmapLoaded = params[0];

        // Example: maxSize 1000 and a 2000x1200 bitmap give scale 0.5, so 1000x600. A smaller
        // bitmap gives a scale of 1 or more and is kept as is. With maxSize 0 the scale is 0 and
        // the maxSize test skips scaling.
        float scale = maxSize / Math.max(mBitmapLoaded.getWidth(), mBitmapLoaded.getHeight());
        if(maxSize > 0 && scale < 1){
            mBitmapLoaded = Bitmap.createScaledBitmap(mBitmapLoaded, Math.round(mBitmapLoaded.getWidth() * scale),
                    Math.round(mBitmapLoaded.getHeight() * scale), true);
        }

        try (FileOutputStream out = new FileOutputStream(path)) {
            // A false from compress and an IOException from opening the path, such as a path that
            // is a directory, both report false.
            return mBitmapLoaded.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean results) {
        // With no listener set, the result is dropped.
        if (listener != null) {listener.bTaskFinished(results);}
    }

    public interface bTaskListener { void bTaskFinished(Boolean didFinish); }
    public void setListener(bTaskListener listener) {this.listener = listener;}
}
