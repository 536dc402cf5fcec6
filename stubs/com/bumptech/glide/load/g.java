// Stand-in for Glide's transformation: gives a transformed resource, or the same one.
package com.bumptech.glide.load;

import com.bumptech.glide.load.b.l;

public interface g<T> {
    l<T> a(l<T> resource, int outWidth, int outHeight);

    String a();
}
