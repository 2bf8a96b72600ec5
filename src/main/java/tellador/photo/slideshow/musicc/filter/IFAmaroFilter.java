package tellador.photo.slideshow.musicc.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Bright, airy look: all channels brightened with a slight cyan-blue lift and a touch more saturation.
 */
public class IFAmaroFilter extends GPUImageColorMatrixFilter {

    public IFAmaroFilter(Context context) {
        // Rows give output r, g, b, each with a small fixed lift. Mid grey 0.5 becomes about
        // (0.58, 0.61, 0.63).
        super(1.0f, new float[]{
                1.177f, -0.065f, -0.013f, 0.03f,
                -0.033f, 1.166f, -0.013f, 0.05f,
                -0.033f, -0.065f, 1.197f, 0.08f,
                0f, 0f, 0f, 1f
        });
    }
}
