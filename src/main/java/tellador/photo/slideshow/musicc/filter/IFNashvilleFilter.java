package tellador.photo.slideshow.musicc.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Pastel pink look: low contrast, faded, pink highlights over lavender shadows.
 */
public class IFNashvilleFilter extends GPUImageColorMatrixFilter {

    public IFNashvilleFilter(Context context) {
        // The fourth column lifts the shadows: black becomes (0.271, 0.17, 0.282), and white only
        // reaches (1, 0.83, 0.90).
        super(1.0f, new float[]{
                0.705f, 0.069f, 0.013f, 0.271f,
                0.03f, 0.619f, 0.011f, 0.17f,
                0.028f, 0.054f, 0.533f, 0.282f,
                0f, 0f, 0f, 1f
        });
    }
}
