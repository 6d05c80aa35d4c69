package com.brarirex.KDYG;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
