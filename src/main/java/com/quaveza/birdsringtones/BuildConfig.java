package com.quaveza.birdsringtones;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
