package com.galmeto.engine.push;

import android.opengl.GLES20;
import android.util.Log;

/** Shader programs for the GL drawing of the preview and the encoder. */
public final class GlHelper {
	private static final String TAG = "GlHelper";
	public static final int GL_TEXTURE_EXTERNAL_OES = 0x8D65;

	/** Compiles and links the two shaders; 0 when either fails. */
	public static int loadProgram(String vertexSource, String fragmentSource) {
		int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
		int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
		if (vertex == 0 || fragment == 0) {
			return 0;
		}
		int program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, vertex);
		GLES20.glAttachShader(program, fragment);
		GLES20.glLinkProgram(program);
		int[] status = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
		GLES20.glDeleteShader(vertex);
		GLES20.glDeleteShader(fragment);
		if (status[0] == 0) {
			Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
			GLES20.glDeleteProgram(program);
			return 0;
		}
		return program;
	}

	private static int loadShader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		int[] status = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		if (status[0] == 0) {
			Log.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
			GLES20.glDeleteShader(shader);
			return 0;
		}
		return shader;
	}
}
