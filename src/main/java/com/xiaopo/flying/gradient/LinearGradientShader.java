package com.xiaopo.flying.gradient;

import android.graphics.LinearGradient;
import android.graphics.Shader;

public class LinearGradientShader {
    private final int[] colors;

    public LinearGradientShader(int... colors) {
        this.colors = colors;
    }

    /**
     * Runs the colours evenly from the top-left to the bottom-right corner of the box.
     */
    public Shader getTextShader(int width, int height) {
        return new LinearGradient(0, 0, width, height, colors, null, Shader.TileMode.CLAMP);
    }
}
