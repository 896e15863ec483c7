/*
 * Circular avatar ImageView: each image passed to a setter becomes sourceBitmap, is wrapped in a
 * clamped BitmapShader scaled centre-crop into the view, and is drawn as a filled circle with an
 * optional stroked ring. updateShader rebuilds the paints and matrix on every image and size
 * change; before markReady has run, it only records pendingSetup. loadAvatar shows a placeholder
 * resource at once and, for non-anchor users with a URL, starts a SeatAvatarLoadTask after
 * cancelling the previous one.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galmeto.kkcommon.util.ResourceHelper;
import com.galmeto.meshow.room.ResourceIds;

public class RoomSeatAvatar extends ImageView {
    /**
     * The only supported scale type: setScaleType rejects every other one, and getScaleType always
     * reports this one.
     */
    private static final ScaleType SCALE_TYPE = ScaleType.CENTER_CROP;
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    private final RectF imageRect = new RectF();
    private final RectF viewRect = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint imagePaint = new Paint();
    private final Paint borderPaint = new Paint();
    Context context;
    private int borderColor = Color.BLACK;
    private int borderWidth = 0;
    private Bitmap sourceBitmap;
    private BitmapShader shader;
    private float circleRadius;
    private float borderRadius;
    /**
     * ready and pendingSetup have no initializers, so the values set while the ImageView super
     * constructor applies an XML image survive until markReady runs.
     */
    private boolean ready;
    private boolean pendingSetup;
    private AsyncTask<String, Void, Bitmap> loadTask;
    private String currentUrl;

    private int bitmapHeight;
    private int bitmapWidth;

    public RoomSeatAvatar(Context context) {
        super(context);
        this.context = context;
        // markReady runs last in each constructor, after super may already have set a drawable.
        markReady();
    }

    public RoomSeatAvatar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomSeatAvatar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.borderWidth = 0;
        this.borderColor = context.getResources().getColor(ResourceIds.ColorIds.seatAvatarBorder);
        markReady();
    }


    /**
     * A BitmapDrawable yields its own bitmap, a ColorDrawable or any drawable without an intrinsic
     * size a 1×1 bitmap, and anything else is rendered at its intrinsic size. Returns null for null input or on OOM.
     */
    private static Bitmap toBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                try {
                    Bitmap created;
                    if (drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                        created = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
                    } else {
                        created = Bitmap.createBitmap(
                                drawable.getIntrinsicWidth(),
                                drawable.getIntrinsicHeight(),
                                BITMAP_CONFIG);
                    }
                    Canvas canvas = new Canvas(created);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                    bitmap = created;
                } catch (OutOfMemoryError e) {
                }
            }
        }
        return bitmap;
    }

    private void markReady() {
        // super is called directly because the overridden setScaleType stores nothing; this is the
        // one place CENTER_CROP is actually applied.
        super.setScaleType(SCALE_TYPE);
        ready = true;
        // Replays an updateShader call that came in during the super constructor.
        if (pendingSetup) {
            updateShader();
            pendingSetup = false;
        }
    }

    private void updateShader() {
        // Before markReady, only note that a rebuild is owed.
        if (!ready) {
            pendingSetup = true;
            return;
        }
        // Without a bitmap, the previous shader and paints are left as they were.
        if (sourceBitmap == null) {
            return;
        }

        shader = new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        imagePaint.setAntiAlias(true);
        imagePaint.setShader(shader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        bitmapHeight = sourceBitmap.getHeight();
        bitmapWidth = sourceBitmap.getWidth();

        float dy = 0.0f;
        float dx = 0.0f;
        float scale;

        viewRect.set(0, 0, getWidth(), getHeight());
        // The ring radius takes one border width off the full size, so the stroke sits just inside
        // the edge: a 100 px view with a 4 px border gives 48.
        borderRadius = Math.min((viewRect.height() - borderWidth) / 2.0f,
                (viewRect.width() - borderWidth) / 2.0f);

        // The image box is inset by the border on every side: 100 px with a 4 px border gives a 92
        // px box and radius 46, which meets the inner edge of the ring.
        imageRect.set(borderWidth, borderWidth, viewRect.width() - borderWidth, viewRect.height() - borderWidth);
        circleRadius = Math.min(imageRect.height() / 2.0f, imageRect.width() / 2.0f);

        shaderMatrix.set(null);

        // Centre-crop: a bitmap wider than the box ratio is scaled to the box height and shifted
        // left, otherwise scaled to the width and shifted up. A 200x100 bitmap in a 100x100 box
        // gets scale 1.0 and dx -50, and the +0.5 cast turns that into a -49 px shift.
        if (bitmapWidth * imageRect.height() > imageRect.width() * bitmapHeight) {
            scale = imageRect.height() / (float) bitmapHeight;
            dx = (imageRect.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = imageRect.width() / (float) bitmapWidth;
            dy = (imageRect.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        // Adding borderWidth moves the image origin into the inset box.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth,
                (int) (dy + 0.5f) + borderWidth);
        shader.setLocalMatrix(shaderMatrix);

        invalidate();
    }

    public final void loadAvatar(String url, int gender,
                            boolean isAnchor,
                            boolean isVIPEnable) {
        // Repeating the current URL does nothing; a different URL, or any call while currentUrl is
        // null, resets the view.
        if (this.currentUrl == null || !this.currentUrl.equals(url)) {

            if (loadTask != null) {
                // cancel(true) keeps AsyncTask from calling the old task's onPostExecute, so a
                // stale result is not delivered there.
                loadTask.cancel(true);
            }
            currentUrl = null;

            // Anchors get a fixed image with no download, and currentUrl stays cleared.
            if (isAnchor) {
                setImageResource(ResourceIds.DrawableIds.anchorSeatAvatar);
            } else {
                // Gender 1 selects the men placeholder; every other value selects the women
                // placeholder.
                if (gender == 1) {
                    setImageResource(ResourceHelper.getDrawableId("kk_head_avatar_men"));
                } else {
                    setImageResource(ResourceHelper.getDrawableId("kk_head_avatar_women"));
                }
                // A null or empty URL keeps the placeholder and leaves currentUrl null, so the
                // next call is applied again.
                if (!TextUtils.isEmpty(url)) {
                    loadTask = new SeatAvatarLoadTask(this, isVIPEnable);
                    currentUrl = url;
                    loadTask.execute(url);
                }
            }
        }
    }

    @Override
    public ScaleType getScaleType() {
        return SCALE_TYPE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() != null) {
            // Nothing is drawn without a drawable; circleRadius comes from the last updateShader,
            // and the centre uses integer division.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, circleRadius, imagePaint);
            if (borderWidth != 0) {
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius,
                        borderPaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Real dimensions are known here, so the matrix is rebuilt for them; a shader built before
        // layout used a zero-sized box.
        updateShader();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        sourceBitmap = bm;
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        sourceBitmap = toBitmap(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // The drawable that ImageView resolved is read back, so resource and URI decoding stay in
        // the superclass.
        sourceBitmap = toBitmap(getDrawable());
        updateShader();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        sourceBitmap = toBitmap(getDrawable());
        updateShader();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // CENTER_CROP is accepted but not forwarded, and any other type, including one set from
        // XML, throws IllegalArgumentException.
        if (scaleType != SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }

}
