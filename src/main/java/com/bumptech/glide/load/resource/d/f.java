package com.bumptech.glide.load.resource.d;

import android.graphics.Bitmap;

import com.bumptech.glide.load.b.l;

/**
 * Applies a transformation to whichever resource the wrapper holds. The public constructor builds
 * the GIF transformation from the same bitmap transformation.
 */
public class f implements com.bumptech.glide.load.g<a> {
    private final com.bumptech.glide.load.g<Bitmap> a;
    private final com.bumptech.glide.load.g<com.bumptech.glide.load.resource.c.b> b;

    public f(com.bumptech.glide.load.b.a.c bitmapPool, com.bumptech.glide.load.g<Bitmap> wrapped) {
        this(wrapped, new com.bumptech.glide.load.resource.c.e(wrapped, bitmapPool));
    }

    f(com.bumptech.glide.load.g<Bitmap> bitmapTransformation, com.bumptech.glide.load.g<com.bumptech.glide.load.resource.c.b> gifTransformation) {
        this.a = bitmapTransformation;
        this.b = gifTransformation;
    }

    // Returns the original resource unless the transformation produced a new one
    @Override
    public l<a> a(l<a> resource, int outWidth, int outHeight) {
        l<Bitmap> bitmapResource = resource.b().b();
        l<com.bumptech.glide.load.resource.c.b> gifResource = resource.b().c();
        // At most one branch runs because the wrapper never holds both. A null transformation for
        // that kind leaves the resource unchanged.
        if (bitmapResource != null && this.a != null) {
            l<Bitmap> transformed = this.a.a(bitmapResource, outWidth, outHeight);
            // A transformation that returns its input leaves the original resource in place, so no
            // new wrapper is allocated.
            if (!bitmapResource.equals(transformed)) {
                a transformedValue = new a(transformed, resource.b().c());
                resource = new b(transformedValue);
            }
        } else if (gifResource != null && this.b != null) {
            l<com.bumptech.glide.load.resource.c.b> transformed2 = this.b.a(gifResource, outWidth, outHeight);
            if (!gifResource.equals(transformed2)) {
                a transformedValue2 = new a(resource.b().b(), transformed2);
                resource = new b(transformedValue2);
            }
        }
        return resource;
    }

    @Override
    public String a() {
        // The id is the bitmap transformation's id alone. The GIF transformation is derived from
        // it by the public constructor.
        return this.a.a();
    }
}
