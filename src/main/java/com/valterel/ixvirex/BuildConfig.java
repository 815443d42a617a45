package com.valterel.ixvirex;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
