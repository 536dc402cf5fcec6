// Stand-in for Glide's image source: a stream and/or a file descriptor.
package com.bumptech.glide.load.c;

import android.os.ParcelFileDescriptor;

import java.io.InputStream;

public class g {
    private final InputStream a;
    private final ParcelFileDescriptor b;

    public g(InputStream stream, ParcelFileDescriptor fileDescriptor) {
        this.a = stream;
        this.b = fileDescriptor;
    }

    public InputStream a() {
        return this.a;
    }

    public ParcelFileDescriptor b() {
        return this.b;
    }
}
