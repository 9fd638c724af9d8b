package net.quamebex.teenagers;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
