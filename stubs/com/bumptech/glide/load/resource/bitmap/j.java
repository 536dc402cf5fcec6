// Stand-in for Glide's bitmap drawable.
package com.bumptech.glide.load.resource.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;

public class j extends com.bumptech.glide.load.resource.a.b {
    public j(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }
}
