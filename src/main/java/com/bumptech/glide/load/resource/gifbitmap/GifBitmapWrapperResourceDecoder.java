/*
 * Turns an ImageVideoWrapper into a GifBitmapWrapperResource. The public decode() borrows a byte
 * buffer from ByteArrayPool, the private decode() checks for a stream, and decodeStream() wraps
 * that stream over the buffer, reads the header and rewinds. A GIF header goes to
 * decodeGifWrapper(), which keeps multi-frame GIFs and turns one-frame GIFs into a bitmap. Every
 * other header, and any GIF the GIF decoder turns down, goes to decodeBitmapWrapper(). The buffer
 * must stay borrowed for the whole decode, which is why its release sits in the public method's
 * finally block.
 */
package com.bumptech.glide.load.resource.gifbitmap;

import android.graphics.Bitmap;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.model.ImageVideoWrapper;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.ImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.util.ByteArrayPool;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a source into a wrapper holding either a bitmap or a multi-frame GIF, choosing the
 * decoder by reading the image header.
 */
public class GifBitmapWrapperResourceDecoder implements ResourceDecoder<ImageVideoWrapper, GifBitmapWrapper> {
    /**
     * Shared by every instance built through the public constructor; neither default holds fields,
     * so sharing them carries no state between decodes.
     */
    private static final ImageTypeParser DEFAULT_PARSER = new ImageTypeParser();
    private static final BufferedStreamFactory DEFAULT_STREAM_FACTORY = new BufferedStreamFactory();
    /**
     * Not final because getId() fills it in on first use.
     */
    private String id;
    private final ResourceDecoder<ImageVideoWrapper, Bitmap> bitmapDecoder;
    private final ResourceDecoder<InputStream, GifDrawable> gifDecoder;
    private final BitmapPool bitmapPool;
    private final ImageTypeParser parser;
    private final BufferedStreamFactory streamFactory;

    public GifBitmapWrapperResourceDecoder(ResourceDecoder<ImageVideoWrapper, Bitmap> streamBitmapDecoder, ResourceDecoder<InputStream, GifDrawable> gifDecoder, BitmapPool bitmapPool) {
        this(streamBitmapDecoder, gifDecoder, bitmapPool, DEFAULT_PARSER, DEFAULT_STREAM_FACTORY);
    }

    /**
     * Stores its arguments only; nothing is read or decoded until decode() is called.
     */
    GifBitmapWrapperResourceDecoder(ResourceDecoder<ImageVideoWrapper, Bitmap> streamBitmapDecoder, ResourceDecoder<InputStream, GifDrawable> gifDecoder, BitmapPool bitmapPool, ImageTypeParser headerParser, BufferedStreamFactory streamOpener) {
        this.bitmapDecoder = streamBitmapDecoder;
        this.gifDecoder = gifDecoder;
        this.bitmapPool = bitmapPool;
        this.parser = headerParser;
        this.streamFactory = streamOpener;
    }

    private GifBitmapWrapper decode(ImageVideoWrapper source, int width, int height, byte[] bytes) throws IOException {
        // Reading the header needs the stream from source.getStream(). Without a stream, the
        // bitmap decoder alone is tried.
        if (source.getStream() != null) {
            return decodeStream(source, width, height, bytes);
        }
        return decodeBitmapWrapper(source, width, height);
    }

    /**
     * Returns null when the GIF decoder yields nothing, so the caller falls back to the bitmap
     * decoder.
     */
    private GifBitmapWrapper decodeGifWrapper(InputStream bis, int width, int height) throws IOException {
        // The GIF decoder reads from the rewound buffered stream, so it sees the header bytes
        // again from the first byte.
        Resource<GifDrawable> decoded = this.gifDecoder.decode(bis, width, height);
        if (decoded != null) {
            GifDrawable gifDrawable = decoded.get();
            // A single-frame GIF is handled as a plain bitmap
            if (gifDrawable.getFrameCount() > 1) {
                return new GifBitmapWrapper(null, decoded);
            }
            // Only the first frame survives on this path, and the result is a bitmap wrapper, so
            // encoders and transcoders treat a one-frame GIF like any still image.
            BitmapResource bitmapResource = new BitmapResource(gifDrawable.getFirstFrame(), this.bitmapPool);
            return new GifBitmapWrapper(bitmapResource, null);
        }
        return null;
    }

    private GifBitmapWrapper decodeBitmapWrapper(ImageVideoWrapper source, int width, int height) throws IOException {
        // A null from the bitmap decoder is passed up as null, and the public decode() then
        // returns null too.
        Resource<Bitmap> bitmapResource = this.bitmapDecoder.decode(source, width, height);
        if (bitmapResource != null) {
            return new GifBitmapWrapper(bitmapResource, null);
        }
        return null;
    }

    private GifBitmapWrapper decodeStream(ImageVideoWrapper source, int width, int height, byte[] bytes) throws IOException {
        // The buffer belongs to the pool and goes back to it once the public decode() returns, so
        // this stream must not be used after that call.
        InputStream bis = this.streamFactory.build(source.getStream(), bytes);
        // Peek at the header to pick the decoder, then rewind
        bis.mark(2048);
        // For example a stream beginning with the bytes GIF89a yields ImageType.GIF here; any
        // other type skips the GIF decoder entirely.
        ImageHeaderParser.ImageType type = this.parser.parse(bis);
        // If the parser reads past the 2048-byte mark limit, reset() may throw instead of
        // rewinding.
        bis.reset();
        GifBitmapWrapper result = null;
        if (type == ImageHeaderParser.ImageType.GIF) {
            result = decodeGifWrapper(bis, width, height);
        }
        // Non-GIF types, and GIFs the GIF decoder rejects, are decoded as bitmaps from this same
        // stream.
        return result == null ? decodeBitmapWrapper(new ImageVideoWrapper(bis, source.getFileDescriptor()), width, height) : result;
    }

    @Override
    public Resource<GifBitmapWrapper> decode(ImageVideoWrapper source, int width, int height) throws IOException {
        GifBitmapWrapper result;
        // One pooled buffer backs the buffered stream for this whole call.
        ByteArrayPool byteArrayPool = ByteArrayPool.get();
        // The buffer is returned in finally so it goes back to the pool even when decoding throws.
        byte[] bytes = byteArrayPool.getBytes();
        try {
            // Any IOException from the parser or either decoder propagates to the caller, after
            // the finally block has released the buffer.
            result = decode(source, width, height, bytes);
        } finally {
            byteArrayPool.releaseBytes(bytes);
        }
        // Null when neither decoder produced a result.
        if (result != null) {
            // Wrapped so the result matches this decoder's Resource<GifBitmapWrapper> return type.
            return new GifBitmapWrapperResource(result);
        }
        return null;
    }

    @Override
    public String getId() {
        // The id is the GIF decoder id followed by the bitmap decoder id. It is built on the first
        // call and cached.
        if (this.id == null) {
            this.id = this.gifDecoder.getId() + this.bitmapDecoder.getId();
        }
        return this.id;
    }

    /**
     * Default header parser. The package-private constructor accepts a replacement.
     */
    static class ImageTypeParser {
        public ImageHeaderParser.ImageType parse(InputStream is) throws IOException {
            // A new ImageHeaderParser is built for each call and reads from the given stream,
            // which is why decodeStream() marks before and resets after.
            return new ImageHeaderParser(is).getType();
        }
    }

    /**
     * Default stream opener wrapping the source over the pooled buffer. The package-private
     * constructor accepts a replacement.
     */
    static class BufferedStreamFactory {
        public InputStream build(InputStream is, byte[] buffer) {
            // The returned stream uses the supplied pooled array as its buffer, tying its lifetime
            // to the borrow in the public decode().
            return new RecyclableBufferedInputStream(is, buffer);
        }
    }
}
