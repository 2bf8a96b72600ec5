package tellador.photo.slideshow.musicc.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Faded rosy-magenta retro look: red and blue lifted, green held back, softer contrast.
 */
public class IF1977Filter extends GPUImageColorMatrixFilter {

    public IF1977Filter(Context context) {
        // Rows give output red, green and blue from input r, g, b, plus a fourth-column lift.
        // Black becomes (0.135, 0.042, 0.107).
        super(1.0f, new float[]{
                0.99f, 0f, 0f, 0.135f,
                0f, 0.765f, 0f, 0.042f,
                0f, 0f, 0.855f, 0.107f,
                0f, 0f, 0f, 1f
        });
    }
}
