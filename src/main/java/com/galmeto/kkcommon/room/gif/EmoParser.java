package com.galmeto.kkcommon.room.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;

import com.galmeto.kkcommon.util.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes a GIF stream into frames on its own thread. The frame delays are read from the GIF's
 * graphic control blocks, and each frame is drawn by android.graphics.Movie at its start time.
 * Failure codes: 1 the stream could not be read, 2 the data is not a GIF with frames.
 */
public final class EmoParser extends Thread {
    private static final String TAG = EmoParser.class.getSimpleName();
    /** Used when a frame gives no delay, as browsers do. */
    private static final int DEFAULT_DELAY = 100;

    private final InputStream in;
    private final EmoLoadCallback callback;

    public EmoParser(InputStream in, EmoLoadCallback callback) {
        this.in = in;
        this.callback = callback;
    }

    @Override
    public void run() {
        byte[] data;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            data = out.toByteArray();
        } catch (IOException e) {
            DebugLog.logError(TAG, "read failed: " + e);
            callback.onParseFailed(1);
            return;
        } finally {
            try {
                in.close();
            } catch (IOException ignore) {
            }
        }
        List<Integer> delays = readDelays(data);
        Movie movie = delays.isEmpty() ? null : Movie.decodeByteArray(data, 0, data.length);
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            callback.onParseFailed(2);
            return;
        }
        List<EmoFrame> frames = new ArrayList<EmoFrame>();
        int time = 0;
        for (int delay : delays) {
            Bitmap bitmap = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888);
            movie.setTime(time);
            movie.draw(new Canvas(bitmap), 0, 0);
            frames.add(new EmoFrame(bitmap, delay));
            time += delay;
        }
        callback.onParseComplete(frames);
    }

    /**
     * One delay per image in the stream, in milliseconds. Returns an empty list for data that is
     * not a GIF.
     */
    static List<Integer> readDelays(byte[] data) {
        List<Integer> delays = new ArrayList<Integer>();
        if (data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
            return delays;
        }
        int pos = 13;
        // global colour table: 3 * 2^(n+1) bytes when flagged in the screen descriptor
        if ((data[10] & 0x80) != 0) {
            pos += 3 << ((data[10] & 7) + 1);
        }
        int delay = DEFAULT_DELAY;
        while (pos < data.length) {
            int block = data[pos++] & 0xff;
            if (block == 0x21 && pos < data.length) {
                int label = data[pos++] & 0xff;
                // graphic control extension: size 4, flags, delay in 1/100 s (little endian)
                if (label == 0xf9 && pos + 4 < data.length) {
                    int centis = (data[pos + 2] & 0xff) | ((data[pos + 3] & 0xff) << 8);
                    delay = centis > 0 ? centis * 10 : DEFAULT_DELAY;
                }
                pos = skipSubBlocks(data, pos);
            } else if (block == 0x2c) {
                if (pos + 9 > data.length) {
                    break;
                }
                int flags = data[pos + 8] & 0xff;
                pos += 9;
                if ((flags & 0x80) != 0) {
                    pos += 3 << ((flags & 7) + 1);
                }
                // LZW minimum code size, then the image data sub-blocks
                pos = skipSubBlocks(data, pos + 1);
                delays.add(delay);
                delay = DEFAULT_DELAY;
            } else {
                // 0x3b is the trailer; anything else ends the parse too
                break;
            }
        }
        return delays;
    }

    private static int skipSubBlocks(byte[] data, int pos) {
        while (pos < data.length) {
            int size = data[pos++] & 0xff;
            if (size == 0) {
                break;
            }
            pos += size;
        }
        return pos;
    }
}
