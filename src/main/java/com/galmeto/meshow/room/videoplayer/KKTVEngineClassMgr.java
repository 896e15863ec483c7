/*
 * Native create and destroy calls chosen by a class-type constant, with an added play-engine type.
 */
package com.galmeto.meshow.room.videoplayer;

public class KKTVEngineClassMgr {
	public static int VIDEOCHATENGINE = 2;
	public static int VIDEOPLAYENGINE = 3;

	public native int ObjectCreate(int eClassType, int[] args);

	public native int Objectdestroy(int eClassType, int pHnd);

}
