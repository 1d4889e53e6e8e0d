package com.welsalia.jungle.game;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
