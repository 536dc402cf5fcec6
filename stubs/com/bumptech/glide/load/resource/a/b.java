// Stand-in for Glide's drawable base type: what the transcoder hands to the view.
package com.bumptech.glide.load.resource.a;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public abstract class b extends BitmapDrawable {
    protected b(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }
}
