/*
 * Builds a GPUImage colour-matrix filter at full intensity; each group's fourth weight acts as an
 * offset.
 */
package tellador.photo.slideshow.musicc.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Soft warm glow: brighter, gently faded, a little yellow.
 */
public class IFRiseFilter extends GPUImageColorMatrixFilter {

    public IFRiseFilter(Context context) {
        // The positive offsets lift black to 0.154, 0.122, 0.077; opaque white gives 1.13, 1.06,
        // 0.93, so blue ends lowest.
        super(1.0f, new float[]{
                0.938f, 0.029f, 0.006f, 0.154f,
                0.014f, 0.917f, 0.005f, 0.122f,
                0.013f, 0.025f, 0.817f, 0.077f,
                0f, 0f, 0f, 1f
        });
    }
}
