package com.bumptech.glide.load.resource.d;

import android.graphics.Bitmap;

import com.bumptech.glide.load.b.l;

/**
 * Holds exactly one of a bitmap or a GIF resource. The constructor rejects both and rejects
 * neither, so exactly one of b() and c() returns non-null.
 */
public class a {
    private final l<Bitmap> b;
    private final l<com.bumptech.glide.load.resource.c.b> a;

    public a(l<Bitmap> bitmapResource, l<com.bumptech.glide.load.resource.c.b> gifResource) {
        if (bitmapResource != null && gifResource != null) {
            throw new IllegalArgumentException("Can only contain either a bitmap resource or a gif resource, not both");
        }
        if (bitmapResource == null && gifResource == null) {
            throw new IllegalArgumentException("Must contain either a bitmap resource or a gif resource");
        }
        this.b = bitmapResource;
        this.a = gifResource;
    }

    /**
     * The size comes from whichever resource is present. The constructor guarantees there is one.
     */
    public int a() {
        return this.b != null ? this.b.c() : this.a.c();
    }

    public l<Bitmap> b() {
        return this.b;
    }

    public l<com.bumptech.glide.load.resource.c.b> c() {
        return this.a;
    }
}
