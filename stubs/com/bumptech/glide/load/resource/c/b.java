// Stand-in for Glide's GIF drawable: draws the first frame and knows the frame count.
package com.bumptech.glide.load.resource.c;

import android.content.res.Resources;
import android.graphics.Bitmap;

public class b extends com.bumptech.glide.load.resource.a.b {
    private final Bitmap a;
    private final int b;

    public b(Resources res, Bitmap firstFrame, int frameCount) {
        super(res, firstFrame);
        this.a = firstFrame;
        this.b = frameCount;
    }

    public Bitmap b() {
        return this.a;
    }

    public int e() {
        return this.b;
    }
}
