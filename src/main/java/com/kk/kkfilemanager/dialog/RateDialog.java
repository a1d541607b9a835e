/*
 * Wraps an AlertDialog whose rate button opens the store's details page for this package; the
 * later button only closes it.
 */
package com.kk.kkfilemanager.dialog;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.kk.kkfilemanager.R;

/**
 * Asks the user to rate the app; the rate button opens the app's store page.
 */
public class RateDialog {
    private final AlertDialog dialog;

    public RateDialog(final Context context, String title, String message) {
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName()));
                        // NEW_TASK lets the store open even when context is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // When no store app is installed, the error is only logged.
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(R.string.rate_later, null)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
