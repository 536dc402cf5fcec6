// Stand-in for Glide's GIF transformation: applies a bitmap transformation to the GIF's frame.
package com.bumptech.glide.load.resource.c;

import android.graphics.Bitmap;

import com.bumptech.glide.load.b.l;

public class e implements com.bumptech.glide.load.g<b> {
    private final com.bumptech.glide.load.g<Bitmap> a;
    private final com.bumptech.glide.load.b.a.c b;

    public e(com.bumptech.glide.load.g<Bitmap> wrapped, com.bumptech.glide.load.b.a.c bitmapPool) {
        this.a = wrapped;
        this.b = bitmapPool;
    }

    @Override
    public l<b> a(l<b> resource, int outWidth, int outHeight) {
        b gif = resource.b();
        l<Bitmap> frame = new com.bumptech.glide.load.resource.bitmap.c(gif.b(), this.b);
        l<Bitmap> transformed = this.a.a(frame, outWidth, outHeight);
        if (frame.equals(transformed)) {
            return resource;
        }
        // No Resources reach here, so the new drawable uses the default density.
        return new GifResource(new b(null, transformed.b(), gif.e()));
    }

    @Override
    public String a() {
        return this.a.a();
    }

    private static class GifResource implements l<b> {
        private final b a;

        GifResource(b gif) {
            this.a = gif;
        }

        @Override
        public b b() {
            return this.a;
        }

        @Override
        public int c() {
            return this.a.b().getByteCount();
        }
    }
}
