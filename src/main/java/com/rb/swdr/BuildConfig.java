package com.rb.swdr;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
