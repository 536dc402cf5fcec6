// Stand-in for Glide's resource transcoder: turns a resource of one type into another.
package com.bumptech.glide.load.resource.e;

import com.bumptech.glide.load.b.l;

public interface c<Z, R> {
    l<R> a(l<Z> toTranscode);

    String a();
}
