// Stand-in for Glide's resource: a decoded value and the bytes it takes.
package com.bumptech.glide.load.b;

public interface l<T> {
    T b();

    int c();
}
