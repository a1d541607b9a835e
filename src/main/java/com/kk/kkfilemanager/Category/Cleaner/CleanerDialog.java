/*
 * Shows a confirm-or-cancel dialog in the cleaner style: a custom layout with a title, a message
 * and two buttons, all looked up once in the constructor. Callers fill in the text and attach
 * their own click handlers through getPositiveButton and getNegativeButton. Touching outside the
 * dialog cancels it.
 */
package com.kk.kkfilemanager.Category.Cleaner;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.kk.kkfilemanager.R;

public final class CleanerDialog extends Dialog {
    private View contentView;
    private TextView titleView;
    private TextView messageView;
    private Button positiveButton;
    private Button negativeButton;

    public CleanerDialog(Context context) {
        super(context, R.style.cleaner_dialog);
        contentView = View.inflate(context, R.layout.cleaner_activity_cleaner_dialog, null);
        titleView = (TextView) contentView.findViewById(R.id.titleTextView);
        messageView = (TextView) contentView.findViewById(R.id.messageTextView);
        positiveButton = (Button) contentView.findViewById(R.id.confirmButton);
        negativeButton = (Button) contentView.findViewById(R.id.cancelButton);
        setCanceledOnTouchOutside(true);
        super.setContentView(contentView);
    }

    /**
     * Appends to the text already shown, so repeated calls build up the message.
     */
    public final void appendMessage(CharSequence message) {
        messageView.append(message);
    }

    /**
     * A String argument picks this overload and fills the layout's title view, while a
     * CharSequence argument still reaches Dialog.setTitle.
     */
    public final void setTitle(String title) {
        titleView.setText(title);
    }

    public final void setPositiveText(String text) {
        positiveButton.setText(text);
    }

    public final View getPositiveButton() {
        return positiveButton;
    }

    public final View getNegativeButton() {
        return negativeButton;
    }
}
