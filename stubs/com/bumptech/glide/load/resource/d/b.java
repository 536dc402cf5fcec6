// Stand-in for Glide's resource holding a GIF-or-bitmap wrapper.
package com.bumptech.glide.load.resource.d;

import com.bumptech.glide.load.b.l;

public class b implements l<a> {
    private final a a;

    public b(a wrapper) {
        this.a = wrapper;
    }

    @Override
    public a b() {
        return this.a;
    }

    @Override
    public int c() {
        return this.a.a();
    }
}
