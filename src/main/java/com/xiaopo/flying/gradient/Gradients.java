/*
 * Supplies the fixed gradient palettes as lists of LinearGradientShader: one list of two-colour
 * gradients and one of gradients with three or four colours.
 */
package com.xiaopo.flying.gradient;

import java.util.Arrays;
import java.util.List;

public class Gradients {
    /**
     * Each call builds new shaders in a fixed-size list of eight entries, so adding or removing
     * elements throws.
     */
    public static List<LinearGradientShader> getGradients() {
        return Arrays.asList(
                new LinearGradientShader(0xFFFF9A9E, 0xFFFAD0C4),
                new LinearGradientShader(0xFFA18CD1, 0xFFFBC2EB),
                new LinearGradientShader(0xFF84FAB0, 0xFF8FD3F4),
                new LinearGradientShader(0xFFF6D365, 0xFFFDA085),
                new LinearGradientShader(0xFF4FACFE, 0xFF00F2FE),
                new LinearGradientShader(0xFF43E97B, 0xFF38F9D7),
                new LinearGradientShader(0xFF30CFD0, 0xFF330867),
                new LinearGradientShader(0xFF0BA360, 0xFF3CBA92));
    }

    /**
     * Holds six entries, each spreading its colours evenly along the diagonal, since
     * LinearGradientShader passes no stop positions.
     */
    public static List<LinearGradientShader> getMultiColorsGradients() {
        return Arrays.asList(
                new LinearGradientShader(0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF0000FF),
                new LinearGradientShader(0xFFF857A6, 0xFFFF5858, 0xFFFFC371),
                new LinearGradientShader(0xFF00C9FF, 0xFF92FE9D, 0xFFFFF200),
                new LinearGradientShader(0xFF8E2DE2, 0xFF4A00E0, 0xFF00D2FF),
                new LinearGradientShader(0xFFFC466B, 0xFF3F5EFB, 0xFF00F5A0, 0xFFFFE000),
                new LinearGradientShader(0xFF000000, 0xFF7F7F7F, 0xFFFFFFFF));
    }
}
