/*
 * Writes a GifBitmapWrapper to a stream by handing its one held resource to the matching encoder,
 * and builds a cache id from both encoders.
 */
package com.bumptech.glide.load.resource.gifbitmap;

import android.graphics.Bitmap;

import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.OutputStream;

/**
 * Encodes with the bitmap encoder when the wrapper holds a bitmap, otherwise with the GIF encoder.
 */
public class GifBitmapWrapperResourceEncoder implements ResourceEncoder<GifBitmapWrapper> {
    /**
     * Filled by getId() on first call, which is why it is not final.
     */
    private String id;
    private final ResourceEncoder<Bitmap> bitmapEncoder;
    private final ResourceEncoder<GifDrawable> gifEncoder;

    public GifBitmapWrapperResourceEncoder(ResourceEncoder<Bitmap> bitmapEncoder, ResourceEncoder<GifDrawable> gifEncoder) {
        this.bitmapEncoder = bitmapEncoder;
        this.gifEncoder = gifEncoder;
    }

    @Override
    public String getId() {
        // The id is the bitmap encoder id followed by the GIF encoder id, built on the first call
        // and cached.
        if (this.id == null) {
            this.id = this.bitmapEncoder.getId() + this.gifEncoder.getId();
        }
        return this.id;
    }

    @Override
    public boolean encode(Resource<GifBitmapWrapper> data, OutputStream os) {
        GifBitmapWrapper gifBitmapWrapper = data.get();
        Resource<Bitmap> bitmapResource = gifBitmapWrapper.getBitmapResource();
        // No null check is needed on the GIF side: the wrapper constructor guarantees that when
        // there is no bitmap there is a GIF resource.
        if (bitmapResource != null) {
            // The delegate's boolean is returned unchanged, so a failed bitmap encode reports
            // false.
            return this.bitmapEncoder.encode(bitmapResource, os);
        }
        return this.gifEncoder.encode(gifBitmapWrapper.getGifResource(), os);
    }
}
