/*
 * Draws the image as a circle cut from a center-crop scaled copy of its bitmap, with an optional
 * ring border around it. Every image setter turns its input into a bitmap and calls updateShader,
 * which rebuilds the shader, paints, radii and scaling matrix from the current size; size changes
 * and the border-width and grayscale setters call it too. Calls that arrive before initView marks
 * the view ready, as during construction, are recorded in pendingSetup and replayed once
 * initialization finishes. onDraw only paints the two circles computed there.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.util.CommonUtil;

public class CircleImageView extends ImageView {
	private static final ScaleType SCALE_TYPE = ScaleType.CENTER_CROP;

	private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

	private final RectF imageBounds = new RectF();
	private final RectF viewBounds = new RectF();

	private final Matrix shaderMatrix = new Matrix();

	private Bitmap sourceBitmap;
	private BitmapShader shader;

	private int bitmapHeight;
	private int bitmapWidth;

	protected final Paint imagePaint = new Paint();
	private final Paint borderPaint = new Paint();

	private int borderColor = Color.BLACK;
	private int borderWidth = 0;

	/**
	 * circleRadius is the radius of the image disc; borderRadius is the radius of the ring's
	 * stroke centre line.
	 */
	protected float circleRadius;
	private float borderRadius;

	/**
	 * ready turns true in initView; until then updateShader only sets pendingSetup so that
	 * initView can run it once.
	 */
	private boolean ready;
	private boolean pendingSetup;
	private boolean borderEnabled = true;

	private boolean grayscale = false;

	private Context context;

	public CircleImageView(Context context, AttributeSet set) {
		this(context, set, 0);
	}

	public CircleImageView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public CircleImageView(Context context, AttributeSet set, int defStyleAttr) {
		super(context, set, defStyleAttr);
		this.context = context;
		if (!isInEditMode()) {
			// obtainAttributes does not resolve theme or style defaults, so defStyleAttr only
			// reaches the superclass.
			TypedArray typedArray = context.getResources().obtainAttributes(set, ResourceIds.StyleableIds.circleImageView);

			borderEnabled = typedArray.getBoolean(0, true);
			// Indices 0 to 2 are enabled, width and color in the styleable's order; the width
			// falls back to 2dp converted to pixels.
			borderWidth = typedArray.getInt(1, CommonUtil.dpToPx(context, 2.0f));
			borderColor = typedArray.getColor(2, context.getResources().getColor(ResourceIds.ColorIds.circleBorder));

			typedArray.recycle();
		}
		initView();
	}

	/**
	 * Returns the drawable's own bitmap or a rendered copy, and null for null input or when
	 * allocation runs out of memory. A ColorDrawable, like any drawable without an intrinsic size,
	 * is rendered into a single pixel.
	 */
	private static Bitmap toBitmap(Drawable drawable) {
		if (drawable == null)
			return null;
		if (drawable instanceof BitmapDrawable)
			return ((BitmapDrawable) drawable).getBitmap();
		try {
			Bitmap bitmap;
			if (drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0)
				bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
			else
				bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
			Canvas canvas = new Canvas(bitmap);
			// Bounds span the whole canvas, so the drawable fills the bitmap, which is a single
			// pixel for colors.
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
			return bitmap;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	private void initView() {
		if (!isInEditMode()) {
			super.setScaleType(SCALE_TYPE);
			ready = true;
			if (pendingSetup) {
				updateShader();
				pendingSetup = false;
			}
		}
	}

	private void updateShader() {
		if (!ready) {
			pendingSetup = true;
			return;
		}

		// Without a bitmap nothing is rebuilt, and the paints keep whatever they held before.
		if (sourceBitmap == null)
			return;

		shader = new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

		imagePaint.setAntiAlias(true);
		imagePaint.setShader(shader);

		if (grayscale) {
			ColorMatrix colorMatrix = new ColorMatrix();
			// Scales red, green and blue each by 0.64 and keeps alpha, so channels are dimmed
			// rather than mixed; a pure red of 255 becomes about 163.
			colorMatrix.set(new float[] { .64f, 0, 0, 0, 0, 0, .64f, 0, 0, 0, 0, 0, .64f, 0, 0, 0, 0, 0, 1, 0, });
			ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
			imagePaint.setColorFilter(colorFilter);
		} else {
			imagePaint.setColorFilter(null);
		}

		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(borderColor);
		borderPaint.setStrokeWidth(borderWidth);

		bitmapHeight = sourceBitmap.getHeight();
		bitmapWidth = sourceBitmap.getWidth();

		viewBounds.set(0, 0, getWidth(), getHeight());
		// The stroke is centred on its path, so the radius is inset by half the width to keep the
		// ring inside the view: a 100x80 view with border 4 gives min(38, 48) = 38, and the stroke
		// covers 36 to 40.
		borderRadius = (Math.min((viewBounds.height() - borderWidth) / 2.0f, (viewBounds.width() - borderWidth) / 2.0f));

		// The image area is inset by the full border on every side: 100x80 with border 4 gives
		// 92x72 and circleRadius 36, which meets the ring's inner edge at 38 - 2.
		imageBounds.set(borderWidth, borderWidth, viewBounds.width() - borderWidth, viewBounds.height() - borderWidth);
		circleRadius = Math.min(imageBounds.height() / 2.0f, imageBounds.width() / 2.0f);

		// Resetting to identity keeps scales and offsets from a previous rebuild from piling up.
		shaderMatrix.set(null);

		float scale;
		float dx;
		float dy = 0.0f;
		// Compares aspect ratios by cross-multiplying; a relatively wider bitmap is scaled to the
		// height and shifted left by half its overflow. For 200x100 into 92x72, 14400 > 9200, so
		// scale is 0.72, the width becomes 144 and dx = -26.
		if (bitmapWidth * imageBounds.height() > imageBounds.width() * bitmapHeight) {
			scale = imageBounds.height() / (float) bitmapHeight;
			dx = (imageBounds.width() - bitmapWidth * scale) * 0.5f;
		} else {
			scale = imageBounds.width() / (float) bitmapWidth;
			dy = (imageBounds.height() - bitmapHeight * scale) * 0.5f;
			dx = 0.0f;
		}

		shaderMatrix.setScale(scale, scale);
		// The int cast truncates toward zero, so dx = -26 becomes -25; adding borderWidth moves
		// the image to the inset area's origin.
		shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);

		shader.setLocalMatrix(shaderMatrix);
		invalidate();

	}

	/**
	 * A color change needs no geometry change, so only the paint is updated before redrawing.
	 */
	public final void setBorderColor(int color) {
		if (color != borderColor) {
			borderColor = color;
			borderPaint.setColor(borderColor);
			invalidate();
		}
	}

	/**
	 * No redraw is requested here; the flag takes effect on the next onDraw.
	 */
	public final void setBorderEnabled(boolean enabled) {
		borderEnabled = enabled;
	}

	/**
	 * Width changes both radii and the image inset, so the whole shader setup is rebuilt.
	 */
	public final void setBorderWidth(int width) {
		if (width != borderWidth) {
			borderWidth = width;
			updateShader();
		}
	}

	public final void setGrayscale(boolean grayscale) {
		this.grayscale = grayscale;
		updateShader();
	}

	public ScaleType getScaleType() {
		return SCALE_TYPE;
	}

	/**
	 * Both circles share the view's centre (integer halves); the ring is drawn only when
	 * borderWidth is nonzero and the border is enabled.
	 */
	protected void onDraw(Canvas canvas) {
		if (getDrawable() != null) {
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, circleRadius, imagePaint);
			if (borderWidth != 0 && borderEnabled) {
				canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, borderPaint);
			}
		}
	}

	/**
	 * Radii and the center-crop matrix depend on the view size, so they are rebuilt once the size
	 * is known.
	 */
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateShader();
	}

	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		sourceBitmap = bm;
		updateShader();
	}

	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		sourceBitmap = toBitmap(drawable);
		updateShader();
	}

	public void setImageResource(int resId) {
		super.setImageResource(resId);
		// For resource and URI input the bitmap is taken from the drawable the superclass has just
		// loaded.
		sourceBitmap = toBitmap(getDrawable());
		updateShader();
	}

	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		sourceBitmap = toBitmap(getDrawable());
		updateShader();
	}

	/**
	 * Passing CENTER_CROP is accepted and changes nothing; any other value throws.
	 */
	public void setScaleType(ScaleType scaleType) {
		if (scaleType != SCALE_TYPE)
			throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
	}
}
