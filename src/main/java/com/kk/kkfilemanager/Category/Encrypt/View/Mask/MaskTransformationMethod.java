/*
 * Password transformation that shows each character of the field as the first character of the
 * given mask string, through MaskedCharSequence.
 */
package com.kk.kkfilemanager.Category.Encrypt.View.Mask;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public final class MaskTransformationMethod extends PasswordTransformationMethod {

    String mask;

    public MaskTransformationMethod(String mask) {
        this.mask = mask;
    }

    @Override
    public final CharSequence getTransformation(CharSequence source, View view) {
        return new MaskedCharSequence(this, source);
    }
}
