/*
 * Builds a full-intensity GPUImage colour-matrix filter that outputs grey.
 */
package tellador.photo.slideshow.musicc.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Black and white: every channel takes the same luminance.
 */
public class IFInkwellFilter extends GPUImageColorMatrixFilter {

    public IFInkwellFilter(Context context) {
        // Red, green and blue each get 0.299r + 0.587g + 0.114b; the weights sum to 1.0, so white
        // stays white, and alpha is unchanged.
        super(1.0f, new float[]{
                0.299f, 0.587f, 0.114f, 0f,
                0.299f, 0.587f, 0.114f, 0f,
                0.299f, 0.587f, 0.114f, 0f,
                0f, 0f, 0f, 1f
        });
    }
}
