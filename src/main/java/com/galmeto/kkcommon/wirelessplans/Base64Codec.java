package com.galmeto.kkcommon.wirelessplans;

/**
 * Base64 encoder (standard alphabet, '=' padding, no line breaks) on top of BaseCodec.
 */
public final class Base64Codec extends BaseCodec {

	private static final byte[] ENCODE_TABLE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.getBytes();

	private static final int MASK_6BITS = 0x3f;

	public Base64Codec() {
		super(3, 4, 0, 0);
	}

	/**
	 * A negative length marks the end of the input and writes the padded last block.
	 */
	@Override
	void process(byte[] data, int offset, int length, CodecContext context) {
		if (context.eof) {
			return;
		}
		if (length < 0) {
			context.eof = true;
			if (context.modulus == 0) {
				return;
			}
			byte[] buffer = ensureCapacity(4, context);
			if (context.modulus == 1) {
				buffer[context.pos++] = ENCODE_TABLE[(context.intWorkArea >> 2) & MASK_6BITS];
				buffer[context.pos++] = ENCODE_TABLE[(context.intWorkArea << 4) & MASK_6BITS];
				buffer[context.pos++] = pad;
				buffer[context.pos++] = pad;
			} else {
				buffer[context.pos++] = ENCODE_TABLE[(context.intWorkArea >> 10) & MASK_6BITS];
				buffer[context.pos++] = ENCODE_TABLE[(context.intWorkArea >> 4) & MASK_6BITS];
				buffer[context.pos++] = ENCODE_TABLE[(context.intWorkArea << 2) & MASK_6BITS];
				buffer[context.pos++] = pad;
			}
			return;
		}
		for (int i = 0; i < length; i++) {
			byte[] buffer = ensureCapacity(4, context);
			context.modulus = (context.modulus + 1) % 3;
			context.intWorkArea = (context.intWorkArea << 8) + (data[offset++] & 0xff);
			if (context.modulus == 0) {
				buffer[context.pos++] = ENCODE_TABLE[(context.intWorkArea >> 18) & MASK_6BITS];
				buffer[context.pos++] = ENCODE_TABLE[(context.intWorkArea >> 12) & MASK_6BITS];
				buffer[context.pos++] = ENCODE_TABLE[(context.intWorkArea >> 6) & MASK_6BITS];
				buffer[context.pos++] = ENCODE_TABLE[context.intWorkArea & MASK_6BITS];
			}
		}
	}

	@Override
	protected boolean isInAlphabet(byte b) {
		for (byte e : ENCODE_TABLE) {
			if (e == b) {
				return true;
			}
		}
		return false;
	}
}
