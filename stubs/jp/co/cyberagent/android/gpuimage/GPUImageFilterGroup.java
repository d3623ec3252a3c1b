// Stand-in for GPUImage 1.x's filter group: applies its filters in order.
package jp.co.cyberagent.android.gpuimage;

import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {

    private final List<GPUImageFilter> filters;

    public GPUImageFilterGroup(List<GPUImageFilter> filters) {
        this.filters = filters;
    }

    @Override
    int[] apply(int[] pixels, int width, int height) {
        for (GPUImageFilter filter : filters) {
            pixels = filter.apply(pixels, width, height);
        }
        return pixels;
    }
}
