/*
 * Runs the bitmap transformation on a wrapper holding a bitmap and the GIF transformation on one
 * holding a GIF. A new wrapper and outer resource are allocated only when the delegate returns a
 * resource that isn't equal to its input.
 */
package com.bumptech.glide.load.resource.gifbitmap;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawableTransformation;

/**
 * Applies a transformation to whichever resource the wrapper holds. The public constructor builds
 * the GIF transformation from the same bitmap transformation.
 */
public class GifBitmapWrapperTransformation implements Transformation<GifBitmapWrapper> {
    private final Transformation<Bitmap> bitmapTransformation;
    private final Transformation<GifDrawable> gifDataTransformation;

    public GifBitmapWrapperTransformation(BitmapPool bitmapPool, Transformation<Bitmap> wrapped) {
        this(wrapped, new GifDrawableTransformation(wrapped, bitmapPool));
    }

    /**
     * Package-private, so a caller in this package can supply any GIF transformation, not only one
     * derived from the bitmap one; getId() still reports only the bitmap transformation's id.
     */
    GifBitmapWrapperTransformation(Transformation<Bitmap> bitmapTransformation, Transformation<GifDrawable> gifTransformation) {
        this.bitmapTransformation = bitmapTransformation;
        this.gifDataTransformation = gifTransformation;
    }

    // Returns the original resource unless the transformation produced a new one
    @Override
    public Resource<GifBitmapWrapper> transform(Resource<GifBitmapWrapper> resource, int outWidth, int outHeight) {
        // Both getters are read up front; exactly one is non-null, and that decides the branch
        // below.
        Resource<Bitmap> bitmapResource = resource.get().getBitmapResource();
        Resource<GifDrawable> gifResource = resource.get().getGifResource();
        // At most one branch runs because the wrapper never holds both. A null transformation for
        // that kind leaves the resource unchanged.
        if (bitmapResource != null && this.bitmapTransformation != null) {
            Resource<Bitmap> transformed = this.bitmapTransformation.transform(bitmapResource, outWidth, outHeight);
            // A transformation that returns its input leaves the original resource in place, so no
            // new wrapper is allocated.
            if (!bitmapResource.equals(transformed)) {
                // The second argument is null on this branch because the wrapper held a bitmap, so
                // the new wrapper again holds exactly one resource.
                GifBitmapWrapper transformedValue = new GifBitmapWrapper(transformed, resource.get().getGifResource());
                resource = new GifBitmapWrapperResource(transformedValue);
            }
        } else if (gifResource != null && this.gifDataTransformation != null) {
            Resource<GifDrawable> transformed = this.gifDataTransformation.transform(gifResource, outWidth, outHeight);
            if (!gifResource.equals(transformed)) {
                // Likewise the bitmap argument is null here. For example, a delegate returning a
                // new GIF resource yields a new wrapper around it and a new outer resource.
                GifBitmapWrapper transformedValue = new GifBitmapWrapper(resource.get().getBitmapResource(), transformed);
                resource = new GifBitmapWrapperResource(transformedValue);
            }
        }
        // Returns the caller's own resource object when nothing changed, so identity comparison
        // shows whether a transform took effect.
        return resource;
    }

    @Override
    public String getId() {
        // The id is the bitmap transformation's id alone. The GIF transformation is derived from
        // it by the public constructor.
        return this.bitmapTransformation.getId();
    }
}
