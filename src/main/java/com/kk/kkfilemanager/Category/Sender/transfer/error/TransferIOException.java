/*
 * Checked IOException subtype for transfer errors, created with or without a message.
 */
package com.kk.kkfilemanager.Category.Sender.transfer.error;

import java.io.IOException;

public final class TransferIOException extends IOException {
	public TransferIOException() {
	}

	public TransferIOException(String message) {
		super(message);
	}
}
