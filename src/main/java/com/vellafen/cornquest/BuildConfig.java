package com.vellafen.cornquest;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
