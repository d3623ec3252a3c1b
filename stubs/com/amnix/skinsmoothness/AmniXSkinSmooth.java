// Stand-in for the AmniX skin-smoothing SDK, whose native library no registry serves: it smooths
// the stored bitmap by scaling it down by 1 + smooth / 4 and back up, and lightens each channel
// toward white by white percent.
package com.amnix.skinsmoothness;

import android.graphics.Bitmap;

public class AmniXSkinSmooth {

    private static final AmniXSkinSmooth instance = new AmniXSkinSmooth();
    private Bitmap bitmap;

    public static AmniXSkinSmooth getInstance() {
        return instance;
    }

    public void storeBitmap(Bitmap bitmap, boolean recycleOriginal) {
        this.bitmap = bitmap;
    }

    public void initSdk() {
    }

    public void startFullBeauty(float smooth, float white) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float factor = 1f + smooth / 4f;
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width / factor)),
                Math.max(1, Math.round(height / factor)), true);
        int[] pixels = new int[width * height];
        Bitmap.createScaledBitmap(small, width, height, true).getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i] & 0xff000000;
            for (int shift = 0; shift < 24; shift += 8) {
                int channel = pixels[i] >> shift & 0xff;
                color |= Math.round(channel + (255 - channel) * white / 100f) << shift;
            }
            pixels[i] = color;
        }
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    public Bitmap getBitmapAndFree() {
        Bitmap result = bitmap;
        bitmap = null;
        return result;
    }

    public void unInitSdk() {
    }
}
