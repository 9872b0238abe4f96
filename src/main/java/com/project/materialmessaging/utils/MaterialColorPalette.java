package com.project.materialmessaging.utils;

import java.util.Random;

/**
 * The 500 shades of the Material design palette.
 */
public final class MaterialColorPalette {

    public static final int[] COLORS = {
            0xFFF44336, // red
            0xFFE91E63, // pink
            0xFF9C27B0, // purple
            0xFF673AB7, // deep purple
            0xFF3F51B5, // indigo
            0xFF2196F3, // blue
            0xFF03A9F4, // light blue
            0xFF00BCD4, // cyan
            0xFF009688, // teal
            0xFF4CAF50, // green
            0xFF8BC34A, // light green
            0xFFCDDC39, // lime
            0xFFFFEB3B, // yellow
            0xFFFFC107, // amber
            0xFFFF9800, // orange
            0xFFFF5722, // deep orange
            0xFF795548, // brown
            0xFF9E9E9E, // grey
            0xFF607D8B  // blue grey
    };

    /**
     * One generator is shared by all callers, so consecutive calls may return the same colour.
     */
    private static final Random sRandom = new Random();

    private MaterialColorPalette() {}

    /**
     * Returns a copy, so callers can reorder or change the result without affecting later calls.
     */
    public static int[] colors() {
        return COLORS.clone();
    }

    public static int randomColor() {
        // The bound of nextInt is exclusive, so the index stays within 0..18 for the 19 colours.
        return COLORS[sRandom.nextInt(COLORS.length)];
    }
}
