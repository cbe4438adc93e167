package com.dravoro.bigrock;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
