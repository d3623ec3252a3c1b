// Stand-in for GPUImage 1.x's color blend, on the CPU: the hue and saturation of the overlay
// with the luminance of the base.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageColorBlendFilter extends GPUImageTwoInputFilter {

    @Override
    float[] blend(float[] base, float[] overlay) {
        float shift = luminance(base) - luminance(overlay);
        float[] result = {overlay[0] + shift, overlay[1] + shift, overlay[2] + shift};
        float lum = luminance(result);
        float min = Math.min(result[0], Math.min(result[1], result[2]));
        float max = Math.max(result[0], Math.max(result[1], result[2]));
        // Brings channels outside 0..1 back in while keeping the luminance.
        for (int c = 0; c < 3; c++) {
            if (min < 0f) {
                result[c] = lum + (result[c] - lum) * lum / (lum - min);
            }
            if (max > 1f) {
                result[c] = lum + (result[c] - lum) * (1f - lum) / (max - lum);
            }
        }
        return result;
    }

    private static float luminance(float[] rgb) {
        return 0.3f * rgb[0] + 0.59f * rgb[1] + 0.11f * rgb[2];
    }
}
