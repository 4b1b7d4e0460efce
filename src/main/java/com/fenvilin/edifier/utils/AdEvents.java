/*
 * Plain string constants grouped as channels, ad types and events, to be passed as the three
 * arguments of AdReporter.report; the gdt, byte, image and video strings match SplashConfig's
 * values.
 */
package com.fenvilin.edifier.utils;

/**
 * Names of the splash ad events, networks and ad types that AdReporter logs.
 */
public class AdEvents {
    public static final String CHANNEL_GDT = "gdt";
    public static final String CHANNEL_BYTE = "byte";
    public static final String CHANNEL_ADINALL = "adinall";

    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_VIDEO = "video";

    public static final String EVENT_LOADED = "loaded";
    public static final String EVENT_SHOW = "show";
    public static final String EVENT_CLICK = "click";
    public static final String EVENT_SKIP = "skip";
    public static final String EVENT_NO_AD = "no_ad";
    public static final String EVENT_ERROR = "error";
}
