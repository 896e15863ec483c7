/*
 * Gives byte-to-text codecs a shared driver. A subclass supplies process and isInAlphabet. encode
 * runs process on a fresh CodecContext, once with the whole input and once with length -1, then
 * copies out the bytes between readPos and pos. Each call keeps its working state in the context,
 * so a codec instance carries nothing between encode calls.
 */
package com.galmeto.kkcommon.wirelessplans;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * 用于base64编码的虚基类
 * 
 */
abstract class BaseCodec {

	/**
	 * Holds the state for one encode call. The bytes from readPos up to pos in buffer have been
	 * written but not yet copied out, and the other fields are left for process to use.
	 */
	static final class CodecContext {
		byte[] buffer;
		int readPos;
		int pos;
		int intWorkArea;
		long longWorkArea;
		int modulus;
		boolean eof;
		int currentLinePos;

		@Override
		public final String toString() {
			return String
					.format("%s[buffer=%s, currentLinePos=%s, eof=%s, ibitWorkArea=%s, lbitWorkArea=%s, modulus=%s, pos=%s, readPos=%s]",
							this.getClass().getSimpleName(),
							Arrays.toString(buffer), currentLinePos, eof,
							intWorkArea, longWorkArea, modulus, pos, readPos);
		}
	}

	protected final byte pad = '=';

	private final int unencodedBlockSize = 3;

	private final int encodedBlockSize = 4;

	protected final int lineLength;

	private final int lineSeparatorSize;

	protected BaseCodec(int unencodedBlockSize, int encodedBlockSize,
			int lineLength, int lineSeparatorSize) {
		// The line length is rounded down to a multiple of 4, or becomes 0 when either argument is
		// not positive; for example, 78 becomes 76.
		this.lineLength = ((lineLength > 0) && (lineSeparatorSize > 0)) ? (lineLength / 4) * 4
				: 0;
		this.lineSeparatorSize = lineSeparatorSize;
	}

	abstract void process(byte[] data, int offset, int length,
			CodecContext context);

	protected abstract boolean isInAlphabet(byte paramByte);

	/**
	 * The first call allocates 8192 bytes and resets both positions. After that, the buffer is
	 * doubled once, keeping its contents, whenever pos + minCapacity exceeds its length; for
	 * example, length 8192, pos 8190 and minCapacity 4 give 16384.
	 */
	protected final byte[] ensureCapacity(int minCapacity, CodecContext context) {
		byte[] buffer;
		if ((context.buffer == null)
				|| (context.buffer.length < context.pos + minCapacity)) {
			if (null == context.buffer) {
				context.buffer = new byte[8192];
				context.pos = 0;
				context.readPos = 0;
			} else {
				byte[] b = new byte[context.buffer.length * 2];
				System.arraycopy(context.buffer, 0, b, 0, context.buffer.length);
				context.buffer = b;
			}
			buffer = context.buffer;
		} else {
			buffer = context.buffer;
		}
		return buffer;
	}

	public byte[] encode(byte[] pArray) {
		if ((pArray == null) || (pArray.length == 0)) {
			return pArray;
		}
		CodecContext context = new CodecContext();
		process(pArray, 0, pArray.length, context);
		process(pArray, 0, -1, context);
		byte[] buf = new byte[context.pos - context.readPos];
		int i = buf.length;
		if (context.buffer != null) {
			int bytesAvailable = context.buffer != null ? context.pos
					- context.readPos : 0;
			int bytesToCopy = Math.min(bytesAvailable, i);
			System.arraycopy(context.buffer, context.readPos, buf, 0,
					bytesToCopy);
			context.readPos += bytesToCopy;
			if (context.readPos >= context.pos)
				context.buffer = null;
		} else if (context.eof) {

		}
		return buf;
	}

	public String encodeToString(byte[] pArray)
			throws UnsupportedEncodingException {
		return new String(encode(pArray), "UTF-8");
	}

	protected final boolean containsAlphabetOrPad(byte[] arrayOctet) {
		boolean ret = false;
		if (arrayOctet == null) {
			return ret;
		}
		for (byte element : arrayOctet) {
			// 61 is the pad character '='. The scan stops at the first match, and null or empty
			// input yields false.
			if ((61 == element) || (isInAlphabet(element))) {
				ret = true;
				break;
			}
		}
		return ret;
	}
}
