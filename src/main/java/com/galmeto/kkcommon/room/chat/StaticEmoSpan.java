/*
 * Draws an emo tag as a still image decoded once from "kktv/emo_static". The constructor builds
 * the drawable and getDrawable returns that same instance on every call, so draw does no loading.
 * Unlike AnimatedEmoSpan, it needs no attached view and schedules no redraws.
 */
package com.galmeto.kkcommon.room.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import com.galmeto.kkcommon.StoragePaths;

import java.io.IOException;
import java.io.InputStream;

public class StaticEmoSpan extends DynamicDrawableSpan {

    private final static String TAG = StaticEmoSpan.class.getSimpleName();
    private Drawable drawable;

    public StaticEmoSpan(Context context, String emoName) {

        try {

            // Tag "[x_smile]" opens "kktv/emo_static/smile.gif", and the stream is closed even if
            // decoding throws.
            String emoFile = emoName.replace ("[x_","").replace("]","");
            emoFile = emoFile + ".gif";
            InputStream in = context.getAssets().open("kktv/emo_static/" + emoFile);
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            // Uses the same side as AnimatedEmoSpan, 44 px at density 2.0; the drawable's bounds
            // set the drawn size.
            int w = (int) (StoragePaths.density * 18.666666f * 1.2f);
            int h = (int) (StoragePaths.density * 18.666666f * 1.2f);
            if (bitmap.getWidth() != w || bitmap.getHeight() != h) {
                Bitmap.createScaledBitmap(bitmap, w, h, true);
            }
            drawable = new BitmapDrawable(bitmap);
            drawable.setBounds(0, 0, w, h);
        } catch (IOException e) {
            e.printStackTrace();
            drawable = new ColorDrawable(Color.WHITE);
            drawable.setBounds(0, 0, (int)(StoragePaths.density * 19f), (int)(StoragePaths.density * 19f));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            drawable = new ColorDrawable(Color.WHITE);
            drawable.setBounds(0, 0, (int)(StoragePaths.density * 19f), (int)(StoragePaths.density * 19f));
        }
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {

        Drawable drawable = getDrawable();
        canvas.save();
        // Aligns the drawable's bottom with the line bottom, lifted by the font descent under
        // ALIGN_BASELINE.
        int translateY = bottom - drawable.getBounds().bottom;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            translateY -= paint.getFontMetricsInt().descent;
        }

        canvas.translate(x, translateY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }
}
