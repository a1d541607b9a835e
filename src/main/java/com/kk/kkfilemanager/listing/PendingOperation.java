package com.kk.kkfilemanager.listing;

/**
 * A "move here" operation waiting for its target folder (FileBrowserPresenter.pendingOperation).
 */
public final class PendingOperation {
}
