package com.caltetia.chaitu;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
