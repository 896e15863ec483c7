/*
 * Base for marquee entries. It holds the per-item text paint, the item's x position on the strip,
 * and the priority and timestamp used for ordering. It also supplies static helpers for time text,
 * bitmap sizing, and the GL buffers and texture an item draws with. A subclass paints its content
 * into a bitmap in buildBitmap; the renderer sets the position, calls draw each frame on the GL
 * thread (which uses these helpers), and calls release when it drops the item.
 */
package com.galmeto.kkcommon.room.flyway;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.text.TextPaint;
import android.util.TypedValue;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.util.DebugLog;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

/**
 * Base class of various gift win items, subclasses should implement
 * getItemWidth() and draw(GL10 gl) methods.
 */
public abstract class MarqueeItem implements Comparable {

    private final String logTag = "MarqueeItem";

    protected Context context;
    /**
     * Left edge of the item in strip pixels, measured from the start of the first item; the
     * renderer assigns it.
     */
    protected float position;
    protected int priority;
    protected long timestamp;
    /**
     * GiftWinItem.buildBitmap reads this to add its luck label and icon.
     */
    protected boolean highlighted;
    protected Paint paint;
    /**
     * Receives width changes; addItem sets it to the renderer that holds the item.
     */
    public WidthListener renderer;
    /** Value kind and total money of the gift the item tells of, as the server sends them. */
    protected int valueType;
    protected long totalMoney;

    public final void setValueType(int valueType) {
        this.valueType = valueType;
    }

    public final void setTotalMoney(long totalMoney) {
        this.totalMoney = totalMoney;
    }

    public MarqueeItem(Context ctx, boolean blurred) {
        context = ctx;
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xffffffff);
        // 14sp converted to pixels for the display; with no context, the system display metrics
        // are used.
        final float scaledSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 14, (ctx == null ? Resources
                        .getSystem() : ctx.getResources()).getDisplayMetrics());
        if (scaledSize != paint.getTextSize()) {
            paint.setTextSize(scaledSize);
        }
        // A SOLID blur of radius 12 keeps the glyphs opaque and adds a soft glow around them.
        if (blurred) {
            paint.setMaskFilter(new BlurMaskFilter(12,
                    BlurMaskFilter.Blur.SOLID));
        }
    }

    public final void setPosition(float position) {
        this.position = position;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final void setRenderer(WidthListener renderer) {
        this.renderer = renderer;
    }

    public final void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public abstract void buildBitmap();

    protected abstract void draw(GL10 gl);

    protected abstract void release();

    protected abstract float getItemWidth();

    protected abstract void resetTexture();

    public abstract int getRoomSource();

    public abstract int getScreenType();

    public abstract Long getItemId();

    @Override
    public abstract boolean equals(Object o);

    public final float getPosition() {
        return position;
    }

    public final int getPriority() {
        return priority;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    @Override
    public int compareTo(Object another) {
        // Any argument that is not a MarqueeItem throws ClassCastException here.
        MarqueeItem other = (MarqueeItem) another;
        // Returns 0 when both priorities are zero. Otherwise the later timestamp sorts first,
        // and equal timestamps give 0. The priority value is not compared beyond being zero.
        return priority == 0 && other.priority == 0 ? 0
                : Long.compare(other.timestamp, timestamp);
    }

    @Override
    public abstract String toString();

    // --------- util ---------

    protected static String formatTime(long time) {
        // Formats epoch milliseconds as 24-hour hour and minute in the default locale; a fresh
        // formatter per call means no formatter state is shared between callers.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return formatter.format(time);
    }

    /**
     * Returns the smallest power of two that is at least k, but never less than 2: 300 gives 512,
     * 512 stays 512, and 0 or a negative value gives 2. Holds for k up to 2^30.
     */
    protected static int nextPowerOfTwo(int k) {
        int n = 2;
        while (n < k) {
            n *= 2;
        }
        return n;
    }

    /**
     * Shrinks a bitmap taller than the row height minus 4dp to exactly that height, keeping the
     * aspect ratio; shorter bitmaps are returned as the same object. For example, a 100 by 80
     * bitmap with a 50px target scales by 0.625 to 62 by 50.
     */
    protected static Bitmap scaleToFit(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        float defaultH = MarqueeView.DEFAULT_HEIGHT;
        float bitmatH = bitmap.getHeight();
        float bitmatW = bitmap.getWidth();

        float scaledTop = 2.0f * StoragePaths.density + 2 * StoragePaths.density;
        DebugLog.logVerbose("MarqueeItem", "BitmatH = " + bitmatH + ",BitmatW = " + bitmap.getWidth());
        float scaleH = defaultH - scaledTop;
        DebugLog.logVerbose("MarqueeItem", "scaleH = " + scaleH);

        if (bitmatW > 0 && bitmatH > 0 && scaleH < bitmatH) {
            // scale
            DebugLog.logInfo("MarqueeItem", "do scale");
            float scaleWidth = scaleH / bitmatH;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleWidth);
            return Bitmap.createScaledBitmap(bitmap, (int) (bitmatW * scaleWidth), (int) scaleH, true);
        } else {
            return bitmap;
        }
    }

    /**
     * Direct buffer in native byte order with 4 bytes per float, rewound to position 0 so GL reads
     * from the first value.
     */
    protected static FloatBuffer toFloatBuffer(float[] a) {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(a.length * 32 / 8);
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer result = byteBuffer.asFloatBuffer();
        result.put(a);
        ((Buffer) result).position(0);
        return result;
    }

    protected static ShortBuffer createIndexBuffer() {
        // Six short indices of 2 bytes each over the quad's four vertices.
        ByteBuffer buffer = ByteBuffer.allocateDirect(12);
        buffer.order(ByteOrder.nativeOrder());
        ShortBuffer index = buffer.asShortBuffer();
        short[] indices = {0, 1, 2, 1, 2, 3};
        index.put(indices);
        ((Buffer) index).position(0);
        return index;
    }

    protected final FloatBuffer createQuadBuffer(float width, float height,
                                                 float offset) {
        // Vertices in the order bottom-left, bottom-right, top-left, top-right, centred on y = 0;
        // offset is the item position in pixels.
        float[] coords = {offset, -height / 2, offset + width, -height / 2,
                offset, height / 2, offset + width, height / 2};
        return toFloatBuffer(coords);
    }

    /**
     * Needs a current GL context and leaves the new texture bound. It recycles the bitmap after
     * upload, so the caller must not draw from it again, and it returns 0 for a null bitmap.
     */
    protected static int uploadTexture(Bitmap bitmap) {
        int texture = 0;
        if (bitmap != null) {
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            texture = textures[0];
            GLES20.glBindTexture(GL10.GL_TEXTURE_2D, texture);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
            GLES20.glTexParameterf(GL10.GL_TEXTURE_2D,
                    GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            GLES20.glTexParameterf(GL10.GL_TEXTURE_2D,
                    GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
                    GL10.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
                    GL10.GL_CLAMP_TO_EDGE);
            bitmap.recycle();
        }
        return texture;
    }

    /**
     * Top y for an icon in a 29dp row with 2dp margins. At density 2 the usable height is 50px, so
     * a 30px icon sits at 4 + 10 = 14, and an icon at least 50px tall is placed at 4.
     */
    protected static float getCenterY(Bitmap bitmap) {
        float scaledTop = 2.0f * StoragePaths.density;
        if (bitmap == null) {
            return scaledTop;
        }
        float height = bitmap.getHeight();
        float centerY;
        // usable height of a 29dp row without the top and bottom margins
        final float h = 29.0f * StoragePaths.density - scaledTop * 2.0f;

        if (h > height) {
            float offsetY = (h - height) / 2;
            centerY = offsetY + scaledTop;
        } else {
            centerY = scaledTop;
        }
        return centerY;
    }

    protected static File getTempFile() {
        // Refers to the gift cache directory; nothing is created on disk here.
        return new File(StoragePaths.giftCacheDir);
    }
}
