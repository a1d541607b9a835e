/*
 * Serializable value pairing a file name with an int sign; FileEntryCodec converts it to and from
 * a checksummed hex string.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.entity;

import java.io.Serializable;

public final class FileEntry implements Serializable {
	String name;
	int sign;

	public FileEntry() {

	}

	public FileEntry(String name, int sign) {
		this.name = name;
		this.sign = sign;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final int getSign() {
		return sign;
	}

	public final void setSign(int sign) {
		this.sign = sign;
	}

	/**
	 * Two entries are equal only when both the name text and the sign match; null or any
	 * non-FileEntry object compares unequal.
	 */
	@Override
	public final boolean equals(Object o) {
		if (o instanceof FileEntry) {
			FileEntry fileEntry = (FileEntry) o;
			return name.equals(fileEntry.name) && sign == fileEntry.sign;
		}
		return false;
	}
}
