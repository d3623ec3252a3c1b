// Stand-in for GPUImage 1.x's multiply blend, on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageMultiplyBlendFilter extends GPUImageTwoInputFilter {

    @Override
    float blend(float base, float overlay) {
        return base * overlay;
    }
}
