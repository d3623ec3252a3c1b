// Stand-in for GPUImage 1.x's hard light blend, on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHardLightBlendFilter extends GPUImageTwoInputFilter {

    @Override
    float blend(float base, float overlay) {
        return overlay < 0.5f ? 2f * base * overlay : 1f - 2f * (1f - base) * (1f - overlay);
    }
}
