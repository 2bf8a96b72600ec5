package tellador.photo.slideshow.musicc.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Cross-processed look: high contrast red and green over a compressed blue range, yellow highlights and blue shadows.
 */
public class IFXprollFilter extends GPUImageColorMatrixFilter {

    public IFXprollFilter(Context context) {
        // The red and green offsets are negative and the blue offset is positive: black becomes
        // (0, 0, 0.2) after clipping, and white about (1, 1, 0.97).
        super(1.0f, new float[]{
                1.694f, -0.247f, -0.048f, -0.2f,
                -0.126f, 1.573f, -0.048f, -0.2f,
                -0.069f, -0.136f, 0.975f, 0.2f,
                0f, 0f, 0f, 1f
        });
    }
}
