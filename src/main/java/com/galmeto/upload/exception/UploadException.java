package com.galmeto.upload.exception;

/**
 * An upload refused before sending (code 10 to 13) or by the storage server (600, with the
 * server's url, time and signature).
 */
public class UploadException extends Exception {
	public final int code;
	public boolean signed;
	public String url;
	public long time;
	public String sign;

	public UploadException(int code, String message) {
		super(message);
		this.code = code;
	}
}
