package com.bumptech.glide.load.resource.d;

import android.graphics.Bitmap;

import com.bumptech.glide.load.b.l;

import java.io.OutputStream;

/**
 * Encodes with the bitmap encoder when the wrapper holds a bitmap, otherwise with the GIF encoder.
 */
public class d implements com.bumptech.glide.load.f<a> {
    private String c;
    private final com.bumptech.glide.load.f<Bitmap> a;
    private final com.bumptech.glide.load.f<com.bumptech.glide.load.resource.c.b> b;

    public d(com.bumptech.glide.load.f<Bitmap> bitmapEncoder, com.bumptech.glide.load.f<com.bumptech.glide.load.resource.c.b> gifEncoder) {
        this.a = bitmapEncoder;
        this.b = gifEncoder;
    }

    @Override
    public String a() {
        // The id is the bitmap encoder id followed by the GIF encoder id, built on the first call
        // and cached.
        if (this.c == null) {
            this.c = this.a.a() + this.b.a();
        }
        return this.c;
    }

    @Override
    public boolean a(l<a> data, OutputStream os) {
        a GifBitmapWrapper = data.b();
        l<Bitmap> bitmapResource = GifBitmapWrapper.b();
        if (bitmapResource != null) {
            return this.a.a(bitmapResource, os);
        }
        return this.b.a(GifBitmapWrapper.c(), os);
    }
}
