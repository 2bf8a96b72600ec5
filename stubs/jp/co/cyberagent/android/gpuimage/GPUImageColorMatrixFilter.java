// Stand-in for GPUImage 1.x (jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter): does on the CPU
// what its shader does per pixel, out = colorMatrix * (r, g, b, a), mixed with the input by intensity.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageColorMatrixFilter extends GPUImageFilter {

    private final float intensity;
    private final float[] colorMatrix;

    public GPUImageColorMatrixFilter(float intensity, float[] colorMatrix) {
        this.intensity = intensity;
        this.colorMatrix = colorMatrix;
    }

    @Override
    Bitmap apply(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        float[] in = new float[4];
        for (int p = 0; p < pixels.length; p++) {
            int color = pixels[p];
            in[0] = ((color >> 16) & 0xff) / 255f;
            in[1] = ((color >> 8) & 0xff) / 255f;
            in[2] = (color & 0xff) / 255f;
            in[3] = ((color >>> 24) & 0xff) / 255f;
            int result = 0;
            for (int row = 0; row < 4; row++) {
                float out = colorMatrix[row * 4] * in[0] + colorMatrix[row * 4 + 1] * in[1]
                        + colorMatrix[row * 4 + 2] * in[2] + colorMatrix[row * 4 + 3] * in[3];
                float mixed = in[row] + (out - in[row]) * intensity;
                int channel = Math.round(Math.min(1f, Math.max(0f, mixed)) * 255f);
                result |= channel << (row == 3 ? 24 : 16 - row * 8);
            }
            pixels[p] = result;
        }
        Bitmap filtered = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        filtered.setPixels(pixels, 0, width, 0, 0, width, height);
        return filtered;
    }
}
