/*
 * A plain EditText subclass with only the constructor used for inflation from XML, so layouts can
 * name it under its own class.
 */
package com.kk.kkfilemanager.Category.Encrypt.View.MaterialEditText;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The text field that shows the PIN as it is typed on the virtual keyboard. Its callers use only
 * the members of EditText (setText, setTransformationMethod).
 */
public class MaterialEditText extends EditText {

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
