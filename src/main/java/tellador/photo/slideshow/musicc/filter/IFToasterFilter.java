package tellador.photo.slideshow.musicc.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Burnt sepia-orange look: a sepia mix pushed to red with more contrast.
 */
public class IFToasterFilter extends GPUImageColorMatrixFilter {

    public IFToasterFilter(Context context) {
        // Rows mix across channels. Mid grey 0.5 becomes about (0.71, 0.54, 0.38).
        super(1.0f, new float[]{
                0.841f, 0.61f, 0.15f, -0.086f,
                0.229f, 0.887f, 0.11f, -0.071f,
                0.15f, 0.295f, 0.44f, -0.06f,
                0f, 0f, 0f, 1f
        });
    }
}
