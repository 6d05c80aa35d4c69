/*
 * Immutable: the error is fixed at construction and isSuccess is derived from it, so a result
 * built with null always reports success.
 */
package com.tellerio.push.http;

/** The outcome of one upload: success, or an error with the HTTP status or NO_ANSWER. */
public final class UploadResult {
	/** The error code when no HTTP answer came. */
	public static final int NO_ANSWER = -1;

	private final Error error;

	public UploadResult(Error error) {
		this.error = error;
	}

	public boolean isSuccess() {
		return error == null;
	}

	public Error getError() {
		return error;
	}

	/**
	 * Holds only the int code, an HTTP status such as 500 or NO_ANSWER; callers tell them apart by
	 * value.
	 */
	public static final class Error {
		private final int code;

		public Error(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}
}
