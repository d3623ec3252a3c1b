// Stand-in for GPUImage 1.x's saturation filter, on the CPU: 0 gives gray, 1 the image as it is.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSaturationFilter extends GPUImageFilter {

    private final float saturation;

    public GPUImageSaturationFilter(float saturation) {
        this.saturation = saturation;
    }

    @Override
    int filterPixel(int color) {
        float[] rgb = rgb(color);
        float luminance = 0.2125f * rgb[0] + 0.7154f * rgb[1] + 0.0721f * rgb[2];
        for (int c = 0; c < 3; c++) {
            rgb[c] = luminance + (rgb[c] - luminance) * saturation;
        }
        return color(color >>> 24, rgb);
    }
}
