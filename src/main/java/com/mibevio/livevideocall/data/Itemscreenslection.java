/*
 * Both fields are final and set only by the constructor, and the getters return them unchanged.
 */
package com.mibevio.livevideocall.data;

import android.graphics.Bitmap;

/**
 * One cell of the screen-style grid: a picture and its title.
 */
public class Itemscreenslection {
    private final Bitmap image;
    private final String title;

    public Itemscreenslection(Bitmap image, String title) {
        this.image = image;
        this.title = title;
    }

    public Bitmap getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }
}
