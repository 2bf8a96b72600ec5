/*
 * Builds a GPUImage colour-matrix filter at full intensity, unblended with the original.
 */
package tellador.photo.slideshow.musicc.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Rich warm look: high contrast, more saturation, blue cut.
 */
public class IFHefeFilter extends GPUImageColorMatrixFilter {

    public IFHefeFilter(Context context) {
        // Each group of four weighs red, green, blue and alpha into one output; opaque white maps
        // to 1.29, 1.13, 0.86 before clamping, and black maps to zero.
        super(1.0f, new float[]{
                1.609f, -0.128f, -0.025f, -0.168f,
                -0.057f, 1.353f, -0.022f, -0.147f,
                -0.044f, -0.086f, 1.105f, -0.113f,
                0f, 0f, 0f, 1f
        });
    }
}
