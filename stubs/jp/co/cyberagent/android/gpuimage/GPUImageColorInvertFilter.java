// Stand-in for GPUImage 1.x's color invert filter, on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageColorInvertFilter extends GPUImageFilter {

    @Override
    int filterPixel(int color) {
        return color ^ 0x00ffffff;
    }
}
