package com.dradadex.ezphoto.tools;

import android.graphics.drawable.Drawable;

/**
 * One photo-size preset: type 1 rows have no icon; other rows show the drawable, or the image
 * resource when no drawable is given. Width and height are in pixels.
 */
public class VisaPassData {
    private int type;
    private String title, passport, visa, misc;
    private Drawable drawable;
    private int image;
    private int width, height;

    public VisaPassData(int type, String title, String passport, String visa, String misc, int image, int width, int height) {
        this(type, title, passport, visa, misc, null, width, height);
        this.image = image;
    }

    public VisaPassData(int type, String title, String passport, String visa, String misc, Drawable drawable, int width, int height) {
        this.type = type;
        this.title = title;
        this.passport = passport;
        this.visa = visa;
        this.misc = misc;
        this.drawable = drawable;
        this.width = width;
        this.height = height;
    }

    public int getType() { return type; }
    public String getTitle() { return title; }
    public String getPassport() { return passport; }
    public String getVisa() { return visa; }
    public String getMisc() { return misc; }
    public Drawable getDrawable() { return drawable; }
    public int getImage() { return image; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
}
