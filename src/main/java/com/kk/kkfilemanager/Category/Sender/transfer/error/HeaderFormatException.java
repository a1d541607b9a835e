/*
 * Unchecked exception for a malformed first line; the no-argument form carries a fixed default
 * message.
 */
package com.kk.kkfilemanager.Category.Sender.transfer.error;

public final class HeaderFormatException extends RuntimeException {
	public HeaderFormatException() {
		super("首行格式化错误");
	}

	public HeaderFormatException(String message) {
		super(message);
	}
}
