// Stand-in for GPUImage 1.x's two-input filter: blends the second image, stretched to the first,
// over the first pixel by pixel; the second image's alpha mixes the blend in.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageTwoInputFilter extends GPUImageFilter {

    private Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    int[] apply(int[] pixels, int width, int height) {
        int[] overlay = new int[width * height];
        Bitmap.createScaledBitmap(bitmap, width, height, true).getPixels(overlay, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            float[] base = rgb(pixels[i]);
            float[] blended = blend(base, rgb(overlay[i]));
            float alpha = (overlay[i] >>> 24) / 255f;
            for (int c = 0; c < 3; c++) {
                blended[c] = base[c] + (blended[c] - base[c]) * alpha;
            }
            pixels[i] = color(pixels[i] >>> 24, blended);
        }
        return pixels;
    }

    /** Blends the overlay's red, green and blue onto the base's, channel by channel. */
    float[] blend(float[] base, float[] overlay) {
        float[] result = new float[3];
        for (int c = 0; c < 3; c++) {
            result[c] = blend(base[c], overlay[c]);
        }
        return result;
    }

    float blend(float base, float overlay) {
        return overlay;
    }
}
