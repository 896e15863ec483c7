package com.galmeto.engine.push;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.galmeto.engine.live.EffectParam;
import com.galmeto.engine.live.lib.BaseFilter;
import com.galmeto.engine.live.lib.ImageRotation;
import com.galmeto.engine.live.lib.QuadGeometry;
import com.galmeto.engine.push.lib.BeautyFilter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Hard encoding of smooth mode: the preview's camera texture is drawn, through the effect set by
 * setEffectConfig, on its own GL thread (a context shared with the preview's) into the input
 * surface of a SurfaceVideoEncoder, which pushes the H.264 data to the engine. In the background
 * the camera frames are left out and sendTextureFrame feeds black frames.
 */
public final class TextureEncoder {
	private static final String TAG = "TextureEncoder";
	private static final int EGL_RECORDABLE_ANDROID = 0x3142;

	private HandlerThread thread;
	private Handler handler;
	private SurfaceVideoEncoder encoder;
	private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
	private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
	private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
	private BaseFilter filter;
	private int effect;
	private EffectParam effectConfig;
	private int width;
	private int height;
	private volatile int textureId = -1;
	private volatile boolean background;
	private final FloatBuffer vertices = buffer(QuadGeometry.VERTICES);
	private final FloatBuffer coords = buffer(QuadGeometry.textureCoordinates(ImageRotation.NORMAL, false, true));

	private static FloatBuffer buffer(float[] values) {
		FloatBuffer fb = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		fb.put(values).position(0);
		return fb;
	}

	/**
	 * Called on the preview's GL thread for each camera frame; the first starts the encoder with
	 * the engine's push settings.
	 */
	public final synchronized void frameAvailable(BaseEngine engine, int texture, EGLContext shared,
			final long timestampNs) {
		if (background) {
			return;
		}
		if (handler == null && !start(engine, shared)) {
			return;
		}
		textureId = texture;
		handler.post(new Runnable() {
			@Override
			public void run() {
				draw(timestampNs, false);
			}
		});
	}

	/** A black frame, numbered index, while the app is in the background. */
	public final synchronized void sendTextureFrame(final int index, int intervalMs) {
		if (handler == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				draw(System.nanoTime(), true);
			}
		});
	}

	public final synchronized void setEffectConfig(final int effect, final int width, final int height,
			final EffectParam config) {
		this.effect = effect;
		this.effectConfig = config;
		this.width = width;
		this.height = height;
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					makeFilter();
				}
			});
		}
	}

	public final void setBackground(boolean background) {
		this.background = background;
	}

	public final synchronized void setBitrate(int bps) {
		if (encoder != null) {
			encoder.setBitrate(bps);
		}
	}

	public final synchronized void stopRecording() {
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					release();
				}
			});
			thread.quitSafely();
			handler = null;
		}
		if (encoder != null) {
			encoder.stopEncoder();
			encoder = null;
		}
	}

	private boolean start(BaseEngine engine, final EGLContext shared) {
		PushParam param = engine.getPushParam();
		try {
			encoder = new SurfaceVideoEncoder(engine, param);
		} catch (Exception e) {
			Log.e(TAG, "no hard video encoder: " + e);
			return false;
		}
		if (width == 0) {
			width = param.getVideoWidth();
			height = param.getVideoHeight();
		}
		thread = new HandlerThread(TAG);
		thread.start();
		handler = new Handler(thread.getLooper());
		final SurfaceVideoEncoder started = encoder;
		handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (TextureEncoder.this) {
					if (encoder != started) {
						return;
					}
					setUpEgl(shared);
				}
				makeFilter();
			}
		});
		encoder.start();
		return true;
	}

	private void setUpEgl(EGLContext shared) {
		eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
		int[] version = new int[2];
		EGL14.eglInitialize(eglDisplay, version, 0, version, 1);
		int[] attribs = { EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
				EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE };
		EGLConfig[] configs = new EGLConfig[1];
		int[] count = new int[1];
		EGL14.eglChooseConfig(eglDisplay, attribs, 0, configs, 0, 1, count, 0);
		eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], shared,
				new int[] { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE }, 0);
		eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, configs[0], encoder.getSurface(),
				new int[] { EGL14.EGL_NONE }, 0);
		EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
	}

	/** Effect 1 is the beauty filter with the config's values; any other draws the frame as it is. */
	private void makeFilter() {
		if (filter != null) {
			filter.destroy();
		}
		if (effect == 1) {
			BeautyFilter beauty = new BeautyFilter();
			if (effectConfig instanceof EffectParam.BeautyParam) {
				EffectParam.BeautyParam p = (EffectParam.BeautyParam) effectConfig;
				beauty.setBright(p.bright);
				beauty.setRed(p.red);
				beauty.setStrength(p.strength);
			}
			filter = beauty;
		} else {
			filter = new BaseFilter();
		}
		filter.init();
		filter.onSizeChanged(width, height);
	}

	private void draw(long timestampNs, boolean black) {
		if (eglSurface == EGL14.EGL_NO_SURFACE) {
			return;
		}
		GLES20.glViewport(0, 0, width, height);
		GLES20.glClearColor(0f, 0f, 0f, 1f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		if (!black && textureId != -1 && filter != null) {
			filter.processFrame(vertices, 4, GLES20.GL_TRIANGLE_STRIP, coords, textureId);
		}
		EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, timestampNs);
		EGL14.eglSwapBuffers(eglDisplay, eglSurface);
	}

	private void release() {
		if (filter != null) {
			filter.destroy();
			filter = null;
		}
		if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
			EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
			EGL14.eglDestroySurface(eglDisplay, eglSurface);
			EGL14.eglDestroyContext(eglDisplay, eglContext);
			EGL14.eglTerminate(eglDisplay);
		}
		eglDisplay = EGL14.EGL_NO_DISPLAY;
		eglSurface = EGL14.EGL_NO_SURFACE;
	}
}
