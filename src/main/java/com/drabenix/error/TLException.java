package com.drabenix.error;

/**
 * Base of the checked exceptions that the activation code and the licence library throw.
 */
public class TLException extends Exception {

	public TLException(String message) {
		super(message);
	}

	public TLException(Throwable cause) {
		super(cause);
	}
}
