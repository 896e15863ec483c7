package com.galmeto.engine.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Request signing and credential encoding for the API urls.
 */
public final class EncodeString {

	/**
	 * The "sv" signature: callers build the sorted "key:value" string ending in the name of the
	 * last key, whose value is given as key; the result is the lower-case hex MD5 of both joined.
	 */
	public static String EncodeMD5(String plainText, String key) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] digest = md5.digest((plainText + key).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** Encodes account text (e.g. "u=NAME&p=PASSWORD") for a request parameter: URL-safe Base64. */
	public static String EncodeUserNameAndPassword(String text) {
		if (text == null) {
			return null;
		}
		try {
			return Base64.encodeToString(text.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}
}
