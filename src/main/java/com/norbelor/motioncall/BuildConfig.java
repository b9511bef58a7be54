package com.norbelor.motioncall;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
