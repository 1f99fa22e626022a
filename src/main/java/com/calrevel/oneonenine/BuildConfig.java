package com.calrevel.oneonenine;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
