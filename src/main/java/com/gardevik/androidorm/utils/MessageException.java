package com.gardevik.androidorm.utils;

/**
 * Checked error of a request whose reply carries a message instead of the expected data.
 */
public class MessageException extends Exception {
	private static final long serialVersionUID = 3271804611893458162L;

	public MessageException(String message) {
		super(message);
	}
}
