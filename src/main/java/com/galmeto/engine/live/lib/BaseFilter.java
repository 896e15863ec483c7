package com.galmeto.engine.live.lib;

import android.opengl.GLES20;

import com.galmeto.engine.push.GlHelper;

import java.nio.FloatBuffer;
import java.util.LinkedList;

/**
 * Draws a camera frame (an external OES texture) with one shader program; the effects of
 * PreviewEngine are its subclasses. Every method but the constructors and setFloat issues GL
 * calls and runs on the GL thread.
 */
public class BaseFilter {
	/** The pass-through vertex shader. */
	protected static final String RoomActivity = "attribute vec4 position;\n"
			+ "attribute vec4 inputTextureCoordinate;\n"
			+ "varying vec2 textureCoordinate;\n"
			+ "void main() {\n"
			+ "    gl_Position = position;\n"
			+ "    textureCoordinate = inputTextureCoordinate.xy;\n"
			+ "}";
	/** The fragment shader that draws the external (camera) texture as it is. */
	protected static final String UserManager = "#extension GL_OES_EGL_image_external : require\n"
			+ "precision mediump float;\n"
			+ "varying vec2 textureCoordinate;\n"
			+ "uniform samplerExternalOES inputImageTexture;\n"
			+ "void main() {\n"
			+ "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
			+ "}";

	private final String vertexShader;
	private final String fragmentShader;
	private final LinkedList<Runnable> pendingDraws = new LinkedList<Runnable>();
	protected int beautyProgram;
	protected int beautyPositionLocation;
	protected int beautyTextureLocation;
	protected int beautyCoordLocation;
	private int width;
	private int height;
	private boolean initialized;

	public BaseFilter() {
		this(RoomActivity, UserManager);
	}

	public BaseFilter(String vertexShader, String fragmentShader) {
		this.vertexShader = vertexShader;
		this.fragmentShader = fragmentShader;
	}

	public final void init() {
		onInit();
		initialized = true;
	}

	public void onInit() {
		beautyProgram = GlHelper.loadProgram(vertexShader, fragmentShader);
		beautyPositionLocation = GLES20.glGetAttribLocation(beautyProgram, "position");
		beautyTextureLocation = GLES20.glGetUniformLocation(beautyProgram, "inputImageTexture");
		beautyCoordLocation = GLES20.glGetAttribLocation(beautyProgram, "inputTextureCoordinate");
	}

	public void onReset() {
	}

	public void onSizeChanged(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** Draws the texture (GL_TEXTURE_EXTERNAL_OES) with the given quad and coordinates. */
	public void processFrame(FloatBuffer vertexBuffer, int vertexCount, int drawMode, FloatBuffer textureBuffer,
			int textureId) {
		GLES20.glUseProgram(beautyProgram);
		runPendingDraws();
		if (!initialized) {
			return;
		}
		vertexBuffer.position(0);
		GLES20.glVertexAttribPointer(beautyPositionLocation, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
		GLES20.glEnableVertexAttribArray(beautyPositionLocation);
		textureBuffer.position(0);
		GLES20.glVertexAttribPointer(beautyCoordLocation, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
		GLES20.glEnableVertexAttribArray(beautyCoordLocation);
		if (textureId != -1) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GlHelper.GL_TEXTURE_EXTERNAL_OES, textureId);
			GLES20.glUniform1i(beautyTextureLocation, 0);
		}
		GLES20.glDrawArrays(drawMode, 0, vertexCount);
		GLES20.glDisableVertexAttribArray(beautyPositionLocation);
		GLES20.glDisableVertexAttribArray(beautyCoordLocation);
		GLES20.glBindTexture(GlHelper.GL_TEXTURE_EXTERNAL_OES, 0);
	}

	public final void destroy() {
		initialized = false;
		GLES20.glDeleteProgram(beautyProgram);
		onDestroy();
	}

	public void onDestroy() {
	}

	public final boolean isInitialized() {
		return initialized;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	/** Sets a float uniform at the next draw, on the GL thread; callable from any thread. */
	protected final void setFloat(final int location, final float value) {
		synchronized (pendingDraws) {
			pendingDraws.add(new Runnable() {
				@Override
				public void run() {
					GLES20.glUniform1f(location, value);
				}
			});
		}
	}

	private void runPendingDraws() {
		synchronized (pendingDraws) {
			while (!pendingDraws.isEmpty()) {
				pendingDraws.removeFirst().run();
			}
		}
	}
}
