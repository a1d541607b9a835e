package com.kk.kkfilemanager.Category.Encrypt.View.NumberCodeView;

/**
 * VirtualKeyboardView calls onCodeChanged with an empty code before each call with the real code.
 */
public interface OnCodeListener {

    /**
     * 数字代码改变
     *
     * @param code
     *            数字代码
     */
    void onCodeChanged(String code);

    /**
     * 已经完成改变数字代码
     *
     * @param code
     *            数字代码
     */
    void onCodeComplete(String code);
}
