package com.bumptech.glide.load.resource.d;

import android.graphics.Bitmap;

import com.bumptech.glide.load.b.l;
import com.bumptech.glide.load.resource.bitmap.ImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.n;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a source into a wrapper holding either a bitmap or a multi-frame GIF, choosing the
 * decoder by reading the image header.
 */
public class c implements com.bumptech.glide.load.e<com.bumptech.glide.load.c.g, com.bumptech.glide.load.resource.d.a> {
    private static final b a_4 = new b();
    private static final a b = new a();
    private String h;
    private final com.bumptech.glide.load.e<com.bumptech.glide.load.c.g, Bitmap> c;
    private final com.bumptech.glide.load.e<InputStream, com.bumptech.glide.load.resource.c.b> d;
    private final com.bumptech.glide.load.b.a.c e;
    private final b f;
    private final a g;

    public c(com.bumptech.glide.load.e<com.bumptech.glide.load.c.g, Bitmap> streamBitmapDecoder, com.bumptech.glide.load.e<InputStream, com.bumptech.glide.load.resource.c.b> gifDecoder, com.bumptech.glide.load.b.a.c bitmapPool) {
        this(streamBitmapDecoder, gifDecoder, bitmapPool, a_4, b);
    }

    c(com.bumptech.glide.load.e<com.bumptech.glide.load.c.g, Bitmap> streamBitmapDecoder, com.bumptech.glide.load.e<InputStream, com.bumptech.glide.load.resource.c.b> gifDecoder, com.bumptech.glide.load.b.a.c bitmapPool, b headerParser, a streamOpener) {
        this.c = streamBitmapDecoder;
        this.d = gifDecoder;
        this.e = bitmapPool;
        this.f = headerParser;
        this.g = streamOpener;
    }

    private com.bumptech.glide.load.resource.d.a a(com.bumptech.glide.load.c.g source, int width, int height, byte[] bytes) throws IOException {
        // Reading the header needs the stream from source.a(). Without a stream, the bitmap
        // decoder alone is tried.
        if (source.a() != null) {
            return b(source, width, height, bytes);
        }
        return b(source, width, height);
    }

    /**
     * Returns null when the GIF decoder yields nothing, so the caller falls back to the bitmap
     * decoder.
     */
    private com.bumptech.glide.load.resource.d.a a(InputStream bis, int width, int height) throws IOException {
        l<com.bumptech.glide.load.resource.c.b> decoded = this.d.a(bis, width, height);
        if (decoded != null) {
            com.bumptech.glide.load.resource.c.b gifDrawable = decoded.b();
            // A single-frame GIF is handled as a plain bitmap
            if (gifDrawable.e() > 1) {
                return new com.bumptech.glide.load.resource.d.a(null, decoded);
            }
            com.bumptech.glide.load.resource.bitmap.c bitmapResource = new com.bumptech.glide.load.resource.bitmap.c(gifDrawable.b(), this.e);
            return new com.bumptech.glide.load.resource.d.a(bitmapResource, null);
        }
        return null;
    }

    private com.bumptech.glide.load.resource.d.a b(com.bumptech.glide.load.c.g source, int width, int height) throws IOException {
        l<Bitmap> bitmapResource = this.c.a(source, width, height);
        if (bitmapResource != null) {
            return new com.bumptech.glide.load.resource.d.a(bitmapResource, null);
        }
        return null;
    }

    private com.bumptech.glide.load.resource.d.a b(com.bumptech.glide.load.c.g fileLoader, int width, int height, byte[] bytes) throws IOException {
        // The buffer belongs to the pool and goes back to it once the public a() returns, so this
        // stream must not be used after that call.
        InputStream bis = this.g.a(fileLoader.a(), bytes);
        // Peek at the header to pick the decoder, then rewind
        bis.mark(2048);
        ImageHeaderParser.ImageType type = this.f.a(bis);
        // If the parser reads past the 2048-byte mark limit, reset() may throw instead of
        // rewinding.
        bis.reset();
        com.bumptech.glide.load.resource.d.a result = null;
        if (type == ImageHeaderParser.ImageType.GIF) {
            result = a(bis, width, height);
        }
        // Non-GIF types, and GIFs the GIF decoder rejects, are decoded as bitmaps from this same
        // stream.
        return result == null ? b(new com.bumptech.glide.load.c.g(bis, fileLoader.b()), width, height) : result;
    }

    @Override
    public l<com.bumptech.glide.load.resource.d.a> a(com.bumptech.glide.load.c.g source, int width, int height) throws IOException {
        com.bumptech.glide.load.resource.d.a result;
        com.bumptech.glide.h.a layersPool = com.bumptech.glide.h.a.a();
        // The buffer is returned in finally so it goes back to the pool even when decoding throws.
        byte[] bytes = layersPool.b();
        try {
            result = a(source, width, height, bytes);
        } finally {
            layersPool.a(bytes);
        }
        // Null when neither decoder produced a result.
        if (result != null) {
            return new com.bumptech.glide.load.resource.d.b(result);
        }
        return null;
    }

    @Override
    public String a() {
        // The id is the GIF decoder id followed by the bitmap decoder id. It is built on the first
        // call and cached.
        if (this.h == null) {
            this.h = this.d.a() + this.c.a();
        }
        return this.h;
    }

    /**
     * Default header parser. The package-private constructor accepts a replacement.
     */
    static class b {
        public ImageHeaderParser.ImageType a(InputStream is) throws IOException {
            return new ImageHeaderParser(is).b();
        }
    }

    /**
     * Default stream opener wrapping the source over the pooled buffer. The package-private
     * constructor accepts a replacement.
     */
    static class a {
        public InputStream a(InputStream is, byte[] buffer) {
            return new n(is, buffer);
        }
    }
}
