package com.bumptech.glide.load.resource.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.bumptech.glide.load.b.l;
import com.bumptech.glide.load.c.g;
import com.bumptech.glide.load.resource.bitmap.j;
import com.bumptech.glide.load.resource.c.b;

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
    private static final com.bumptech.glide.load.b.a.c POOL = new com.bumptech.glide.load.b.a.c();

    static class Dec<T, Z> implements com.bumptech.glide.load.e<T, Z> {
        final String id;
        final l<Z> out;
        int calls;
        int first;
        T seen;

        Dec(String id, l<Z> out) {
            this.id = id;
            this.out = out;
        }

        @Override
        public l<Z> a(T source, int width, int height) throws IOException {
            calls++;
            seen = source;
            InputStream in = source instanceof g ? ((g) source).a() : (InputStream) source;
            first = in == null ? -1 : in.read();
            return out;
        }

        @Override
        public String a() {
            return id;
        }
    }

    static class Enc<T> implements com.bumptech.glide.load.f<T> {
        final String id;
        final boolean ok;
        l<T> seen;

        Enc(String id, boolean ok) {
            this.id = id;
            this.ok = ok;
        }

        @Override
        public boolean a(l<T> data, OutputStream os) {
            seen = data;
            return ok;
        }

        @Override
        public String a() {
            return id;
        }
    }

    static class Tr<T> implements com.bumptech.glide.load.g<T> {
        final String id;
        final l<T> out;
        l<T> seen;

        Tr(String id, l<T> out) {
            this.id = id;
            this.out = out;
        }

        @Override
        public l<T> a(l<T> resource, int outWidth, int outHeight) {
            seen = resource;
            return out == null ? resource : out;
        }

        @Override
        public String a() {
            return id;
        }
    }

    private static Bitmap bmp() {
        return Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
    }

    private static l<Bitmap> bmpRes() {
        return new com.bumptech.glide.load.resource.bitmap.c(bmp(), POOL);
    }

    private static <T> l<T> res(T value) {
        return new l<T>() {
            @Override
            public T b() {
                return value;
            }

            @Override
            public int c() {
                return 7;
            }
        };
    }

    private static l<b> gifRes(int frames) {
        return res(new b(null, bmp(), frames));
    }

    private static l<a> wrap(l<Bitmap> bitmap, l<b> gif) {
        return new com.bumptech.glide.load.resource.d.b(new a(bitmap, gif));
    }

    private static g src(String header) {
        return new g(new ByteArrayInputStream(header.getBytes()), null);
    }

    @Test
    public void wrapperHoldsExactlyOneResourceAndGivesItsSize() {
        l<Bitmap> bitmap = bmpRes();
        l<b> gif = gifRes(3);
        assertThrows(IllegalArgumentException.class, () -> new a(bitmap, gif));
        assertThrows(IllegalArgumentException.class, () -> new a(null, null));
        assertEquals(4 * 3 * 4, new a(bitmap, null).a());
        assertEquals(7, new a(null, gif).a());
    }

    @Test
    public void decoderKeepsMultiFrameGifAndTurnsSingleFrameGifIntoItsFirstFrame() throws IOException {
        l<b> multi = gifRes(3);
        Dec<InputStream, b> gifDecoder = new Dec<>("GifDec", multi);
        Dec<g, Bitmap> bitmapDecoder = new Dec<>("BitmapDec", bmpRes());
        c decoder = new c(bitmapDecoder, gifDecoder, POOL);
        a out = decoder.a(src("GIF89a"), 10, 10).b();
        assertSame(multi, out.c());
        assertNull(out.b());
        assertEquals('G', gifDecoder.first);

        l<b> single = gifRes(1);
        out = new c(bitmapDecoder, new Dec<>("GifDec", single), POOL).a(src("GIF89a"), 10, 10).b();
        assertSame(single.b().b(), out.b().b());
        assertNull(out.c());
        assertEquals(0, bitmapDecoder.calls);
        assertEquals("GifDecBitmapDec", decoder.a());
    }

    @Test
    public void decoderFallsBackToBitmapDecoder() throws IOException {
        Dec<InputStream, b> gifDecoder = new Dec<>("GifDec", null);
        l<Bitmap> bitmap = bmpRes();
        Dec<g, Bitmap> bitmapDecoder = new Dec<>("BitmapDec", bitmap);
        c decoder = new c(bitmapDecoder, gifDecoder, POOL);
        assertSame(bitmap, decoder.a(src("GIF89a"), 10, 10).b().b());
        assertEquals(1, gifDecoder.calls);

        assertSame(bitmap, decoder.a(src("JFIF"), 10, 10).b().b());
        assertEquals('J', bitmapDecoder.first);
        g noStream = new g(null, null);
        assertSame(bitmap, decoder.a(noStream, 10, 10).b().b());
        assertSame(noStream, bitmapDecoder.seen);
        assertEquals(1, gifDecoder.calls);
        assertEquals(3, bitmapDecoder.calls);

        assertNull(new c(new Dec<>("BitmapDec", null), gifDecoder, POOL).a(src("GIF89a"), 10, 10));
    }

    @Test
    public void encoderPicksBitmapOrGifEncoderByContent() {
        Enc<Bitmap> bitmapEncoder = new Enc<>("BitmapEnc", true);
        Enc<b> gifEncoder = new Enc<>("GifEnc", false);
        d encoder = new d(bitmapEncoder, gifEncoder);
        OutputStream os = new ByteArrayOutputStream();
        l<Bitmap> bitmap = bmpRes();
        assertTrue(encoder.a(wrap(bitmap, null), os));
        assertSame(bitmap, bitmapEncoder.seen);
        assertNull(gifEncoder.seen);
        l<b> gif = gifRes(2);
        assertFalse(encoder.a(wrap(null, gif), os));
        assertSame(gif, gifEncoder.seen);
        assertEquals("BitmapEncGifEnc", encoder.a());
    }

    @Test
    public void transformationAppliesToHeldResourceAndKeepsUnchangedOne() {
        l<Bitmap> bitmap = bmpRes();
        l<Bitmap> bitmapOut = bmpRes();
        l<b> gif = gifRes(2);
        l<b> gifOut = gifRes(2);
        Tr<Bitmap> bitmapTr = new Tr<>("BitmapTr", bitmapOut);
        Tr<b> gifTr = new Tr<>("GifTr", gifOut);
        f transformation = new f(bitmapTr, gifTr);
        a out = transformation.a(wrap(bitmap, null), 5, 5).b();
        assertSame(bitmap, bitmapTr.seen);
        assertSame(bitmapOut, out.b());
        assertNull(out.c());
        out = transformation.a(wrap(null, gif), 5, 5).b();
        assertSame(gif, gifTr.seen);
        assertSame(gifOut, out.c());
        assertNull(out.b());

        l<a> in = wrap(bitmap, null);
        assertSame(in, new f(new Tr<>("BitmapTr", null), gifTr).a(in, 5, 5));
        assertEquals("BitmapTr", transformation.a());
    }

    @Test
    public void transcoderUsesBitmapTranscoderAndPassesGifDrawableThrough() {
        l<j> made = res(new j(null, bmp()));
        Object[] seen = new Object[1];
        com.bumptech.glide.load.resource.e.a transcoder = new com.bumptech.glide.load.resource.e.a(
                new com.bumptech.glide.load.resource.e.c<Bitmap, j>() {
                    @Override
                    public l<j> a(l<Bitmap> toTranscode) {
                        seen[0] = toTranscode;
                        return made;
                    }

                    @Override
                    public String a() {
                        return "BitmapTc";
                    }
                });
        l<Bitmap> bitmap = bmpRes();
        assertSame(made.b(), transcoder.a(wrap(bitmap, null)).b());
        assertSame(bitmap, seen[0]);
        l<b> gif = gifRes(2);
        assertSame(gif.b(), transcoder.a(wrap(null, gif)).b());
    }
}
