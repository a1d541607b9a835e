/*
 * Builds an AlertDialog around a single-line EditText and replaces the positive button's click
 * handling after show(), so a rejected name keeps the dialog open.
 */
package com.kk.kkfilemanager.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.kk.kkfilemanager.R;

/**
 * A name input dialog: title, message and a text field pre-filled with defaultText. OK hands the
 * text to the callback and closes the dialog only when the callback accepts it.
 */
public class ConfirmDialog extends AlertDialog {
    private final RenameCallback callback;
    private final EditText input;

    public ConfirmDialog(Context context, String title, String message, String defaultText, RenameCallback callback) {
        super(context);
        this.callback = callback;
        setTitle(title);
        setMessage(message);
        input = new EditText(context);
        input.setId(R.id.confirm_dialog_input);
        input.setSingleLine(true);
        input.setText(defaultText);
        // Selecting the default text lets the first keystroke replace it.
        input.selectAll();
        setView(input);
        // A null listener still creates the buttons; the real OK handler is attached in show().
        // Cancel closes the dialog with the default behaviour.
        setButton(BUTTON_POSITIVE, context.getString(R.string.ok), (DialogInterface.OnClickListener) null);
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), (DialogInterface.OnClickListener) null);
    }

    @Override
    public void show() {
        // The button exists only after the dialog is shown, so getButton must come after
        // super.show().
        super.show();
        getButton(BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are trimmed before the check, so "  a.txt " reaches the
                // callback as "a.txt".
                if (callback.onRename(input.getText().toString().trim())) {
                    dismiss();
                }
            }
        });
    }
}
