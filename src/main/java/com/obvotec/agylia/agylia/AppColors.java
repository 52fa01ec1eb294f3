/*
 * Gives the app's colour resource ids as constants. Each holds an id to resolve, not a colour
 * value.
 */
package com.obvotec.agylia.agylia;

// Colours used by the app, mirrored from R.color
public final class AppColors {
    public static final int DISABLED_BUTTON = R.color.DISABLED_BUTTON;
    public static final int ENABLED_BUTTON = R.color.ENABLED_BUTTON;
    public static final int accent = R.color.accent;
    public static final int background = R.color.background;
    public static final int disabledText = R.color.disabledText;
    public static final int registered_button = R.color.registered_button;
}
