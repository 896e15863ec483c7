/*
 * Image view that paints its bitmap cropped to a centred circle, with an optional stroked ring
 * around it, and can fill itself from a URL through a background load task. Every image setter
 * turns the new drawable into a bitmap and calls updateShader. Size and border-width changes also
 * call it, and it recomputes a BitmapShader matrix that scales and centres the bitmap in the
 * manner of center crop. onDraw only draws circles with the prepared paints. Updates that arrive
 * before init has run are held back through ready and pendingSetup.
 */
package com.galmeto.kkplugin.widget;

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

import com.galmeto.kkplugin.AppResources;

public class CircleDownloadImageView extends android.widget.ImageView{
	Context context;

    private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;

    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    private final RectF borderRect = new RectF();
    private final RectF viewRect = new RectF();

    private final Matrix shaderMatrix = new Matrix();
    private final Paint imagePaint = new Paint();
    private final Paint borderPaint = new Paint();

    private int borderColor = Color.BLACK;
    private int borderWidth = 0;

    private Bitmap bitmap;
    private BitmapShader shader;
    private int bitmapWidth;
    private int bitmapHeight;

    /**
     * Radius of the border stroke's centre line; outerRadius is the radius of the image circle
     * inside it.
     */
    private float borderRadius;
    private float outerRadius;
    
    private boolean ready;
    private boolean pendingSetup;

	private AsyncTask<String, Void, Bitmap> loadTask;
	private String url;
	private boolean showPlaceholder = false;
	public LoadListener loadListener;
	
    public interface LoadListener {
    }


    public CircleDownloadImageView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CircleDownloadImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only this constructor reads the border colour resource; the one-argument constructor keeps
     * black.
     */
    public CircleDownloadImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        borderWidth = 0;
        borderColor = context.getResources().getColor(
				AppResources.ColorRes.circleBorder);
        init();
    }

    /**
     * A BitmapDrawable's own bitmap is returned as it is. A ColorDrawable is drawn into a 1x1
     * bitmap, which the clamped shader stretches over the whole circle, and other drawables are
     * drawn at their intrinsic size. Running out of memory gives null instead of an error.
     */
    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;

            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private void init() {
        // Goes through super because this class's setScaleType override never forwards to
        // ImageView.
        super.setScaleType(DEFAULT_SCALE_TYPE);
        ready = true;

        // Replays a shader setup that was requested before ready was set, such as one from the
        // superclass constructor applying an image.
        if (pendingSetup) {
            updateShader();
            pendingSetup = false;
        }
    }

    private void updateShader() {
        if (!ready) {
            pendingSetup = true;
            return;
        }

        // With no bitmap, the previous shader, if any, stays on imagePaint.
        if (bitmap == null) {
            return;
        }

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        imagePaint.setAntiAlias(true);
        imagePaint.setShader(shader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();
        
        viewRect.set(0, 0, getWidth(), getHeight());

        // With a 100x100 view and a border of 4, borderRadius is 48, so the 4-pixel stroke covers
        // radii 46 to 50. borderRect is then 92 wide, which gives an image circle with outerRadius
        // 46 that meets the stroke's inner edge.
        borderRadius = Math.min((viewRect.height() - borderWidth) / 2.0f, (viewRect.width() - borderWidth) / 2.0f);

        borderRect.set(borderWidth, 
        		borderWidth, viewRect.width() 
        		- borderWidth, 
        		viewRect.height()
                - borderWidth);

        outerRadius = Math.min(borderRect.height() / 2.0f, borderRect.width() / 2.0f);

        // Reset so that the scale and translation below do not build on the previous setup.
        shaderMatrix.set(null);

        float dx = 0;
        float dy = 0;

        float scale;
        // Compares aspect ratios without dividing. A 200x100 bitmap in a 100x100 rect gives 20000
        // > 10000, so it is scaled to the height (scale 1) and dx = (100 - 200) / 2 = -50 centres
        // it, cropping the sides; the other branch fits the width and centres vertically.
        if (bitmapWidth * borderRect.height() > borderRect.width() * bitmapHeight) {
        	scale = borderRect.height() / (float) bitmapHeight;
            dx = (borderRect.width() - bitmapWidth * scale) * 0.5f; 
            
        } else {
        	scale = borderRect.width() / (float) bitmapWidth;
            dy = (borderRect.height() - bitmapHeight * scale) * 0.5f;
        }

        
        shaderMatrix.setScale(scale, scale);
        // 居中并按边框宽度偏移
        shaderMatrix.postTranslate((int)(dx+0.5f) + borderWidth, (int)(dy+0.5f) + borderWidth);

        shader.setLocalMatrix(shaderMatrix);

        invalidate();
    }

    /**
     * Geometry does not depend on the colour, so only the paint changes and the shader is not
     * rebuilt.
     */
    public final void setBorderColor(int borderColor) {
        if (borderColor != this.borderColor) {
            this.borderColor = borderColor;
            borderPaint.setColor(this.borderColor);
            invalidate();
        }
    }

    /**
     * Requests cancellation of any earlier load before starting another. An empty or null url
     * starts no task.
     */
    public final void loadUrl(String url, int defaultResId, boolean cut, boolean fromBlur) {
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		if (this.showPlaceholder) {
			setImageResource(AppResources.DrawableRes.imagePlaceholder);
		}
		if (!TextUtils.isEmpty(url)) {
			loadTask = new ThumbnailLoadTask(this, false);
			this.url = url;
			loadTask.execute(new String[] {url });
		}
	}
	
	public final void clearPlaceholder(boolean paramBoolean)
	  {
	    this.showPlaceholder = false;
	  }
	
	
    @Override
    public ScaleType getScaleType() {
        return DEFAULT_SCALE_TYPE;
    }

    /**
     * Only {@link ScaleType#CENTER_CROP} is supported; any other value throws.
     *
     * @param scaleType The desired scaling mode.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        if (scaleType != DEFAULT_SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no image set, nothing is drawn, not even the border.
        if (getDrawable() == null) {
            return;
        }
        // Both circles share the view centre, which is computed with integer division.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, outerRadius, imagePaint);

        if (this.borderWidth != 0) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, borderPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The circle geometry depends on the view size, so it is rebuilt on every size change.
        updateShader();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);

        bitmap = bm;

        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);

        bitmap = toBitmap(drawable);

        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        // The superclass resolves the resource first, and the bitmap is then taken from the
        // drawable it produced.
        super.setImageResource(resId);

        bitmap = toBitmap(getDrawable());

        updateShader();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);

        bitmap = toBitmap(getDrawable());

        updateShader();
    }
    
    /**
     * A new width moves both the image circle and the ring, so the shader is recomputed; an equal
     * width does nothing.
     */
    public final void setBorderWidth(int borderWidth)
    {
      if (borderWidth != this.borderWidth)
      {
        this.borderWidth = borderWidth;
        updateShader();
        return;
      }
    }
}
