package com.solbeno.lovebook;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
