/*
 * Holds two public static final int fields, each copying a value from R.plurals when the class is
 * initialized.
 */
package com.obvotec.agylia.agylia;

public final class PluralIds {
        // Plural ID -------------------------------------------------------------------------------
        public static final int pluralA   = R.plurals.gesturePlural;
        public static final int places_left = R.plurals.places_left;

}
