// Stand-in for GPUImage 1.x (jp.co.cyberagent.android.gpuimage.GPUImage): no GL renderer runs here,
// so filters are applied to the bitmap's pixels on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

public class GPUImage {

    public interface ResponseListener<T> {
        void response(T item);
    }

    private GPUImageFilter filter = new GPUImageFilter();
    private Bitmap image;

    /**
     * Context is ignored; the library throws when OpenGL ES 2.0 is unsupported.
     */
    public GPUImage(Context context) {
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public Bitmap getBitmapWithFilterApplied() {
        return filter.apply(image);
    }

    public static void getBitmapForMultipleFilters(Bitmap bitmap, List<GPUImageFilter> filters,
            ResponseListener<Bitmap> listener) {
        for (GPUImageFilter filter : filters) {
            listener.response(filter.apply(bitmap));
        }
    }
}
