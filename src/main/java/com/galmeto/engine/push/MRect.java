package com.galmeto.engine.push;

/** The part of the preview that is pushed, in preview pixels; the native engine reads the fields. */
public final class MRect {
	public int left;
	public int top;
	public int right;
	public int bottom;

	public MRect(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
}
