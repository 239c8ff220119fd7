/*
 * Robolectric shadow for android.graphics.Movie that handles single-frame GIFs. decodeStream keeps
 * the whole file on the new Movie's shadow, width and height read the GIF header, and draw decodes
 * the image through BitmapFactory on each call.
 */
package com.host;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The device's GIF movie decoder, which Robolectric lacks: decodes one-frame GIFs (size from the
 * header, the frame through BitmapFactory).
 */
@Implements(Movie.class)
public class ShadowGifMovie {
    private byte[] gif;

    @Implementation
    protected static Movie decodeStream(InputStream is) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = is.read(buffer)) != -1) {
            bytes.write(buffer, 0, read);
        }
        byte[] data = bytes.toByteArray();
        // Input under 10 bytes or without the GIF signature yields null, which also keeps the
        // header reads in width and height in bounds.
        if (data.length < 10 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
            return null;
        }
        Movie movie = ReflectionHelpers.callConstructor(Movie.class, ReflectionHelpers.ClassParameter.from(long.class, 1L));
        ((ShadowGifMovie) Shadow.extract(movie)).gif = data;
        return movie;
    }

    @Implementation
    protected int width() {
        // The header stores the logical screen width little-endian at bytes 6 and 7: bytes 0x40
        // and 0x01 give 64 + 256 = 320.
        return (gif[6] & 0xff) | (gif[7] & 0xff) << 8;
    }

    @Implementation
    protected int height() {
        return (gif[8] & 0xff) | (gif[9] & 0xff) << 8;
    }

    @Implementation
    protected int duration() {
        return 0; // one frame
    }

    @Implementation
    protected boolean setTime(int time) {
        return false;
    }

    @Implementation
    protected void draw(Canvas canvas, float x, float y, Paint paint) {
        // The file is decoded again on every draw, and a file BitmapFactory cannot decode draws
        // nothing.
        Bitmap frame = BitmapFactory.decodeByteArray(gif, 0, gif.length);
        if (frame != null) {
            canvas.drawBitmap(frame, x, y, paint);
        }
    }

    @Implementation
    protected void finalize() {
    }
}
