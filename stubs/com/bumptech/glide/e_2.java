// Stand-in for Glide's entry point: loads a picture resource into an ImageView, synchronously,
// through the GIF-or-bitmap decoder and the drawable transcoder.
package com.bumptech.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.b.l;
import com.bumptech.glide.load.resource.bitmap.j;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class e_2 {
    private static final com.bumptech.glide.load.b.a.c POOL = new com.bumptech.glide.load.b.a.c();
    private final Context a;

    private e_2(Context context) {
        this.a = context;
    }

    public static e_2 b(Context context) {
        return new e_2(context);
    }

    public Request a(Integer resId) {
        return new Request(this.a.getResources(), resId.intValue());
    }

    public static class Request {
        private final Resources a;
        private final int b;

        Request(Resources res, int resId) {
            this.a = res;
            this.b = resId;
        }

        /**
         * Decodes the resource and sets it on the view. A picture that cannot be decoded clears
         * the view.
         */
        public void a(ImageView view) {
            Drawable drawable = null;
            InputStream is = this.a.openRawResource(this.b);
            try {
                l<com.bumptech.glide.load.resource.d.a> decoded = new com.bumptech.glide.load.resource.d.c(new StreamBitmapDecoder(), new GifDecoder(this.a), POOL)
                        .a(new com.bumptech.glide.load.c.g(is, null), view.getWidth(), view.getHeight());
                if (decoded != null) {
                    drawable = new com.bumptech.glide.load.resource.e.a(new BitmapTranscoder(this.a)).a(decoded).b();
                }
            } catch (IOException e) {
                // Left cleared
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            view.setImageDrawable(drawable);
        }
    }

    private static class Res<T> implements l<T> {
        private final T a;
        private final int b;

        Res(T value, int size) {
            this.a = value;
            this.b = size;
        }

        @Override
        public T b() {
            return this.a;
        }

        @Override
        public int c() {
            return this.b;
        }
    }

    private static class StreamBitmapDecoder implements com.bumptech.glide.load.e<com.bumptech.glide.load.c.g, Bitmap> {
        @Override
        public l<Bitmap> a(com.bumptech.glide.load.c.g source, int width, int height) {
            Bitmap bitmap = BitmapFactory.decodeStream(source.a());
            return bitmap == null ? null : new com.bumptech.glide.load.resource.bitmap.c(bitmap, POOL);
        }

        @Override
        public String a() {
            return "StreamBitmapDecoder";
        }
    }

    private static class GifDecoder implements com.bumptech.glide.load.e<InputStream, com.bumptech.glide.load.resource.c.b> {
        private final Resources a;

        GifDecoder(Resources res) {
            this.a = res;
        }

        @Override
        public l<com.bumptech.glide.load.resource.c.b> a(InputStream source, int width, int height) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int read;
            while ((read = source.read(chunk)) != -1) {
                out.write(chunk, 0, read);
            }
            byte[] data = out.toByteArray();
            int frames = countFrames(data);
            // BitmapFactory decodes a GIF's first frame
            Bitmap firstFrame = frames > 0 ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
            if (firstFrame == null) {
                return null;
            }
            return new Res<com.bumptech.glide.load.resource.c.b>(new com.bumptech.glide.load.resource.c.b(this.a, firstFrame, frames), firstFrame.getByteCount());
        }

        @Override
        public String a() {
            return "GifDecoder";
        }

        /**
         * Walks the GIF's blocks after the header and screen descriptor, counting image
         * descriptors, until the trailer, an unknown block or the end of the data.
         */
        static int countFrames(byte[] data) {
            if (data.length < 13) {
                return 0;
            }
            int pos = 13;
            pos += colorTableSize(data[10]);
            int frames = 0;
            while (pos < data.length) {
                int block = data[pos++] & 0xff;
                if (block == 0x21) {
                    // Extension: label byte, then sub-blocks
                    pos = skipSubBlocks(data, pos + 1);
                } else if (block == 0x2c) {
                    // Image descriptor: 9 bytes, optional local colour table, LZW code size,
                    // then sub-blocks
                    if (pos + 9 > data.length) {
                        break;
                    }
                    pos += 9 + colorTableSize(data[pos + 8]);
                    pos = skipSubBlocks(data, pos + 1);
                    frames++;
                } else {
                    break;
                }
            }
            return frames;
        }

        private static int colorTableSize(byte packed) {
            return (packed & 0x80) != 0 ? 3 << ((packed & 0x07) + 1) : 0;
        }

        private static int skipSubBlocks(byte[] data, int pos) {
            while (pos < data.length) {
                int size = data[pos] & 0xff;
                pos += size + 1;
                if (size == 0) {
                    break;
                }
            }
            return pos;
        }
    }

    private static class BitmapTranscoder implements com.bumptech.glide.load.resource.e.c<Bitmap, j> {
        private final Resources a;

        BitmapTranscoder(Resources res) {
            this.a = res;
        }

        @Override
        public l<j> a(l<Bitmap> toTranscode) {
            return new Res<j>(new j(this.a, toTranscode.b()), toTranscode.c());
        }

        @Override
        public String a() {
            return "BitmapTranscoder";
        }
    }
}
