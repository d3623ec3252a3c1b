// Stand-in for GPUImage 1.x's pixelation filter, on the CPU: square blocks of pixel px, each
// taking the color at its centre.
package jp.co.cyberagent.android.gpuimage;

public class GPUImagePixelationFilter extends GPUImageFilter {

    private float pixel = 1f;

    public void setPixel(float pixel) {
        this.pixel = pixel;
    }

    @Override
    int[] apply(int[] pixels, int width, int height) {
        int size = Math.max(1, Math.round(pixel));
        int[] result = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            int sampleY = Math.min(height - 1, y - y % size + size / 2);
            for (int x = 0; x < width; x++) {
                int sampleX = Math.min(width - 1, x - x % size + size / 2);
                result[y * width + x] = pixels[sampleY * width + sampleX];
            }
        }
        return result;
    }
}
