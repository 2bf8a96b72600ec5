package tellador.photo.slideshow.musicc.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Cool icy look: red lowered, blue raised, a little more contrast, slightly desaturated.
 */
public class IFHudsonFilter extends GPUImageColorMatrixFilter {

    public IFHudsonFilter(Context context) {
        // Rows give output r, g, b. Mid grey 0.5 becomes about (0.42, 0.50, 0.65), and negative
        // black values clip to 0.
        super(1.0f, new float[]{
                0.909f, 0.057f, 0.011f, -0.064f,
                0.033f, 1.047f, 0.012f, -0.051f,
                0.038f, 0.074f, 1.153f, 0.018f,
                0f, 0f, 0f, 1f
        });
    }
}
