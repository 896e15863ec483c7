/*
 * Draws an emo tag inside chat text as an animated image that steps through decoded frames. The
 * constructor takes the frame list from the shared EmoCache group "emo" or, on a miss, opens the
 * GIF asset and hands it to EmoParser, whose result arrives in onParseComplete. Until frames
 * exist, or while no ChatItemView is attached through setChatView, getDrawable yields a white
 * placeholder square. Each getDrawable call made after the current frame's duration has passed
 * advances one frame and asks the attached view to redraw after the new duration, so drawing keeps
 * the animation going.
 */
package com.galmeto.kkcommon.room.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.view.View;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.room.gif.EmoFrame;
import com.galmeto.kkcommon.room.gif.EmoLoadCallback;
import com.galmeto.kkcommon.room.gif.EmoParser;
import com.galmeto.kkcommon.util.DebugLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class AnimatedEmoSpan extends DynamicDrawableSpan implements EmoLoadCallback {

    private final static String TAG = AnimatedEmoSpan.class.getSimpleName();
    private Context context;
    private ChatItemView chatView;
    private Drawable currentDrawable;

    private String emoName;
    private List<EmoFrame> frames;

    private long lastFrameTime;
    private int frameDuration;

    /**
     * Guards frames, frameIndex, lastFrameTime, frameDuration and currentDrawable, so the list
     * swap in onParseComplete and the frame stepping in getDrawable do not interleave.
     */
    private Object lock = new Object();
    private int frameIndex = 0;

    public AnimatedEmoSpan(Context context, String emoName) {

        // An empty or null name leaves every field unset; frames stays null, so getDrawable only
        // ever returns the placeholder.
        if (TextUtils.isEmpty(emoName)) {
            return;
        }

        this.context = context;
        this.emoName = emoName;

        frames = EmoCache.getInstance().getGroup("emo").getList(emoName);
        if(frames == null) {
            DebugLog.logVerbose(TAG, "no cache and decode");
            try {
                // Tag "[x_smile]" becomes the asset path "kktv/emo/smile.gif".
                String emoFile = emoName.replace ("[x_","").replace("]","");
                emoFile = emoFile + ".gif";
                InputStream in = context.getAssets().open("kktv/emo/" + emoFile);
                EmoParser parser = new EmoParser(in, this);
                parser.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sizes every frame to one square side: density 2.0 gives 2.0 × 18.666666 × 1.2 ≈ 44.8,
     * truncated to 44 px. A null bitmap yields a white ColorDrawable of that size, and other
     * bitmaps are rescaled only when either side differs.
     */
    private Drawable toDrawable(Bitmap bitmap) {
        Drawable drawable;
        int w = (int) (StoragePaths.density * 18.666666f * 1.2f);
        int h = (int) (StoragePaths.density * 18.666666f * 1.2f);

        if (bitmap == null) {
            drawable = new ColorDrawable(Color.WHITE);
            drawable.setBounds(0, 0, w, h);
        } else {
            Bitmap b;
            if (bitmap.getWidth() != w || bitmap.getHeight() != h) {
                b = Bitmap.createScaledBitmap(bitmap, w, h, true);
            } else {
                b = bitmap;
            }

            drawable = new BitmapDrawable(context.getResources(), b);
            drawable.setBounds(0, 0, w, h);
        }

        return drawable;
    }

    @Override
    public final void onParseFailed(int code) {
        DebugLog.logError(TAG, "onParseFailed : " + code);
        return;
    }

    public final void setChatView(View view) {
        if (view != null && view instanceof ChatItemView) {
            chatView = (ChatItemView) view;
        } else {
            chatView = null;
        }
    }

    /**
     * Swaps in the parsed list under the lock and requests an immediate redraw, so the first frame
     * replaces the placeholder.
     */
    @Override
    public final void onParseComplete(List<EmoFrame> frames) {

        synchronized (lock) {
            DebugLog.logVerbose(TAG, "onParseComplete :" + frames);
            DebugLog.logVerbose(TAG, "cur bitmaps = " + this.frames);
            this.frames = frames;
            if (chatView != null) {
                chatView.invalidateSoon();
            }
        }
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {

        // Without an attached view the span draws nothing at all, not even the placeholder.
        if (chatView == null) {
            return;
        }

        Drawable drawable = getDrawable();
        canvas.save();
        // Moves the drawable so its bottom meets the line bottom: bottom 60 with a 44 px drawable
        // gives 16, and under ALIGN_BASELINE a descent of 8 lifts it to 8.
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

        synchronized (lock) {
            // no chat view
            if (chatView == null) {
                return toDrawable(null);
            }

            if(frames == null || frames.size() <= 0) {
                // loading, return default drawable
                return toDrawable(null);
            }

            long now = System.currentTimeMillis();

            // keep the current frame until its duration has passed
            if (lastFrameTime + frameDuration >= now) {
                return currentDrawable;
            }

            int count = frames.size();
            // Wraps to the first frame after the last, and also covers a new list that is shorter
            // than the old index.
            if (frameIndex >= count) {
                frameIndex = 0;
            }
            EmoFrame frame = frames.get(frameIndex);

            lastFrameTime = now;
            frameDuration = frame.duration;
            frameIndex += 1;

            currentDrawable = toDrawable(frame.bitmap);

            // Schedules the next redraw for when this frame expires; that redraw calls draw, and
            // so getDrawable, again.
            chatView.invalidateDelayed(frameDuration);
            return currentDrawable;
        }
    }
}
