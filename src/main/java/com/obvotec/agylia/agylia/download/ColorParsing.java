/*
 * Singleton helper that turns colour strings into Android colour ints, moving a trailing alpha
 * pair to the front first.
 */
package com.obvotec.agylia.agylia.download;

import android.graphics.Color;

public final class ColorParsing {
    public static final ColorParsing INSTANCE;

    // Converts "#RRGGBBAA" to the "#AARRGGBB" form expected by Color.parseColor
    public final int parseRgba(String rgbaString) {
        String adjusted = rgbaString;
        // Only 9-character strings are reordered, e.g. "#11223344" becomes "#44112233"; any other
        // length goes to parseColor unchanged.
        if (rgbaString.length() == 9) {
            String alpha = rgbaString.substring(7, 9);
            String hex = rgbaString.substring(1, 7);
            adjusted = "#" + alpha + hex;
        }

        return Color.parseColor(adjusted);
    }

    private ColorParsing() {
    }

    static {
        ColorParsing instance = new ColorParsing();
        INSTANCE = instance;
    }
}
