package com.obvotec.agylia.agylia;

public final class StringIds {
    public static final int CONSUL_URL = R.string.CONSUL_URL;
}
