// Stand-in for GPUImage 1.x's Gaussian blur, on the CPU: a separable box blur reaching
// 4 x blurSize px each way, as GPUImage's nine taps spaced blurSize apart do.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGaussianBlurFilter extends GPUImageFilter {

    private float blurSize;

    public GPUImageGaussianBlurFilter() {
        this(1f);
    }

    public GPUImageGaussianBlurFilter(float blurSize) {
        this.blurSize = blurSize;
    }

    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
    }

    @Override
    int[] apply(int[] pixels, int width, int height) {
        // The radius is rounded to whole pixels in this stub, so a blurSize under 0.125 gives
        // radius 0 and leaves the image as it is, whereas GPUImage's taps sit at fractional
        // offsets and still blur a little.
        int radius = Math.round(4f * blurSize);
        return blur(blur(pixels, width, height, radius, false), width, height, radius, true);
    }

    /** Averages each pixel with radius pixels on both sides along a row or a column. */
    private static int[] blur(int[] pixels, int width, int height, int radius, boolean vertical) {
        int[] result = new int[pixels.length];
        int length = vertical ? height : width;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int at = vertical ? y : x;
                int[] sum = new int[4];
                for (int k = -radius; k <= radius; k++) {
                    int p = Math.min(length - 1, Math.max(0, at + k));
                    int color = vertical ? pixels[p * width + x] : pixels[y * width + p];
                    for (int c = 0; c < 4; c++) {
                        sum[c] += color >>> (24 - 8 * c) & 0xff;
                    }
                }
                int color = 0;
                for (int c = 0; c < 4; c++) {
                    color |= sum[c] / (2 * radius + 1) << (24 - 8 * c);
                }
                result[y * width + x] = color;
            }
        }
        return result;
    }
}
