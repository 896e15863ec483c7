/*
 * Shows a seat avatar as a circular image with an optional ring border, drawn from a BitmapShader
 * instead of the normal ImageView drawing. Each image setter turns its input into a Bitmap and
 * calls updateShader, which center-crops that bitmap into the area inside the border by scaling
 * and offsetting the shader matrix; onDraw then fills a circle with that paint. Shader updates
 * that arrive before init are deferred through the ready and pendingUpdate flags. loadAvatar shows
 * a stealth or gender-based placeholder and starts an asynchronous load for a non-empty URL,
 * skipping a repeat of the URL already loading.
 */
package com.galmeto.meshow.room.poplayout;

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

import com.galmeto.meshow.R;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;

public class RoomSeatAvatar extends ImageView {
	private static final ScaleType scaleType = ScaleType.CENTER_CROP;
	private static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
	private final RectF contentRect = new RectF();
	private final RectF viewRect = new RectF();
	private final Matrix shaderMatrix = new Matrix();
	private final Paint imagePaint = new Paint();
	private final Paint borderPaint = new Paint();
	Context context;
	// 边框颜色，默认黑色
	private int borderColor = Color.BLACK;
	// 内部圆形半径
	private float circleRadius;
	// 外部圆环半径
	private float borderRadius;
	// 边框宽度，默认0
	private int borderWidth = 0;
	private Bitmap bitmap;
	private BitmapShader shader;
	private int bitmapWidth;
	private int bitmapHeight;
	/**
	 * ready turns true only in init, which runs after the superclass constructor; any image set
	 * before that only raises pendingUpdate, and init then rebuilds the shader once.
	 */
	private boolean ready;
	private boolean pendingUpdate;

	public RoomSeatAvatar(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public RoomSeatAvatar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoomSeatAvatar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		borderWidth = 0;
		borderColor = context.getResources().getColor(R.color.kk_background_white);
		init();
	}

	// 将头像资源转换为Bitmap对象
	private static Bitmap toBitmap(Drawable drawable) {
		// A BitmapDrawable hands back its own bitmap; any other drawable is painted into a new
		// ARGB_8888 bitmap sized to its intrinsic size.
		if (drawable == null) {
			return null;
		} else if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}

		try {
			Bitmap bitmap;

			// 根据drawable类型创建位图
			if (drawable instanceof ColorDrawable) {
				// A ColorDrawable becomes a single pixel; the CLAMP shader then spreads that one
				// color over the whole circle.
				bitmap = Bitmap.createBitmap(1, 1, bitmapConfig);
			} else {
				bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), bitmapConfig);
			}

			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
			return bitmap;
		} catch (OutOfMemoryError e) {
			// On out-of-memory the result is null, so updateShader leaves the previous shader in
			// place.
			return null;
		}
	}

	// 头像圆形视图初始化，执行等待中的shader更新
	private void init() {
		// 强制使用CENTER_CROP来全局缩放头像大小
		super.setScaleType(scaleType);
		// Must be set before the pending check below, or the deferred updateShader would just
		// defer itself again.
		ready = true;
		// 在没有初始化前，等待更新shader
		if (pendingUpdate) {
			updateShader();
			pendingUpdate = false;
		}
	}

	// 更新BitmapShader对象
	private void updateShader() {
		// Without this early return the shader would be built from the incomplete state it has
		// before init.
		if (!ready) {
			pendingUpdate = true;
			return;
		}

		// 若头像资源不为空，生成圆形头像的shader
		if (bitmap != null) {
			shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			imagePaint.setAntiAlias(true);
			imagePaint.setShader(shader);

			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setAntiAlias(true);
			borderPaint.setColor(borderColor);
			borderPaint.setStrokeWidth(borderWidth);
			// 获取头像资源大小
			bitmapHeight = bitmap.getHeight();
			bitmapWidth = bitmap.getWidth();
			// 视图整体区域
			viewRect.set(0, 0, getWidth(), getHeight());
			// 根据边框宽度，计算外部圆环需要的半径
			borderRadius = Math.min((viewRect.height() - borderWidth) / 2, (viewRect.width() - borderWidth) / 2);

			// 根据边框宽度，计算内部裁剪区域
			contentRect.set(borderWidth, borderWidth, viewRect.width() - borderWidth, viewRect.height() - borderWidth);

			// 计算裁剪区域圆形半径
			circleRadius = Math.min(contentRect.height() / 2, contentRect.width() / 2);

			// 重置当前shader矩阵
			shaderMatrix.set(null);

			// 计算XY轴缩放比例
			float scale;
			float dx = 0;
			float dy = 0;
			// Compares the aspect ratios without dividing: the side that overflows gets cropped. A
			// 200 by 100 bitmap in a 100 by 100 area scales by 1 and gets dx = (100 - 200) / 2 =
			// -50, so its middle half shows.
			if (bitmapWidth * contentRect.height() > contentRect.width() * bitmapHeight) {
				scale = contentRect.height() / (float) bitmapHeight;
				dx = (contentRect.width() - bitmapWidth * scale) * 0.5f;
			} else {
				scale = contentRect.width() / (float) bitmapWidth;
				dy = (contentRect.height() - bitmapHeight * scale) * 0.5f;
			}
			// 设置图像缩放比例与偏移量
			shaderMatrix.setScale(scale, scale);
			// Offsets are rounded to whole pixels and shifted past the border; since the int cast
			// truncates, a dx of -50 becomes (int)(-49.5) = -49.
			shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);
			// 将缩放变换矩阵应用在Shader上
			shader.setLocalMatrix(shaderMatrix);
			invalidate();
		}
	}

	private AsyncTask<String, Void, Bitmap> loadTask;
	private String currentUrl;

	// 加载头像
	public final void loadAvatar(String url, int gender, boolean isStealthMode, final boolean isPreview) {
		// Asking again for the URL already being loaded keeps the running task and the current
		// image.
		if (currentUrl != null && currentUrl.equals(url)) {
			return;
		}

		if (loadTask != null) {
			loadTask.cancel(true);
		}
		// currentUrl is set again below only when a new load starts, so after a stealth call or an
		// empty URL any later URL loads.
		currentUrl = null;

		if (isStealthMode) {
			this.setImageResource(R.drawable.kk_room_stealth_head);
		} else {
			// 设置默认头像
			int avatarId = gender == 1 ? R.drawable.kk_default_avatar_small_men : R.drawable.kk_default_avatar_small_women;
			this.setImageResource(avatarId);
			// 若有效头像路径，执行异步加载
			if (!TextUtils.isEmpty(url)) {
				loadTask = new AvatarLoadTask(RoomSeatAvatar.this, isPreview);
				currentUrl = url;
				String[] params = {url};
				// The placeholder is already shown and the shader rebuilt before this task starts.
				NBSAsyncTaskInstrumentation.execute(loadTask, params);
			}
		}
	}

	@Override
	public ScaleType getScaleType() {
		return scaleType;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 当头像不为空时，绘制圆形缩略图
		if (getDrawable() == null) {
			return;
		}

		// super.onDraw is not called, so only this circle and the ring appear; the radius is
		// computed in updateShader.
		canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, circleRadius, imagePaint);

		// 若有边框，绘制圆环
		if (borderWidth != 0) {
			canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, borderRadius, borderPaint);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// viewRect, the radii and the shader offsets all depend on the view size, so they are
		// recomputed here.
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

	@Override
	public void setScaleType(ScaleType scaleType) {
		// Any mode other than CENTER_CROP throws; passing CENTER_CROP does nothing, because init
		// already applied it.
		if (scaleType != RoomSeatAvatar.scaleType) {
			throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
		}
	}

}
