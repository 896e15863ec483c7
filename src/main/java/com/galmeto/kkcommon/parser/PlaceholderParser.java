/*
 * Carries a code, a timestamp, a payload and a flag that callers set and read back through the
 * JsonParser type. parse ignores its input and returns 0, and reset leaves every field as it is.
 */
package com.galmeto.kkcommon.parser;

public final class PlaceholderParser extends JsonParser {

	private int code;
	private long timestamp;
	private Object payload;
	
	private boolean flag;

	public final int getCode() {
		return code;
	}

	@Override
	public final int parse(String jsonStr) {
		return 0;
	}
	
	public final void setCode(int code) {
		this.code = code;
	}	
	
	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public final void setPayload(Object payload) {
		this.payload = payload;
	}	
	
	public final void setFlag(boolean flag) {
		this.flag = flag;
	}

	public final boolean isFlag() {
		return flag;
	}
	
	@Override
	public final void reset() {
	}

	public final Object getPayload() {
		return payload;
	}

	public final long getTimestamp() {
		return timestamp;
	}

}
