/*
 * Holds one queued frame for the encoders: its own copy of the bytes, the byte count and a
 * timestamp.
 */
package com.galmeto.engine.push;

public final class MediaFrame {
	private int size;
	private byte[ ] data;
	private int srcWidth;
	private int srcHeight;
	private long ptsUs;

	/**
	 * A size of 0 leaves data null, as in the end markers. A null or too-short source leaves a
	 * zero-filled array of size bytes.
	 */
	protected MediaFrame(byte[ ] data, int size, int srcWidth, int srcHeight, long ptsUs) {
		if (size > 0) {
			this.data = new byte[size];
		}

		if (data != null && size > 0 && size <= data.length) {
			System.arraycopy(data, 0, this.data, 0, size);
		}
		
		this.ptsUs = ptsUs;
		this.srcWidth = 0;
		this.srcHeight = 0;
		this.size = size;
	}

	private int getSrcWidth() {
		return srcWidth;
	}

	private int getSrcHeight() {
		return srcHeight;
	}

	public final long getPtsUs() {
		return ptsUs;
	}

	public final int getSize() {
		return size;
	}

	public final byte[ ] getData() {
		return data;
	}
}
