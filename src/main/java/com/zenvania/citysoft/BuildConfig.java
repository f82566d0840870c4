package com.zenvania.citysoft;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
