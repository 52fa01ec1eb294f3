/*
 * Holds three int fields copied from R.style and R.transition, fixed once when the class
 * initializes.
 */
package com.obvotec.agylia.agylia;

public final class StyleIds {
    public static final int styleA   = R.style.myTextStyleDefault;
    public static final int styleB   = R.style.myTextStyleSelected;
    public static final int tile_transition = R.transition.tile_transition;
}
