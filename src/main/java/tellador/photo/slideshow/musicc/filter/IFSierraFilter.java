/*
 * Builds a GPUImage colour-matrix filter at full intensity, unblended with the original.
 */
package tellador.photo.slideshow.musicc.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Muted dusty look: half saturation, faded blacks, lower contrast.
 */
public class IFSierraFilter extends GPUImageColorMatrixFilter {

    public IFSierraFilter(Context context) {
        // Black lifts to 0.135, 0.134, 0.131 and white drops to 0.98, 0.97, 0.94, narrowing each
        // channel's range to roughly 0.81 to 0.85.
        super(1.0f, new float[]{
                0.552f, 0.249f, 0.048f, 0.135f,
                0.125f, 0.661f, 0.047f, 0.134f,
                0.121f, 0.237f, 0.45f, 0.131f,
                0f, 0f, 0f, 1f
        });
    }
}
