package com.dradevik.user.ui;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
