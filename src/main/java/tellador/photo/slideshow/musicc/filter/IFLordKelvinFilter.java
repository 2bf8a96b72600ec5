/*
 * Builds a GPUImage colour-matrix filter at full intensity; the bottom row keeps alpha unchanged.
 */
package tellador.photo.slideshow.musicc.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Strong golden-orange look: red raised, blue cut hard.
 */
public class IFLordKelvinFilter extends GPUImageColorMatrixFilter {

    public IFLordKelvinFilter(Context context) {
        // Opaque white becomes 1.31, 1.12, 0.67, shown as 1, 1, 0.67, a yellow cast; black lifts
        // to 0.05, 0.014, 0.
        super(1.0f, new float[]{
                1.437f, -0.148f, -0.029f, 0.05f,
                -0.066f, 1.194f, -0.025f, 0.014f,
                -0.041f, -0.08f, 0.803f, -0.016f,
                0f, 0f, 0f, 1f
        });
    }
}
