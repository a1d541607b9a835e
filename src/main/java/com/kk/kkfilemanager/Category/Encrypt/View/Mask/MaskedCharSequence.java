/*
 * Masked view of a text: it has the same length as the source, and every position reads the mask's
 * first character, which must therefore exist.
 */
package com.kk.kkfilemanager.Category.Encrypt.View.Mask;

final class MaskedCharSequence implements CharSequence {

    final MaskTransformationMethod owner;
    private CharSequence source;

    public MaskedCharSequence(MaskTransformationMethod maskTransformationMethod,
            CharSequence sequence) {
        owner = maskTransformationMethod;
        source = sequence;
    }

    @Override
    public final int length() {
        return source.length();
    }

    @Override
    public final char charAt(int index) {
        return owner.mask.charAt(0);
    }

    @Override
    public final CharSequence subSequence(int start, int end) {
        // Returns the unmasked source range, not mask characters.
        return source.subSequence(start, end);
    }
}
