/*
 * One-method hook through which ConfirmDialog asks whether a typed name may stand.
 */
package com.kk.kkfilemanager.dialog;

/**
 * Receives the text confirmed in a ConfirmDialog. Returns true when the name was accepted; the
 * dialog then closes, otherwise it stays open for another try.
 */
public interface RenameCallback {
    boolean onRename(String newName);
}
