package com.xiaopo.flying.gradient;

import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

/**
 * Paints a gradient over its bounds, as a rectangle unless another shape is set.
 */
public class WebGradientDrawable extends ShapeDrawable {
    public WebGradientDrawable(final LinearGradientShader shader) {
        super(new RectShape());
        setShaderFactory(new ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                return shader.getTextShader(width, height);
            }
        });
    }
}
