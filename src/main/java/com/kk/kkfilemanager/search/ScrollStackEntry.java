/*
 * Holds one saved browser location: the owning SearchBrowserFragment, a directory path and a
 * scroll position.
 */
package com.kk.kkfilemanager.search;

final class ScrollStackEntry {
	final SearchBrowserFragment owner;
	String path;
	int scrollPosition;

	ScrollStackEntry(SearchBrowserFragment owner, String path, int scrollPosition) {
		this.owner = owner;
		this.path = path;
		this.scrollPosition = scrollPosition;
	}
}
