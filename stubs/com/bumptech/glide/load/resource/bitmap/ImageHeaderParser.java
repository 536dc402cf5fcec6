// Stand-in for Glide's image header parser: tells a GIF from anything else.
package com.bumptech.glide.load.resource.bitmap;

import java.io.IOException;
import java.io.InputStream;

public class ImageHeaderParser {
    private static final String GIF_SIGNATURE = "GIF8";
    private final InputStream a;

    public ImageHeaderParser(InputStream is) {
        this.a = is;
    }

    /**
     * Reads at most the four signature bytes.
     */
    public ImageType b() throws IOException {
        for (int i = 0; i < GIF_SIGNATURE.length(); i++) {
            if (this.a.read() != GIF_SIGNATURE.charAt(i)) {
                return ImageType.UNKNOWN;
            }
        }
        return ImageType.GIF;
    }

    public enum ImageType {
        GIF,
        UNKNOWN
    }
}
