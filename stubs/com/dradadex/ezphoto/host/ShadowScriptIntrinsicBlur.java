package com.dradadex.ezphoto.host;

import android.renderscript.Allocation;
import android.renderscript.ScriptIntrinsicBlur;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Stands in for RenderScript's blur intrinsic under Robolectric, which has no RenderScript engine
 * (registered in robolectric.properties): forEach writes a Gaussian blur of the input allocation's
 * pixels, with the radius set, into the output allocation; edges repeat their outermost pixels.
 */
@Implements(ScriptIntrinsicBlur.class)
public class ShadowScriptIntrinsicBlur {
    private Allocation input;
    private float radius = 5f;

    @Implementation
    protected void setInput(Allocation ain) {
        input = ain;
    }

    @Implementation
    protected void setRadius(float radius) {
        this.radius = radius;
    }

    @Implementation
    protected void forEach(Allocation aout) {
        ShadowAllocation in = Shadow.extract(input);
        int r = (int) Math.ceil(radius);
        double sigma = 0.4 * radius + 0.6;
        float[] kernel = new float[2 * r + 1];
        float sum = 0;
        for (int i = -r; i <= r; i++) {
            kernel[i + r] = (float) Math.exp(-i * i / (2 * sigma * sigma));
            sum += kernel[i + r];
        }
        for (int i = 0; i < kernel.length; i++) kernel[i] /= sum;
        int[] rows = pass(in.pixels, in.width, in.height, kernel, true);
        ((ShadowAllocation) Shadow.extract(aout)).pixels = pass(rows, in.width, in.height, kernel, false);
    }

    /** One pass of the kernel along each row or each column, on every ARGB channel. */
    private static int[] pass(int[] src, int w, int h, float[] kernel, boolean alongRows) {
        int r = kernel.length / 2;
        int[] dst = new int[src.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float[] acc = new float[4];
                for (int k = -r; k <= r; k++) {
                    int c = alongRows ? src[y * w + Math.min(w - 1, Math.max(0, x + k))]
                            : src[Math.min(h - 1, Math.max(0, y + k)) * w + x];
                    for (int ch = 0; ch < 4; ch++) acc[ch] += kernel[k + r] * ((c >>> (24 - 8 * ch)) & 0xFF);
                }
                int out = 0;
                for (int ch = 0; ch < 4; ch++) out |= Math.round(acc[ch]) << (24 - 8 * ch);
                dst[y * w + x] = out;
            }
        }
        return dst;
    }
}
