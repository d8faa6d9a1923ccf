package com.veldanix.tachograph;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
