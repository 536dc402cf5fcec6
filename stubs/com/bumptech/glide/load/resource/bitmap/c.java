// Stand-in for Glide's bitmap resource.
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;

import com.bumptech.glide.load.b.l;

public class c implements l<Bitmap> {
    private final Bitmap a;

    /**
     * The pool is accepted for the callers; this stand-in never recycles into it.
     */
    public c(Bitmap bitmap, com.bumptech.glide.load.b.a.c bitmapPool) {
        this.a = bitmap;
    }

    @Override
    public Bitmap b() {
        return this.a;
    }

    @Override
    public int c() {
        return this.a.getByteCount();
    }
}
