// Stand-in for GPUImage 1.x's grayscale filter, on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGrayscaleFilter extends GPUImageSaturationFilter {

    public GPUImageGrayscaleFilter() {
        super(0f);
    }
}
