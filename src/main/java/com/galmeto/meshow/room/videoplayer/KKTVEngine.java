/*
 * Java bindings to a native engine that keep no state on the Java side. Each instance method
 * passes an int handle, pHnd, as its first argument and returns an int. The two static string
 * methods take no handle.
 */
package com.galmeto.meshow.room.videoplayer;

public class KKTVEngine {
	static final int OPTIONS_ROTATE_90 = 3;
	static final int OPTIONS_ROTATE_270 = 5;
	static final int OPTIONS_ROTATE_180 = 6;

	public native int Create(int pHnd, VCEKKEnginPara pKKEnginPara);

	public native int CreatePush(int pHnd, VCEKKEnginPara para);

	public native int Start(int pHnd);

	public native int Stop(int pHnd);

	public native int Close(int pHnd);

	public native int AudioDisable(int pHnd, boolean bDisable);

	public native int VideoDisable(int pHnd, boolean bDisable);

	public native int ResetDisplay(int pHnd, VCEKKEnginPara pKKEnginPara);

	public native int OnPreviewFrame(int pHnd, byte[] pData, int dataLen);

	public native int StartPreview(int pHnd);

	public native int StartPush(int pHnd);

	public native int StopPush(int pHnd);

	public native int StopPreview(int pHnd);

	public native int VideoEffectSwitch(int pHnd, boolean bVideoEffect);

	/**
	 * Static, so it can be called without a handle.
	 */
	public native static String EncodeUserNameAndPassword(String userName);

	public native static String EncodeMD5(String plainText, String userName);

	public native int SetViewPort(int pHnd, ViewPort properties);

	public native int PushControlSet(int pHnd, long eKey, long lParamA);

	public native int PushControlGet(int pHnd, long eKey);
}
