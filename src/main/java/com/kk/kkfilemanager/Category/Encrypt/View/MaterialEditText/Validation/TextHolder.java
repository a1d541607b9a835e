/*
 * Holds a text value that subclasses set and check for validity.
 */
package com.kk.kkfilemanager.Category.Encrypt.View.MaterialEditText.Validation;

public abstract class TextHolder {

    protected String text;

    public final String getText() {
        return text;
    }

    public abstract boolean isValid();
}
