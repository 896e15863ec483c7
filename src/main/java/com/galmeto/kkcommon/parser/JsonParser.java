/*
 * Base for the response parsers. A subclass's parse turns a response string into result fields and
 * returns a code, where 0 means success. The protected json field holds the parsed object that the
 * get* helpers read, while the static opt* helpers read any JSONObject passed to them, such as
 * array elements. Every helper returns a default (0, false or null) when the key is absent or its
 * value cannot be read, printing the stack trace instead of throwing.
 */
package com.galmeto.kkcommon.parser;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonParser {

	/** 算法序列号 */
	private int sequence;

	/** 数据解析返回的错误码 */
	private int resultCode;

	/** java代表json节点的对象 */
	protected JSONObject json = new JSONObject();

	protected JsonParser() {
	}

	/** 设置该对象的序列号 */
	public final void setSequence(int sequence) {
		this.sequence = sequence;
	}

	/** 获取序列号 */
	public final int getSequence() {
		return sequence;
	}

	/** 设置解析结果  */
	public final void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	/** 获取解析结果码 */
	public final int getResultCode() {
		return resultCode;
	}

	/** 返回当前算法是否是成功算法 */
	public final boolean isSuccess() {
		return (resultCode == 0 ? true : false);
	}

	/**
	 * 解析返回的JSON字符串，如果解析成功，则返回值为0。否则返回非0值。
	 * 
	 * @param jsonStr : 需要解析的报文串
	 * @return 解析结果码
	 */
	public abstract int parse(final String jsonStr);

	/**
	 * 重置报文解析对象
	 */
	public abstract void reset();

	/**
	 * Example: {"n":5} gives 5 and a missing "n" gives 0. With {"n":"x"}, getInt fails, the error
	 * is caught and the result is also 0, so 0 cannot tell an absent key from a present one.
	 */
	protected static int optInt(final JSONObject json, final String key) {
		int v = 0;
		if (json.has(key)) {
			try {
				v = json.getInt(key);
			} catch (final JSONException e) {
				e.printStackTrace();
			}
		}
		return v;
	}

	protected static boolean optBoolean(final JSONObject json, final String key) {
		boolean v = false;
		if (json.has(key)) {
			try {
				v = json.getBoolean(key);
			} catch (final JSONException e) {
				e.printStackTrace();
			}
		}
		return v;
	}

	protected static String optString(final JSONObject json, final String key) {
		String v = null;
		if (json.has(key)) {
			try {
				v = json.getString(key);
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
		return v;
	}

	protected static long optLong(final JSONObject json, final String key) {
		long v = 0;
		if (json.has(key)) {
			try {
				v = json.getLong(key);
			} catch (final JSONException e) {
				e.printStackTrace();
			}
		}
		return v;
	}

	protected static double optDouble(final JSONObject json, final String key) {
		double v = 0;
		if (json.has(key)) {
			try {
				v = json.getDouble(key);
			} catch (final JSONException e) {
				e.printStackTrace();
			}
		}
		return v;
	}

	protected final int getInt(final String key) {
		int v = 0;
		if (json.has(key)) {
			try {
				v = json.getInt(key);
			} catch (final JSONException e) {
				e.printStackTrace();
			}
		}
		return v;
	}

	protected final boolean getBoolean(final String key) {
		boolean v = false;
		if (json.has(key)) {
			try {
				v = json.getBoolean(key);
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
		return v;
	}

	protected final String getString(final String key) {
		String v = null;
		if (json.has(key)) {
			try {
				v = json.getString(key);
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
		return v;
	}

	protected final long getLong(final String key) {
		long v = 0;
		if (json.has(key)) {
			try {
				v = json.getLong(key);
			} catch (final JSONException e) {
				e.printStackTrace();
			}
		}
		return v;
	}


}
