// Stand-in for GPUImage 1.x (jp.co.cyberagent.android.gpuimage.GPUImageFilter): the pass-through filter.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageFilter {

    public GPUImageFilter() {
    }

    Bitmap apply(Bitmap source) {
        return source.copy(Bitmap.Config.ARGB_8888, true);
    }
}
