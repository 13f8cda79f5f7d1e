package com.obroro.apps.mysecretdiary;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
