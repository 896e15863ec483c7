package com.galmeto.meshow.request;

import com.galmeto.kkcommon.task.ErrorCodeMapper;

/**
 * The meshow pages' names for ErrorCodeMapper: the string resource that tells a result code.
 */
public final class ErrorCodes {

	public static int getErrorStringId(int resultCode) {
		return ErrorCodeMapper.getErrorStringId(resultCode);
	}

	public static int getErrorRes(int resultCode) {
		return getErrorStringId(resultCode);
	}

	public static int getErrorResId(int resultCode) {
		return getErrorStringId(resultCode);
	}

	public static int getErrorMessage(int resultCode) {
		return getErrorStringId(resultCode);
	}

	public static int getErrorMessageId(int resultCode) {
		return getErrorStringId(resultCode);
	}

	public static int getErrorMessageResId(int resultCode) {
		return getErrorStringId(resultCode);
	}

	public static int getMessageId(int resultCode) {
		return getErrorStringId(resultCode);
	}

	public static int getMessageResId(int resultCode) {
		return getErrorStringId(resultCode);
	}
}
