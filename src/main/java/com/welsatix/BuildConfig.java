package com.welsatix;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
