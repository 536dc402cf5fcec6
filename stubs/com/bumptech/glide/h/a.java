// Stand-in for Glide's byte-array pool: one shared pool of reusable stream buffers.
package com.bumptech.glide.h;

import java.util.ArrayDeque;
import java.util.Queue;

public final class a {
    private static final int BUFFER_SIZE = 64 * 1024;
    private static final a INSTANCE = new a();
    private final Queue<byte[]> buffers = new ArrayDeque<byte[]>();

    private a() {
    }

    public static a a() {
        return INSTANCE;
    }

    public byte[] b() {
        byte[] buffer;
        synchronized (this.buffers) {
            buffer = this.buffers.poll();
        }
        return buffer != null ? buffer : new byte[BUFFER_SIZE];
    }

    public void a(byte[] buffer) {
        if (buffer.length != BUFFER_SIZE) {
            return;
        }
        synchronized (this.buffers) {
            this.buffers.offer(buffer);
        }
    }
}
