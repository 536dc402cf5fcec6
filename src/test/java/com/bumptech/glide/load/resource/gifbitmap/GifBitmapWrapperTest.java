/*
 * Robolectric tests for the wrapper, its decoder, encoder, transformation and transcoder, using
 * small hand-written doubles that record what they were given. Dec reads the first byte of
 * whatever stream it receives, which lets tests prove the stream was rewound after the header
 * check. Enc and Tr record their input, and Resource and GifDrawable are Mockito mocks with fixed
 * answers.
 */
package com.bumptech.glide.load.resource.gifbitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import android.graphics.Bitmap;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.model.ImageVideoWrapper;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.transcode.GifBitmapWrapperDrawableTranscoder;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class GifBitmapWrapperTest {
    /**
     * Passed wherever a BitmapPool is needed; no test here checks pooling.
     */
    private static final BitmapPoolAdapter POOL = new BitmapPoolAdapter();

    static class Dec<T, Z> implements ResourceDecoder<T, Z> {
        final String id;
        final Resource<Z> out;
        int calls;
        int first;
        T seen;

        Dec(String id, Resource<Z> out) {
            this.id = id;
            this.out = out;
        }

        @Override
        public Resource<Z> decode(T source, int width, int height) throws IOException {
            calls++;
            seen = source;
            // Handles both decoder kinds: the bitmap decoder gets an ImageVideoWrapper, the GIF
            // decoder a bare InputStream.
            InputStream in = source instanceof ImageVideoWrapper ? ((ImageVideoWrapper) source).getStream() : (InputStream) source;
            // Reading one byte consumes it, so a check like first == 'G' shows the stream started
            // at the header's first byte; -1 marks a source with no stream.
            first = in == null ? -1 : in.read();
            return out;
        }

        @Override
        public String getId() {
            return id;
        }
    }

    static class Enc<T> implements ResourceEncoder<T> {
        final String id;
        final boolean ok;
        Resource<T> seen;

        Enc(String id, boolean ok) {
            this.id = id;
            this.ok = ok;
        }

        @Override
        public boolean encode(Resource<T> data, OutputStream os) {
            seen = data;
            return ok;
        }

        @Override
        public String getId() {
            return id;
        }
    }

    static class Tr<T> implements Transformation<T> {
        final String id;
        final Resource<T> out;
        Resource<T> seen;

        Tr(String id, Resource<T> out) {
            this.id = id;
            this.out = out;
        }

        @Override
        public Resource<T> transform(Resource<T> resource, int outWidth, int outHeight) {
            seen = resource;
            // A null out makes this an identity transformation, used to check that an unchanged
            // resource comes back as the same object.
            return out == null ? resource : out;
        }

        @Override
        public String getId() {
            return id;
        }
    }

    /**
     * 4 by 3 at 4 bytes per ARGB_8888 pixel, which gives the 48 the size test expects.
     */
    private static Bitmap bmp() {
        return Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
    }

    private static Resource<Bitmap> bmpRes() {
        return new BitmapResource(bmp(), POOL);
    }

    private static <T> Resource<T> res(T value) {
        Resource<T> resource = mock(Resource.class);
        when(resource.get()).thenReturn(value);
        // Fixed at 7 so a GIF-backed wrapper's size can be told apart from the bitmap's 48.
        when(resource.getSize()).thenReturn(7);
        return resource;
    }

    private static Resource<GifDrawable> gifRes(int frames) {
        GifDrawable gif = mock(GifDrawable.class);
        when(gif.getFrameCount()).thenReturn(frames);
        // bmp() is evaluated once while stubbing, so every getFirstFrame() call returns the same
        // Bitmap, which lets the decoder test compare by identity.
        when(gif.getFirstFrame()).thenReturn(bmp());
        return res(gif);
    }

    private static Resource<GifBitmapWrapper> wrap(Resource<Bitmap> bitmap, Resource<GifDrawable> gif) {
        return new GifBitmapWrapperResource(new GifBitmapWrapper(bitmap, gif));
    }

    private static ImageVideoWrapper src(String header) {
        // The file descriptor is null, so only the stream path of the decoder is exercised.
        return new ImageVideoWrapper(new ByteArrayInputStream(header.getBytes()), null);
    }

    @Test
    public void wrapperHoldsExactlyOneResourceAndGivesItsSize() {
        Resource<Bitmap> bitmap = bmpRes();
        Resource<GifDrawable> gif = gifRes(3);
        assertThrows(IllegalArgumentException.class, () -> new GifBitmapWrapper(bitmap, gif));
        assertThrows(IllegalArgumentException.class, () -> new GifBitmapWrapper(null, null));
        // 4 * 3 * 4 = 48 comes from BitmapResource's size of the 4 by 3 bitmap; the GIF case gets
        // the mocked 7.
        assertEquals(4 * 3 * 4, new GifBitmapWrapper(bitmap, null).getSize());
        assertEquals(7, new GifBitmapWrapper(null, gif).getSize());
    }

    @Test
    public void decoderKeepsMultiFrameGifAndTurnsSingleFrameGifIntoItsFirstFrame() throws IOException {
        Resource<GifDrawable> multi = gifRes(3);
        Dec<InputStream, GifDrawable> gifDecoder = new Dec<>("GifDec", multi);
        Dec<ImageVideoWrapper, Bitmap> bitmapDecoder = new Dec<>("BitmapDec", bmpRes());
        GifBitmapWrapperResourceDecoder decoder = new GifBitmapWrapperResourceDecoder(bitmapDecoder, gifDecoder, POOL);
        // GIF89a is the GIF signature, so the header parser sends the stream to the GIF decoder,
        // and three frames keep the result as a GIF.
        GifBitmapWrapper out = decoder.decode(src("GIF89a"), 10, 10).get();
        assertSame(multi, out.getGifResource());
        assertNull(out.getBitmapResource());
        // 'G' means the GIF decoder read from the start of the stream after the header peek.
        assertEquals('G', gifDecoder.first);

        Resource<GifDrawable> single = gifRes(1);
        out = new GifBitmapWrapperResourceDecoder(bitmapDecoder, new Dec<>("GifDec", single), POOL).decode(src("GIF89a"), 10, 10).get();
        // A one-frame GIF comes back as a bitmap wrapping exactly the mocked first frame.
        assertSame(single.get().getFirstFrame(), out.getBitmapResource().get());
        assertNull(out.getGifResource());
        // Zero calls confirms the single-frame case never falls through to the bitmap decoder.
        assertEquals(0, bitmapDecoder.calls);
        assertEquals("GifDecBitmapDec", decoder.getId());
    }

    @Test
    public void decoderFallsBackToBitmapDecoder() throws IOException {
        Dec<InputStream, GifDrawable> gifDecoder = new Dec<>("GifDec", null);
        Resource<Bitmap> bitmap = bmpRes();
        Dec<ImageVideoWrapper, Bitmap> bitmapDecoder = new Dec<>("BitmapDec", bitmap);
        GifBitmapWrapperResourceDecoder decoder = new GifBitmapWrapperResourceDecoder(bitmapDecoder, gifDecoder, POOL);
        // The GIF decoder returns null here, so the same buffered stream is handed to the bitmap
        // decoder.
        assertSame(bitmap, decoder.decode(src("GIF89a"), 10, 10).get().getBitmapResource());
        assertEquals(1, gifDecoder.calls);

        assertSame(bitmap, decoder.decode(src("JFIF"), 10, 10).get().getBitmapResource());
        // A non-GIF header skips the GIF decoder, and 'J' shows the bitmap decoder also starts at
        // byte zero.
        assertEquals('J', bitmapDecoder.first);
        ImageVideoWrapper noStream = new ImageVideoWrapper(null, null);
        assertSame(bitmap, decoder.decode(noStream, 10, 10).get().getBitmapResource());
        // With no stream, the original source object is passed straight through instead of being
        // rewrapped.
        assertSame(noStream, bitmapDecoder.seen);
        // Still one GIF call after three decodes: only the first GIF89a source reached the GIF
        // decoder.
        assertEquals(1, gifDecoder.calls);
        // One bitmap call each for the rejected GIF, the JFIF source and the stream-less source.
        assertEquals(3, bitmapDecoder.calls);

        // With both decoders returning null, decode() itself returns null instead of an empty
        // wrapper.
        assertNull(new GifBitmapWrapperResourceDecoder(new Dec<>("BitmapDec", null), gifDecoder, POOL).decode(src("GIF89a"), 10, 10));
    }

    @Test
    public void encoderPicksBitmapOrGifEncoderByContent() {
        Enc<Bitmap> bitmapEncoder = new Enc<>("BitmapEnc", true);
        Enc<GifDrawable> gifEncoder = new Enc<>("GifEnc", false);
        GifBitmapWrapperResourceEncoder encoder = new GifBitmapWrapperResourceEncoder(bitmapEncoder, gifEncoder);
        OutputStream os = new ByteArrayOutputStream();
        Resource<Bitmap> bitmap = bmpRes();
        // The bitmap encoder's true is passed back, and the GIF encoder is never called.
        assertTrue(encoder.encode(wrap(bitmap, null), os));
        assertSame(bitmap, bitmapEncoder.seen);
        assertNull(gifEncoder.seen);
        Resource<GifDrawable> gif = gifRes(2);
        // The GIF encoder's false is returned just as directly.
        assertFalse(encoder.encode(wrap(null, gif), os));
        assertSame(gif, gifEncoder.seen);
        // Encoder ids join in bitmap-then-GIF order, the reverse of the decoder's GIF-then-bitmap
        // order.
        assertEquals("BitmapEncGifEnc", encoder.getId());
    }

    @Test
    public void transformationAppliesToHeldResourceAndKeepsUnchangedOne() {
        Resource<Bitmap> bitmap = bmpRes();
        Resource<Bitmap> bitmapOut = bmpRes();
        Resource<GifDrawable> gif = gifRes(2);
        Resource<GifDrawable> gifOut = gifRes(2);
        Tr<Bitmap> bitmapTr = new Tr<>("BitmapTr", bitmapOut);
        Tr<GifDrawable> gifTr = new Tr<>("GifTr", gifOut);
        // The package-private constructor lets the test supply its own GIF transformation instead
        // of one derived from bitmapTr.
        GifBitmapWrapperTransformation transformation = new GifBitmapWrapperTransformation(bitmapTr, gifTr);
        GifBitmapWrapper out = transformation.transform(wrap(bitmap, null), 5, 5).get();
        assertSame(bitmap, bitmapTr.seen);
        // A delegate returning a different resource yields a new wrapper holding that output.
        assertSame(bitmapOut, out.getBitmapResource());
        assertNull(out.getGifResource());
        out = transformation.transform(wrap(null, gif), 5, 5).get();
        assertSame(gif, gifTr.seen);
        assertSame(gifOut, out.getGifResource());
        assertNull(out.getBitmapResource());

        Resource<GifBitmapWrapper> in = wrap(bitmap, null);
        // When the delegate hands back its input, transform() returns the very same outer
        // resource.
        assertSame(in, new GifBitmapWrapperTransformation(new Tr<>("BitmapTr", null), gifTr).transform(in, 5, 5));
        assertEquals("BitmapTr", transformation.getId());
    }

    @Test
    public void transcoderUsesBitmapTranscoderAndPassesGifDrawableThrough() {
        // A mocked resource around a real GlideBitmapDrawable, returned by the inline bitmap
        // transcoder below.
        Resource<GlideBitmapDrawable> made = res(new GlideBitmapDrawable(null, bmp()));
        // A one-element array lets the anonymous class record its argument, since a captured local
        // cannot be reassigned from inside it.
        Object[] seen = new Object[1];
        GifBitmapWrapperDrawableTranscoder transcoder = new GifBitmapWrapperDrawableTranscoder(
                new ResourceTranscoder<Bitmap, GlideBitmapDrawable>() {
                    @Override
                    public Resource<GlideBitmapDrawable> transcode(Resource<Bitmap> toTranscode) {
                        seen[0] = toTranscode;
                        return made;
                    }

                    @Override
                    public String getId() {
                        return "BitmapTc";
                    }
                });
        Resource<Bitmap> bitmap = bmpRes();
        assertSame(made.get(), transcoder.transcode(wrap(bitmap, null)).get());
        assertSame(bitmap, seen[0]);
        Resource<GifDrawable> gif = gifRes(2);
        // The GIF branch returns the wrapper's own GIF resource, so get() yields the mocked
        // GifDrawable itself.
        assertSame(gif.get(), transcoder.transcode(wrap(null, gif)).get());
    }
}
