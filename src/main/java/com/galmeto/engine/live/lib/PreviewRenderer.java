package com.galmeto.engine.live.lib;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.Log;

import com.galmeto.engine.push.GlHelper;
import com.galmeto.engine.push.PushEngine;
import com.galmeto.engine.push.TextureEncoder;
import com.galmeto.engine.util.MediaUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the camera preview on a GLSurfaceView through the current filter: the camera writes into
 * a SurfaceTexture on an external texture, each new frame is drawn rotated and mirrored as set,
 * and, while the push engine encodes in smooth mode, handed to its TextureEncoder.
 */
public final class PreviewRenderer implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {
	private static final String TAG = "PreviewRenderer";

	/** A saved picture waiting for the media scanner; the scan result is posted to mHandler. */
	static final class MediaScanTarget {
		Handler mHandler;
		MediaUtil.MediaFile mMediaFile;
	}

	BaseFilter mFilter = new BaseFilter();
	private GLSurfaceView glSurfaceView;
	private Camera camera;
	private SurfaceTexture surfaceTexture;
	private int textureId = -1;
	private int outputWidth;
	private int outputHeight;
	private PushEngine pushEngine;
	private final FloatBuffer cubeBuffer;
	private FloatBuffer textureBuffer;
	private final LinkedList<Runnable> runOnDraw = new LinkedList<Runnable>();

	public PreviewRenderer(Context context) {
		cubeBuffer = ByteBuffer.allocateDirect(QuadGeometry.VERTICES.length * 4).order(ByteOrder.nativeOrder())
				.asFloatBuffer();
		cubeBuffer.put(QuadGeometry.VERTICES).position(0);
		setRotation(ImageRotation.NORMAL, false, false);
	}

	public void setGLSurfaceView(GLSurfaceView view) {
		glSurfaceView = view;
		view.setEGLContextClientVersion(2);
		view.setRenderer(this);
		view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	/** Starts the camera's preview on this renderer's texture (now, or once the surface exists). */
	public void setUpCamera(final Camera camera, int degrees, boolean flipHorizontal, boolean flipVertical) {
		this.camera = camera;
		setRotation(ImageRotation.fromInt(degrees), flipHorizontal, flipVertical);
		queue(new Runnable() {
			@Override
			public void run() {
				attachCamera();
			}
		});
	}

	/**
	 * The current filter is destroyed on the GL thread (waiting at most half a second for it), the
	 * new one is set up there before its first frame.
	 */
	public void setFilter(final BaseFilter filter) {
		BaseFilter old = mFilter;
		if (old != null && old.isInitialized() && glSurfaceView != null) {
			synchronized (old) {
				glSurfaceView.queueEvent(new FilterDestroyRunnable(this));
				try {
					old.wait(500);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
		mFilter = filter;
		queue(new Runnable() {
			@Override
			public void run() {
				if (!filter.isInitialized()) {
					filter.init();
				}
				filter.onSizeChanged(outputWidth, outputHeight);
			}
		});
	}

	public void setPushEngine(PushEngine pushEngine) {
		this.pushEngine = pushEngine;
	}

	public void setRotation(ImageRotation rotation, boolean flipHorizontal, boolean flipVertical) {
		float[] coords = QuadGeometry.textureCoordinates(rotation, flipHorizontal, flipVertical);
		FloatBuffer buffer = ByteBuffer.allocateDirect(coords.length * 4).order(ByteOrder.nativeOrder())
				.asFloatBuffer();
		buffer.put(coords).position(0);
		textureBuffer = buffer;
	}

	private void queue(Runnable task) {
		synchronized (runOnDraw) {
			runOnDraw.add(task);
		}
		if (glSurfaceView != null) {
			glSurfaceView.requestRender();
		}
	}

	private void attachCamera() {
		if (camera == null || surfaceTexture == null) {
			return;
		}
		try {
			camera.setPreviewTexture(surfaceTexture);
			camera.startPreview();
		} catch (IOException e) {
			Log.e(TAG, "camera preview: " + e);
		}
	}

	@Override
	public void onSurfaceCreated(GL10 unused, EGLConfig config) {
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		textureId = textures[0];
		GLES20.glBindTexture(GlHelper.GL_TEXTURE_EXTERNAL_OES, textureId);
		GLES20.glTexParameteri(GlHelper.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GlHelper.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GlHelper.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GlHelper.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		SurfaceTexture oldTexture = surfaceTexture;
		surfaceTexture = new SurfaceTexture(textureId);
		surfaceTexture.setOnFrameAvailableListener(this);
		attachCamera();
		if (oldTexture != null) {
			oldTexture.release();
		}
		mFilter.init();
	}

	@Override
	public void onSurfaceChanged(GL10 unused, int width, int height) {
		outputWidth = width;
		outputHeight = height;
		GLES20.glViewport(0, 0, width, height);
		mFilter.onSizeChanged(width, height);
	}

	@Override
	public void onDrawFrame(GL10 unused) {
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		synchronized (runOnDraw) {
			while (!runOnDraw.isEmpty()) {
				runOnDraw.removeFirst().run();
			}
		}
		if (surfaceTexture == null) {
			return;
		}
		surfaceTexture.updateTexImage();
		GLES20.glViewport(0, 0, outputWidth, outputHeight);
		mFilter.processFrame(cubeBuffer, 4, GLES20.GL_TRIANGLE_STRIP, textureBuffer, textureId);
		TextureEncoder encoder = pushEngine != null ? pushEngine.getTextureEncoder() : null;
		if (encoder != null) {
			encoder.frameAvailable(pushEngine, textureId, EGL14.eglGetCurrentContext(), surfaceTexture.getTimestamp());
		}
	}

	@Override
	public void onFrameAvailable(SurfaceTexture texture) {
		if (glSurfaceView != null) {
			glSurfaceView.requestRender();
		}
	}
}
