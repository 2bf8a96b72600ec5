/*
 * Builds a GPUImage colour-matrix filter at full intensity; the bottom row keeps alpha unchanged.
 */
package tellador.photo.slideshow.musicc.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Antique yellowish look: less saturation, blue pulled down, slight lift.
 */
public class IFValenciaFilter extends GPUImageColorMatrixFilter {

    public IFValenciaFilter(Context context) {
        // Opaque white gives 1.13, 1.09, 0.87, clamped to 1, 1, 0.87; black lifts only slightly,
        // to 0.024, 0.014, 0.03.
        super(1.0f, new float[]{
                0.909f, 0.162f, 0.031f, 0.024f,
                0.08f, 0.96f, 0.031f, 0.014f,
                0.063f, 0.123f, 0.654f, 0.03f,
                0f, 0f, 0f, 1f
        });
    }
}
