/*
 * Declares native calls that create and destroy objects chosen by a class-type constant.
 */
package com.galmeto.meshow.room.videoplayer;

public class ClassMgr {
	public static int VIDEOCHATENGINE = 2;
	public native int ObjectCreate(int eClassType,int[] args);
	public native int Objectdestroy(int eClassType,int pHnd);
}
