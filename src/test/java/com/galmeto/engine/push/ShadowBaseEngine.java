package com.galmeto.engine.push;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in of the push engine's native library (a device's encoder and RTMP sender, which a JVM
 * does not have): Robolectric runs it in place of BaseEngine's native methods, for the tests and
 * the start runner alike (src/test/resources/robolectric.properties names it). It keeps what it is
 * sent (the engine's parameters, the push address, the frames and bytes pushed, the mute flag) and
 * answers as the library does: 0 for done, the engine's handle set on create. The shaders that
 * native_getImage hands out stay the library's own: it gives none.
 */
@Implements(BaseEngine.class)
public class ShadowBaseEngine {

	private static int handles;

	@RealObject
	private BaseEngine engine;

	private PushParam param;
	private String url;
	private boolean muted;
	private int videoFrames;
	private long bytesPushed;

	@Implementation
	protected int native_create(PushParam pushParam) {
		param = pushParam;
		ReflectionHelpers.setField(engine, "engineHandle", ++handles);
		return 0;
	}

	@Implementation
	protected int native_destory() {
		param = null;
		url = null;
		return 0;
	}

	@Implementation
	protected boolean native_isMuted() {
		return muted;
	}

	@Implementation
	protected int native_setMuted(boolean val) {
		muted = val;
		return 0;
	}

	@Implementation
	protected int native_startPush(String rtmpURL) {
		if (param == null) {
			return -1;
		}
		url = rtmpURL;
		return 0;
	}

	@Implementation
	protected int native_stopPush() {
		url = null;
		return 0;
	}

	@Implementation
	protected int native_pushVideoData(byte[] data, int dataLen, long timeStamp) {
		if (url == null) {
			return -1;
		}
		videoFrames++;
		bytesPushed += data == null ? 0 : data.length;
		return 0;
	}

	@Implementation
	protected int native_pushAudioData(byte[] data, int dataLen, long timeStamp) {
		if (url == null) {
			return -1;
		}
		bytesPushed += dataLen;
		return 0;
	}

	@Implementation
	protected int native_convertColorFormat(int videoType, byte[] inData, byte[] outData) {
		System.arraycopy(inData, 0, outData, 0, Math.min(inData.length, outData.length));
		return 0;
	}

	@Implementation
	protected static String native_getImage(int pushtime) {
		return "";
	}

	/** The address the engine pushes to, null when it does not push. */
	public String getUrl() {
		return url;
	}

	public int getVideoFrames() {
		return videoFrames;
	}

	public long getBytesPushed() {
		return bytesPushed;
	}
}
