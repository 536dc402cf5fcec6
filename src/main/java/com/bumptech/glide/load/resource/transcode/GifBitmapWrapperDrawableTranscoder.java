/*
 * Picks the conversion by which getter of the wrapper is non-null. Only the bitmap case creates a
 * new resource; the GIF case hands back the wrapper's own resource object.
 */
package com.bumptech.glide.load.resource.transcode;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper;

/**
 * Turns the wrapper into a drawable resource. Bitmaps go through the bitmap transcoder, and GIF
 * resources are returned as they are.
 */
public class GifBitmapWrapperDrawableTranscoder implements ResourceTranscoder<GifBitmapWrapper, GlideDrawable> {
    /**
     * Supplied by the caller and used only for the bitmap case.
     */
    private final ResourceTranscoder<Bitmap, GlideBitmapDrawable> bitmapDrawableResourceTranscoder;

    public GifBitmapWrapperDrawableTranscoder(ResourceTranscoder<Bitmap, GlideBitmapDrawable> bitmapDrawableResourceTranscoder) {
        this.bitmapDrawableResourceTranscoder = bitmapDrawableResourceTranscoder;
    }

    @Override
    public Resource<GlideDrawable> transcode(Resource<GifBitmapWrapper> toTranscode) {
        GifBitmapWrapper gifBitmap = toTranscode.get();
        Resource<Bitmap> bitmapResource = gifBitmap.getBitmapResource();
        if (bitmapResource != null) {
            // The cast through Resource<?> is unchecked under erasure, so a type mismatch only
            // surfaces where the resource is used.
            return (Resource<GlideDrawable>) (Resource<?>) this.bitmapDrawableResourceTranscoder.transcode(bitmapResource);
        }
        // Reached only when there is no bitmap, so by the wrapper invariant this is the non-null
        // GIF resource, returned as the same object rather than rewrapped.
        return (Resource<GlideDrawable>) (Resource<?>) gifBitmap.getGifResource();
    }

    @Override
    public String getId() {
        // A fixed string, so the id does not change with the bitmap transcoder passed in.
        return "GifBitmapWrapperDrawableTranscoder.com.bumptech.glide.load.resource.transcode";
    }
}
