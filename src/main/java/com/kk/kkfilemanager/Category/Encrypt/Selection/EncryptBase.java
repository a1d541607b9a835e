/*
 * Empty class whose desired assertion status SelectClickListener reads.
 */
package com.kk.kkfilemanager.Category.Encrypt.Selection;

public class EncryptBase {

    public EncryptBase() {}

}
