package com.garvario.gentlemensalarm;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
