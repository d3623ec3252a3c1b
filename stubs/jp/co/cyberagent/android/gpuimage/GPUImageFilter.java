// Stand-in for GPUImage 1.x's filter, run on the CPU over ARGB pixels; this one leaves them as
// they are.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {

    /**
     * Returns the filtered pixels of a width x height image. Per-pixel filters override
     * filterPixel, the others this.
     */
    int[] apply(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = filterPixel(pixels[i]);
        }
        return pixels;
    }

    int filterPixel(int color) {
        return color;
    }

    /** The red, green and blue of an ARGB color, each 0..1. */
    static float[] rgb(int color) {
        return new float[]{(color >> 16 & 0xff) / 255f, (color >> 8 & 0xff) / 255f, (color & 0xff) / 255f};
    }

    /** An ARGB color from an alpha of 0..255 and red, green and blue of 0..1, clamped. */
    static int color(int alpha, float[] rgb) {
        int color = alpha << 24;
        for (int c = 0; c < 3; c++) {
            color |= Math.round(Math.max(0f, Math.min(1f, rgb[c])) * 255f) << (16 - 8 * c);
        }
        return color;
    }
}
