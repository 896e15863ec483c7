/*
 * Plays a slideshow of cached photos on a SurfaceView, with each slide slowly growing past the
 * surface edges and then cross-fading into the next. Photo names arrive through onMessage: cached
 * files go into preparedPhotos, and missing ones are queued with DownloadManager and added later
 * when a download-complete message arrives. A MSG_SLIDE message on the handler calls drawFrame.
 * drawFrame decodes slides in turn through decodeNextSlide, draws one frame under drawLock, and
 * posts the next MSG_SLIDE 20 ms later while running is true. The surface callbacks record the
 * size that sampling and cropping use, start the loop once photos are ready and stop it when the
 * surface is destroyed.
 */
package com.galmeto.meshow.room;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.net.download.DownloadManager;
import com.galmeto.meshow.net.download.DownloadTask;
import com.galmeto.meshow.util.ActivityLifecycleListener;
import com.galmeto.meshow.util.AppLog;
import com.galmeto.meshow.util.MessageEvent;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.io.File;
import java.util.ArrayList;

public class PlaySurface extends SurfaceView implements
		SurfaceHolder.Callback, ActivityLifecycleListener
{

	private SurfaceHolder.Callback callback;

	public static interface MemoryListener
	{
	}

	private MemoryListener memoryListener;

	private boolean surfaceReady;

	private Object drawLock;

	private final String logTag = "PlaySurface";
	private int fixedHeight;
	private int fixedWidth;
	private final int MSG_SLIDE = 1;
	private long elapsedMs;

    private Context context;

	public PlaySurface(Context context)
	{
		super(context);
		if (!this.isInEditMode())
		{
			// Outside layout-editor preview, the view registers itself for surface callbacks and
			// creates the lock that drawFrame synchronizes on.
			SurfaceHolder holder = this.getHolder();
			holder.setFormat(PixelFormat.RGBX_8888);
			holder.addCallback(this);

			drawLock = new Object();
            this.context = context;
		}
	}

	public PlaySurface(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		if (!this.isInEditMode())
		{
			SurfaceHolder holder = this.getHolder();
			holder.setFormat(PixelFormat.RGBX_8888);
			holder.addCallback(this);

			drawLock = new Object();
            this.context = context;
            
		}
	}

	public PlaySurface(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		if (!this.isInEditMode())
		{
			SurfaceHolder holder = this.getHolder();
			holder.setFormat(PixelFormat.RGBX_8888);
			holder.addCallback(this);

			drawLock = new Object();
            this.context = context;
		
		}
	}

	// 用户Id
	private int userId;

	// 照片滚动
	private int surfaceWidth;
	private int surfaceHeight;
	private final long slideIntervalMs = 2500;
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the view, so
	 * drawFrame runs on that thread. If less than slideIntervalMs has passed since lastSwitchTime,
	 * the message is posted again for the remainder: 1000 ms elapsed gives a 1500 ms delay.
	 */
	private final Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MSG_SLIDE:
				long currentTime = System.currentTimeMillis();
				if (currentTime - lastSwitchTime > slideIntervalMs)
				{
					drawFrame();
				} else
				{
					sendEmptyMessageDelayed(MSG_SLIDE, slideIntervalMs - (currentTime - lastSwitchTime));
				}
				break;
			default: ;
			}
		}
	};
	/**
	 * allPhotos is copied from the first non-empty list message only. Later lists leave it
	 * unchanged but still rebuild preparedPhotos from it.
	 */
	private ArrayList<String> allPhotos; // 所有的照片列表，包括未下载完成的
	private ArrayList<String> preparedPhotos; // 已经下载好的照片列表
	private long lastSwitchTime; // slide last show time

	private boolean running = true;
	private long lastFrameTime;

	private static final Paint sFilterPaint = new Paint();
	static {
		sFilterPaint.setFilterBitmap(true);
		sFilterPaint.setDither(true);
	}

	/**
	 * Index into preparedPhotos of the slide that decodeNextSlide loads next. It wraps to 0 after
	 * the last one.
	 */
	private int slideIndex; // 每张照片的下标
	private Bitmap currentBitmap;
	private Rect currentSrcRect;
	private RectF currentDstRect;

	private Bitmap nextBitmap;
	private Rect nextSrcRect;
	private RectF nextDstRect;

    /**
     * Returns the largest power of two that keeps the decoded image at least as large as the
     * surface in both dimensions. For a 4000x3000 photo on a 1000x700 surface the loop goes 1→2
     * (2000≥1000, 1500≥700) and 2→4 (1000≥1000, 750≥700), then stops because 500<1000, so the
     * result is 4.
     */
    private int computeSampleSize(BitmapFactory.Options options)
    {
        int scale = 1;
        int width = options.outWidth;
        int height = options.outHeight;
        AppLog.v(logTag,"bitmap size:" + width + " x " + height);
        AppLog.v(logTag,"surface size:" + surfaceWidth + " x " + surfaceHeight);
        if (surfaceWidth > width && surfaceHeight > height)
        {
            scale = 1;
        } else
        {
            while ((width / scale / 2 >= surfaceWidth)&&(height / scale / 2 >= surfaceHeight))
            {
                scale *= 2;
            }
            AppLog.v(logTag,"after while ,sampleSize = " + scale);
        }
        return scale;
    }
	/**
	 * @param width 图片宽度
	 * @param height 图片高度
	 * @param viewWidth 当前View宽度
	 * @param viewHeight 当前View高度
	 * @return 图片截取出View长宽比例的最大内容
	 */
	private static Rect computeCropRect(int width, int height, int viewWidth, int viewHeight)
	{

		// crop bitmap to fit the screen ratio
		float ratio = (float) viewHeight / viewWidth;
		Rect srcRect = new Rect();
		// The view is taller than the photo's aspect allows, so the crop keeps the full height and
		// centres a narrower width. For a 1000x1000 photo in a 1080x1920 view, ratio≈1.778 and
		// splitXPos≈562.5, giving the rect (218, 0, 781, 1000).
		if (height < width * ratio)
		{
			// [photoCenter.x - splitXPos, h] -> [photoCenter.x + splitXPos, h]
			float splitXPos = height / ratio;
			srcRect.set((int) (width / 2 - splitXPos / 2), 0, (int) (width / 2 + splitXPos / 2), height);
		} else
		{
			// [thumbRect.left, photoCenter.y - splitYPos] ->
			// [thumbRect.left, photoCenter.y + splitYPos]
			float splitYPos = width * ratio;
			srcRect.set(0, (int) (height / 2 - splitYPos / 2), width, (int) (height / 2 + splitYPos / 2));
		}
		return srcRect;
	}

	/**
	 * These belong to each PlaySurface instance.
	 */
	private final SlideOffset sCurrentDrift = new SlideOffset(); // 恒定的，不依赖显示或隐藏时间的目标漂移
	private final SlideOffset sNextDrift = new SlideOffset();

	/**
	 * Grows the rect by width/15 pixels per second of elapsed time, and grows the height in
	 * proportion so the aspect ratio stays fixed. The drift fields split that growth between the
	 * two sides. A width of 1080 with 50 ms elapsed gives movementX=3.6, and with dx=0.25, left
	 * moves out 0.9 and right moves out 2.7. Because the destination rect outgrows the surface,
	 * the slide appears to zoom in slowly.
	 */
	private static void applyDrift(RectF result, SlideOffset driftFactor, long elapsedTimeMillis)
	{
		float movementX = (float) (elapsedTimeMillis / 1000f * (result.width() / 15f));
		float movementY = result.height() / result.width() * movementX;
		result.top -= driftFactor.set * movementY;
		result.left -= driftFactor.dx * movementX;
		result.bottom += (1.0f - driftFactor.set) * movementY;
		result.right += (1.0f - driftFactor.dx) * movementX;
	}

	private Bitmap decodeNextSlide()
	{
		if (preparedPhotos == null || preparedPhotos.size() <= 0)
		{
			return null;
		}

		int idx = slideIndex;
		if(idx < 0 || idx >= preparedPhotos.size()) {
			AppLog.e(logTag,"mLastSlideIdx:" + idx + " >" + preparedPhotos.size());
			return null;
		}
		String photoName = preparedPhotos.get(idx);
		// The cache file is keyed by the name's hashCode. onMessage and DownloadTask build the
		// same path, so a finished download is found here.
		String path = AppConfig.photoCacheDir + photoName.hashCode();
		BitmapFactory.Options opt = new BitmapFactory.Options();// 生成BitmapFactory.Options对象
		// The first decode reads only the image bounds, which feed computeSampleSize before the
		// real decode.
		opt.inJustDecodeBounds = true;// 只获取width与height的值
		NBSBitmapFactoryInstrumentation.decodeFile(path,opt);
		opt.inSampleSize = computeSampleSize(opt);// 计算缩小比例
		opt.inJustDecodeBounds = false;// 将只获取width与height的值设为false，获取完整的图片
		Bitmap photo = null;
		try {
			photo = NBSBitmapFactoryInstrumentation.decodeFile(path,opt);
			if (photo == null)
			{
				return null;
			}

			float w = photo.getWidth();
			float h = photo.getHeight();

			AppLog.v(logTag,w + "x" + h + " --" +surfaceWidth+"x"+surfaceHeight);
			// Unless both sides are already smaller than the surface, the image is scaled so the
			// side with the smaller ratio exactly fills the surface. A 2000x1000 image on a
			// 1000x1000 surface has ratios 2 and 1, so the height fills and the result is
			// 2000x1000.
			if(!(w<surfaceWidth&&h<surfaceHeight))
			{
				int dstH = surfaceHeight,dstW = surfaceWidth;
				if(w/surfaceWidth>h/surfaceHeight) {//宽度的倍数大些，以高度填满
					dstH = surfaceHeight;
					dstW = (int) (w / (h / surfaceHeight));
				}else // 以宽度填满
				{
					dstW = surfaceWidth;
					dstH = (int) (h / (w / surfaceWidth));
				}
				AppLog.d(logTag,"reSizeBitmap:" + w + " x " + h + "->"+dstW+" x "+dstH);
				photo = Bitmap.createScaledBitmap(photo, dstW, dstH, true);
			}

		} catch (OutOfMemoryError e) {
			AppLog.e(logTag,"" + e.getMessage());
			e.printStackTrace();
			if(memoryListener!=null){
				MemoryListener listener = memoryListener;
			}
			return null;
		}

		// The index advances only after a successful decode, so a failed or out-of-memory decode
		// retries the same photo on the next frame.
		idx++;
		if (idx >= preparedPhotos.size())
			idx = 0;
		slideIndex = idx;

		return photo;
	}

	/**
	 * Holds the drift split used by applyDrift. The field set controls the vertical split and dx
	 * the horizontal split, both in the range 0..1 when filled from Math.random.
	 */
	public static final class SlideOffset
	{

		public float set;

		public float dx;

		public float dz;

		/**
		 * The first argument is stored in the field set and the second in dx, and dz is reset to
		 * 0.
		 */
		public final void set(float dx, float dy)
		{
			this.set = dx;
			this.dx = dy;
			this.dz = 0;
		}

		@Override
		public final String toString()
		{
			return new String("(" + set + ", " + dx + ", " + dz + ")");
		}

	}

	private static final long SHOW_TIME_MILLIS = 2000;
	private static final long FADE_TIME_MILLIS = 2000;

	/**
	 * A width and height both above zero here override the screen size in onMeasure.
	 */
	public final void setSize(int w, int h)
	{
		fixedHeight = h;
		fixedWidth = w;
	}

	@Override
	public final void onMessage(MessageEvent message)
	{
		AppLog.d(logTag, "onMsg->" + message.toString());
		// A photo-list result is handled only when its param matches this surface's userId.
		if (message.getType() == 10004003 && userId == message.getParam())
		{
			int rc = message.getRc();
			AppLog.d(logTag, "onMsg:10004003->" + message.getParam() + ",rc=" + rc+",mUserid = "+userId);
			if (rc == 0)
			{

				if (message.getObject() == null || !(message.getObject() instanceof ArrayList))
				{
					AppLog.e(logTag, "get photoData ok but  photo data illegal");
				} else
				{
					ArrayList<String> photoList = (ArrayList<String>) message.getObject();
					if(photoList.size()==0){
						AppLog.e(logTag, "get photoData ok but no photo data 22222"  );
						return;
					}
					if (allPhotos==null)
					{
						allPhotos = new ArrayList<String>(photoList);
						// The caller's list is emptied once its contents have been copied into
						// allPhotos.
						photoList.clear();
					}
					if (allPhotos.size() > 0)
					{
						preparedPhotos = new ArrayList();
						for (String name : allPhotos)
						{
							boolean prepared = false;
							if(TextUtils.isEmpty(name)){
								continue;
							}
							// A name that is still downloading is neither marked ready nor queued
							// again; the download-complete branch adds it later.
							boolean isDown = DownloadManager.getInstance().isDownloading(name);
							String path = AppConfig.photoCacheDir + name.hashCode();
							File file = new File(path);
							if (!isDown && file.exists())
							{
								prepared = true;
							}
							else if (!isDown)
							{
								DownloadTask downloadTask = new DownloadTask(name, AppConfig.photoCacheDir + name.hashCode());
								DownloadManager.getInstance().addTask(downloadTask);
							}

							if (prepared)
							{
								preparedPhotos.add(name);
							}
						}

					}

					if (preparedPhotos!=null && preparedPhotos.size() > 0)
					{
						long currentTime = System.currentTimeMillis();
						// The slide loop starts only if no MSG_SLIDE is already pending, so
						// repeated list messages never create a second loop.
						if (!handler.hasMessages(MSG_SLIDE))
						{
							if (currentTime - lastSwitchTime > slideIntervalMs)
								handler.sendEmptyMessage(MSG_SLIDE);
							else
								handler.sendEmptyMessageDelayed(MSG_SLIDE, slideIntervalMs - (currentTime - lastSwitchTime));
						}
					}
				}
			}else{
				AppLog.e(logTag, "get photoData failed:" + rc);
			}
		} else if (message.getType() == 202)
		{
			int rc = message.getRc();
			if (rc != 0)
			{
				AppLog.e(logTag, "download failed:" + rc);
			} else
			{
				if (allPhotos == null || preparedPhotos == null)
				{
					AppLog.e(logTag, "mAllPhotos = " + allPhotos);
					AppLog.e(logTag, "mPreparedBitmap = " + preparedPhotos);
					return;
				}

				// A finished download is added only if it belongs to the current list and is not
				// already present.
				String photoUrl = ((DownloadTask) message.getObject()).getUrl();
				if (allPhotos.contains(photoUrl) && !preparedPhotos.contains(photoUrl))
				{
					preparedPhotos.add(photoUrl);
					// The loop is started only when this is the first ready photo, because with
					// more than one photo the loop is already scheduled.
					if(preparedPhotos.size()==1) {
						long currentTime = System.currentTimeMillis();
						if (!handler.hasMessages(MSG_SLIDE)) {
							if (currentTime - lastSwitchTime > slideIntervalMs)
								handler.sendEmptyMessage(MSG_SLIDE);
							else
								handler.sendEmptyMessageDelayed(MSG_SLIDE, slideIntervalMs - (currentTime - lastSwitchTime));
						}
					}
				}
			}
		}
	}

	public final boolean isSurfaceReady()
	{
		return surfaceReady;
	}

	/**
	 * Draws one frame and posts the next. The first SHOW_TIME_MILLIS of a slide shows it alone.
	 * Over the following FADE_TIME_MILLIS the next slide is drawn on top with rising alpha, and
	 * then the next slide becomes current and the timer resets.
	 */
	public final void drawFrame()
	{
		synchronized (drawLock)
		{

			SurfaceHolder holder = getHolder();
			Rect surfaceFrame = holder.getSurfaceFrame();
			final Paint p = sFilterPaint;

			Canvas canvas = null;
			try
			{
				canvas = holder.lockCanvas();
				if (canvas != null)
				{
					long now = SystemClock.uptimeMillis();
					long elapsedTimeMs = now - lastFrameTime;
					// Each step is capped at 50 ms so that a long pause, including the first frame
					// when lastFrameTime is 0, does not make the zoom or fade jump.
					if (elapsedTimeMs > 50)
					{
						elapsedTimeMs = 50;
					}
					elapsedMs += elapsedTimeMs;
					lastFrameTime = now;
					int w = surfaceFrame.width();
					int h = surfaceFrame.height();
					if (currentBitmap == null)
					{
						currentBitmap = decodeNextSlide();
						if (currentBitmap != null)
						{
							currentSrcRect = computeCropRect(currentBitmap.getWidth(), currentBitmap.getHeight(), w, h);
							currentDstRect = new RectF();
							currentDstRect.right = w;
							currentDstRect.bottom = h;
							sCurrentDrift.set((float) Math.random(), (float) Math.random());
						}
					}
					if (nextBitmap == null)
					{
						nextBitmap = decodeNextSlide();
						if (nextBitmap == null)
						{
							// With only one ready photo, the current bitmap is reused as the next
							// one. This keeps nextBitmap non-null whenever currentBitmap is set.
							nextBitmap = currentBitmap; // 复用已有bitmap
						}
						if (nextBitmap != null)
						{
							nextSrcRect = computeCropRect(nextBitmap.getWidth(), nextBitmap.getHeight(), w, h);
							nextDstRect = new RectF();
							nextDstRect.right = w;
							nextDstRect.bottom = h;
							sNextDrift.set((float) Math.random(), (float) Math.random());
						}
					}

					if (currentBitmap != null)
					{
						if (elapsedMs > SHOW_TIME_MILLIS)
						{
							// At elapsedMs=3000 the fade is 0.5, giving alpha 127. DST_IN scales
							// the next bitmap's alpha by 127/255 over the opaque current slide.
							float percentage = (elapsedMs - SHOW_TIME_MILLIS) / ((float) FADE_TIME_MILLIS);
							p.setColorFilter(null);
							canvas.drawBitmap(currentBitmap, currentSrcRect, currentDstRect, p);
							if (percentage < 1.0f)
							{
								int alpha = (int) (255f * percentage);
								int argb = Color.argb(alpha, 0, 0, 0);
								p.setColorFilter(new PorterDuffColorFilter(argb, PorterDuff.Mode.DST_IN));
							}

							canvas.drawBitmap(nextBitmap, nextSrcRect, nextDstRect, p);
							applyDrift(nextDstRect, sNextDrift, elapsedTimeMs);

							// The next slide becomes current. Drift values are copied field by
							// field because both drift objects are final and stay in use.
							if (percentage >= 1.0f)
							{
								currentSrcRect = nextSrcRect;
								// The current bitmap is recycled only when it is not the same
								// object as nextBitmap, which happens in the single-photo case.
								if (currentBitmap != null && currentBitmap != nextBitmap)
									currentBitmap.recycle();
								currentBitmap = nextBitmap;
								currentDstRect = nextDstRect;
								sCurrentDrift.set = sNextDrift.set;
								sCurrentDrift.dx = sNextDrift.dx;
								sCurrentDrift.dz = sNextDrift.dz;
								nextBitmap = null;
								nextSrcRect = null;
								nextDstRect = null;
								elapsedMs = 0;
							}

						} else
						{
							p.setColorFilter(null);
							canvas.drawBitmap(currentBitmap, currentSrcRect, currentDstRect, p);
						}

						applyDrift(currentDstRect, sCurrentDrift, elapsedTimeMs);
					}

				}

			} finally
			{
				if (canvas != null)
				{
					holder.unlockCanvasAndPost(canvas);
				}
			}

			// Pending MSG_SLIDE messages are cleared before the 20 ms repost, so only one frame is
			// ever queued. Once running is false, nothing is reposted.
			handler.removeMessages(MSG_SLIDE);
			if (running && !handler.hasMessages(MSG_SLIDE))
				handler.sendEmptyMessageDelayed(MSG_SLIDE, 20);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (!this.isInEditMode())
		{
			AppLog.d(logTag, "onMeasure w = " + AppConfig.screenHeight + " surface = " + this);
			// A fixed size from setSize is used only when both parts are positive; otherwise the
			// screen size from AppConfig is used.
			if (fixedHeight > 0 && fixedWidth > 0)
			{
				AppLog.d(logTag,"---onMeasure "+fixedWidth+" x "+fixedHeight);
				setMeasuredDimension(fixedWidth, fixedHeight);
			} else
			{
				AppLog.d(logTag, "onMeasure 0 x 0");
				setMeasuredDimension(AppConfig.screenWidth, AppConfig.screenHeight);
			}

		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		AppLog.d(logTag, "------------------------>surfaceChanged");

		// These values drive computeSampleSize and the decode scaling for slides loaded from now
		// on.
		surfaceWidth = width;
		surfaceHeight = height;

		if (preparedPhotos != null && preparedPhotos.size() > 0)
		{
			if(!handler.hasMessages(MSG_SLIDE))
				handler.sendEmptyMessage(MSG_SLIDE);
		}

		if (currentBitmap != null)
		{
			// Crops for bitmaps already on screen are recomputed for the new aspect ratio. Only
			// right and bottom are reset, so left and top keep their drift.
			currentSrcRect = computeCropRect(currentBitmap.getWidth(), currentBitmap.getHeight(), width, height);
			currentDstRect.right = width;
			currentDstRect.bottom = height;
		}
		if (nextBitmap != null)
		{
			nextSrcRect = computeCropRect(nextBitmap.getWidth(), nextBitmap.getHeight(), width, height);
			nextDstRect.right = width;
			nextDstRect.bottom = height;
		}
		if (callback != null)
		{
			callback.surfaceChanged(holder, format, width, height);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		AppLog.d(logTag, ">>surfaceCreated");

		surfaceReady = true;
		running = true;

		if (preparedPhotos != null && preparedPhotos.size() > 0)
		{
			if(!handler.hasMessages(MSG_SLIDE))
				handler.sendEmptyMessage(MSG_SLIDE);
		}

		if (callback != null)
		{
			callback.surfaceCreated(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		AppLog.d(logTag, ">>surfaceDestroyed");
		surfaceReady = false;
		// Setting running to false stops drawFrame from posting again, and any MSG_SLIDE already
		// queued is removed.
		running = false;
		handler.removeMessages(MSG_SLIDE);

		if (callback != null)
		{
			callback.surfaceDestroyed(holder);
		}
	}
}
