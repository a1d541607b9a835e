package com.kk.kkfilemanager.Category.Encrypt.View.MaterialEditText.Validation;

/**
 * <p>Provides a count to the caller</p>
 *
 */
public abstract class CountProvider {

    /**
     * Implementations decide what is counted; no range is enforced here.
     */
    public abstract int count();
}
