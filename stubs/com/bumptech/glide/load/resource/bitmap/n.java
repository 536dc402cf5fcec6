// Stand-in for Glide's recyclable buffered stream: buffers over a pooled array, with mark/reset.
package com.bumptech.glide.load.resource.bitmap;

import java.io.BufferedInputStream;
import java.io.InputStream;

public class n extends BufferedInputStream {
    public n(InputStream is, byte[] buffer) {
        super(is, 1);
        this.buf = buffer;
    }
}
