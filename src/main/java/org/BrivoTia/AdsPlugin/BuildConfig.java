package org.BrivoTia.AdsPlugin;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
