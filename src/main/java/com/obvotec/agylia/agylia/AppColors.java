package com.obvotec.agylia.agylia;

// Colour ids used by the app, mirrored from R.color
public final class AppColors {
    public static final int registered_button = R.color.registered_button;
}
