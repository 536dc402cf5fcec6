/*
 * Lets the decoder, encoder, transformation and transcoder in this package pass either a bitmap or
 * a GIF through one path, each branching on which getter returns non-null.
 */
package com.bumptech.glide.load.resource.gifbitmap;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;

/**
 * Holds exactly one of a bitmap or a GIF resource. The constructor rejects both and rejects
 * neither, so exactly one of getBitmapResource() and getGifResource() returns non-null.
 */
public class GifBitmapWrapper {
    private final Resource<Bitmap> bitmapResource;
    private final Resource<GifDrawable> gifResource;

    /**
     * Both checks run before any field is set, so a wrapper with both or neither resource never
     * exists; for example (bitmap, null) passes and (null, null) throws.
     */
    public GifBitmapWrapper(Resource<Bitmap> bitmapResource, Resource<GifDrawable> gifResource) {
        if (bitmapResource != null && gifResource != null) {
            throw new IllegalArgumentException("Can only contain either a bitmap resource or a gif resource, not both");
        }
        if (bitmapResource == null && gifResource == null) {
            throw new IllegalArgumentException("Must contain either a bitmap resource or a gif resource");
        }
        this.bitmapResource = bitmapResource;
        this.gifResource = gifResource;
    }

    /**
     * The size comes from whichever resource is present. The constructor guarantees there is one.
     */
    public int getSize() {
        return this.bitmapResource != null ? this.bitmapResource.getSize() : this.gifResource.getSize();
    }

    public Resource<Bitmap> getBitmapResource() {
        return this.bitmapResource;
    }

    public Resource<GifDrawable> getGifResource() {
        return this.gifResource;
    }
}
