package com.xiaomi.mitv.exception;

/**
 * Checked exception, so callers must catch or declare it; each constructor only passes the message
 * and cause on to Exception.
 */
public class MitvCommonException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * constructed func. 
	 */
	public MitvCommonException() {

	}

	/**
	 * constructed func.
	 * 
	 * @param message
	 *          the message of the exception.
	 */
	public MitvCommonException(String message) {
		super(message);
	}

	/**
	 * constructed func.
	 * 
	 * @param message
	 *          the message of the exception.
	 * @param cause
	 *          the cause of the exception.
	 */
	public MitvCommonException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * constructed func.
	 * 
	 * @param cause
	 *          the cause of the exception.
	 */
	public MitvCommonException(Throwable cause) {
		super(cause);
	}
}
