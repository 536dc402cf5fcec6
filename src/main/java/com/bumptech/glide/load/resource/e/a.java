package com.bumptech.glide.load.resource.e;

import android.graphics.Bitmap;

import com.bumptech.glide.load.b.l;
import com.bumptech.glide.load.resource.bitmap.j;

/**
 * Turns the wrapper into a drawable resource. Bitmaps go through the bitmap transcoder, and GIF
 * resources are returned as they are.
 */
public class a implements c<com.bumptech.glide.load.resource.d.a, com.bumptech.glide.load.resource.a.b> {
    private final c<Bitmap, j> a;

    public a(c<Bitmap, j> bitmapBitmapTranscoder) {
        this.a = bitmapBitmapTranscoder;
    }

    @Override
    public l<com.bumptech.glide.load.resource.a.b> a(l<com.bumptech.glide.load.resource.d.a> toTranscode) {
        com.bumptech.glide.load.resource.d.a gifBitmap = toTranscode.b();
        l<Bitmap> bitmapResource = gifBitmap.b();
        if (bitmapResource != null) {
            // The cast through l<?> is unchecked under erasure, so a type mismatch only surfaces
            // where the resource is used.
            return (l<com.bumptech.glide.load.resource.a.b>) (l<?>) this.a.a(bitmapResource);
        }
        return (l<com.bumptech.glide.load.resource.a.b>) (l<?>) gifBitmap.c();
    }

    @Override
    public String a() {
        return "GifBitmapWrapperDrawableTranscoder.com.bumptech.glide.load.resource.transcode";
    }
}
