// Stand-in for GPUImage 1.x's color dodge blend, on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageColorDodgeBlendFilter extends GPUImageTwoInputFilter {

    @Override
    float blend(float base, float overlay) {
        return Math.min(1f, base / (1f - Math.min(overlay, 0.99f)));
    }
}
