package com.obvotec.agylia.agylia.download;

import android.graphics.Color;

import kotlin.Metadata;

@Metadata(
        d1 = "\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\b\n\0\n\u0002\u0010\u000e\n\0\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u000e\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006\u00a8\u0006\u0007",
        d2 = {"Lcom/obvotec/agylia/agylia/util/ColorParsing;", "", "()V", "ParseRGBA", "", "rgbaString", "", "app_release"},
        mv = {1, 6, 0},
        xi = 48
)
public final class ColorParsing {
    public static final ColorParsing INSTANCE;

    // Converts "#RRGGBBAA" to the "#AARRGGBB" form expected by Color.parseColor
    public final int parseRgba(String rgbaString) {
        String adjusted = rgbaString;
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
