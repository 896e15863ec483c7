/*
 * Stand-in for an image loading library's entry class under its shortened name (com.a.a.h_2): not
 * the library. h_2.a(context) or h_2.b(context) starts a request; a(url) names the image (an http(s)
 * URL or a file path), j() asks for a bitmap, a(resId) a placeholder, a(width, height) a size to
 * decode down to; a(imageView) or a(target) shows the placeholder and loads the image on a worker
 * thread, handing the bitmap over on the main thread. A failed load leaves the placeholder.
 */
package com.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class h_2 {

    private String url;
    private int placeholder;
    private int width;
    private int height;

    private h_2() {
    }

    public static h_2 a(Context context) {
        return new h_2();
    }

    public static h_2 b(Context context) {
        return new h_2();
    }

    public h_2 a(String url) {
        this.url = url;
        return this;
    }

    public h_2 j() {
        return this;
    }

    public h_2 a(int placeholderResId) {
        this.placeholder = placeholderResId;
        return this;
    }

    public h_2 a(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public void a(final ImageView view) {
        if (placeholder != 0) {
            view.setImageResource(placeholder);
        }
        load(new BitmapTarget() {
            @Override
            public void onResourceReady(Bitmap resource) {
                view.setImageBitmap(resource);
            }
        });
    }

    public void a(BitmapTarget target) {
        load(target);
    }

    private void load(final BitmapTarget target) {
        final String source = url;
        if (source == null || source.length() == 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                try {
                    bitmap = decode(read(source));
                } catch (IOException e) {
                    Log.w("h_2", "load failed: " + source + " " + e);
                    return;
                }
                if (bitmap != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            target.onResourceReady(bitmap);
                        }
                    });
                }
            }
        }, "h_2").start();
    }

    private static byte[] read(String source) throws IOException {
        InputStream in = source.startsWith("http://") || source.startsWith("https://")
                ? new URL(source).openStream() : new FileInputStream(source);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private Bitmap decode(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (width > 0 && height > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
