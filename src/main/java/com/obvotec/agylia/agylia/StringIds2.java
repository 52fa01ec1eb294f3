package com.obvotec.agylia.agylia;

public final class StringIds2 {

    /**
     * These field names match the R.string names exactly, unlike those in ViewIds.
     */
    public static final int stringA = R.string.stringA;
    public static final int stringB = R.string.stringB;
    public static final int stringC = R.string.stringC;

}
