// Stand-in for Glide's encoder: writes a resource to a stream.
package com.bumptech.glide.load;

import com.bumptech.glide.load.b.l;

import java.io.OutputStream;

public interface f<T> {
    boolean a(l<T> data, OutputStream os);

    String a();
}
