/*
 * Builds a GPUImage colour-matrix filter at full intensity; each group's fourth weight acts as an
 * offset.
 */
package tellador.photo.slideshow.musicc.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Vivid look: strong saturation and contrast with a green-cyan cast.
 */
public class IFLomoFilter extends GPUImageColorMatrixFilter {

    public IFLomoFilter(Context context) {
        // The offsets are negative, so black stays black; opaque white gives 1.01, 1.19, 1.15, all
        // clamped to 1, so white also stays white.
        super(1.0f, new float[]{
                1.646f, -0.454f, -0.088f, -0.092f,
                -0.271f, 1.671f, -0.103f, -0.108f,
                -0.256f, -0.503f, 1.983f, -0.072f,
                0f, 0f, 0f, 1f
        });
    }
}
