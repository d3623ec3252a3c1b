// Stand-in for GPUImage 1.x's posterize filter, on the CPU: each channel rounded to colorLevels
// levels.
package jp.co.cyberagent.android.gpuimage;

public class GPUImagePosterizeFilter extends GPUImageFilter {

    private final int colorLevels;

    public GPUImagePosterizeFilter(int colorLevels) {
        this.colorLevels = colorLevels;
    }

    @Override
    int filterPixel(int color) {
        float[] rgb = rgb(color);
        for (int c = 0; c < 3; c++) {
            rgb[c] = (float) Math.floor(rgb[c] * colorLevels + 0.5f) / colorLevels;
        }
        return color(color >>> 24, rgb);
    }
}
