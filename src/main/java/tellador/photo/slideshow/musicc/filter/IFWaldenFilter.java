/*
 * Builds a GPUImage colour-matrix filter at full intensity; each group's fourth weight acts as an
 * offset.
 */
package tellador.photo.slideshow.musicc.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Washed-out pale look: faded with a yellow-green tint.
 */
public class IFWaldenFilter extends GPUImageColorMatrixFilter {

    public IFWaldenFilter(Context context) {
        // Black lifts to 0.19, 0.24, 0.21; white becomes 0.91, 1.04, 0.93, with green clamped to
        // 1.
        super(1.0f, new float[]{
                0.619f, 0.085f, 0.016f, 0.19f,
                0.048f, 0.734f, 0.018f, 0.24f,
                0.043f, 0.085f, 0.592f, 0.21f,
                0f, 0f, 0f, 1f
        });
    }
}
