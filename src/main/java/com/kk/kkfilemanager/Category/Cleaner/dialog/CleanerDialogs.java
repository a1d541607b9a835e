/*
 * Builds the two confirmation dialogs the cleaner list shows, each a CleanerDialog with a styled
 * warning line followed by the caller's message. Confirming marks items checked, adds their sizes
 * to the shared CleanerActivity.selectedSize counter and refreshes the CleanerExpandableAdapter.
 * Cancelling dismisses and refreshes. The arguments are captured by click listeners, so the passed
 * lists and arrays change when a button is pressed, not when the method returns.
 */
package com.kk.kkfilemanager.Category.Cleaner.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.CheckBox;

import com.kk.kkfilemanager.Category.Cleaner.CleanerActivity;
import com.kk.kkfilemanager.Category.Cleaner.CleanerDialog;
import com.kk.kkfilemanager.Category.Cleaner.CleanerExpandableAdapter;
import com.kk.kkfilemanager.Category.Cleaner.CleanerItem;
import com.kk.kkfilemanager.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class CleanerDialogs
{
    private static List<Object> cache;
    public static int defaultLimit;
    public static String intentFromKey = "IntentFrom";
    private static List<Object> selectedItems;
    
    static {
        CleanerDialogs.cache = new ArrayList<Object>();
        CleanerDialogs.selectedItems = new ArrayList<Object>();
        CleanerDialogs.defaultLimit = 100;
    }
    
    /**
     * Asks about a single item. cleanerItem may be null, in which case both buttons only dismiss
     * and refresh. groupPosition and list go to updateGroupChecked so the adapter can recompute
     * that group's state.
     */
    public static void showClearDialog(final Context context, final String message, final CleanerItem cleanerItem, final CleanerExpandableAdapter cleanerExpandableAdapter, final int groupPosition, final List<List<Map<String, CleanerItem>>> list) {
        final CleanerDialog cleanerDialog = new CleanerDialog(context);
        final View positiveButton = cleanerDialog.getPositiveButton();
        final View negativeButton = cleanerDialog.getNegativeButton();
        cleanerDialog.setTitle(context.getResources().getString(R.string.cleaner_dialog_title));
        final SpannableString spannableString = new SpannableString(context.getResources().getString(R.string.cleaner_dialog_warning));
        // The span covers the whole warning string, styled by cleaner_dialog_warning_text. It is
        // appended before the plain message so the warning reads first.
        spannableString.setSpan(new TextAppearanceSpan(context, R.style.cleaner_dialog_warning_text), 0, context.getResources().getString(R.string.cleaner_dialog_warning).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        cleanerDialog.appendMessage(spannableString);
        cleanerDialog.appendMessage(message);
        cleanerDialog.setPositiveText(context.getResources().getString(R.string.cleaner_dialog_confirm));
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                if (cleanerItem != null) {
                    cleanerItem.setChecked(true);
                    // The size is added only on confirm, e.g. an item of size 2048 raises the
                    // total by 2048.
                    CleanerActivity.selectedSize += cleanerItem.getSize();
                    cleanerExpandableAdapter.updateGroupChecked(groupPosition, list);
                }
                cleanerDialog.dismiss();
                // Refreshing on every path redraws the check state even when cleanerItem is null.
                cleanerExpandableAdapter.notifyDataSetChanged();
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                if (cleanerItem != null) {
                    cleanerItem.setChecked(false);
                }
                cleanerDialog.dismiss();
                cleanerExpandableAdapter.notifyDataSetChanged();
            }
        });
        cleanerDialog.show();
    }
    
    /**
     * Asks about a whole group. groupChecked holds one flag per group, indexed by groupPosition,
     * and checkBox is the group's header view. Every child map needs a "big" entry, or isChecked
     * throws on null.
     */
    public static void showSelectDialog(final Context context, final String message, final CleanerExpandableAdapter cleanerExpandableAdapter, final int groupPosition, final List<List<Map<String, CleanerItem>>> list, final CheckBox checkBox, final boolean[] groupChecked) {
        final CleanerDialog cleanerDialog = new CleanerDialog(context);
        final View positiveButton = cleanerDialog.getPositiveButton();
        final View negativeButton = cleanerDialog.getNegativeButton();
        cleanerDialog.setTitle(context.getResources().getString(R.string.cleaner_dialog_title));
        final SpannableString spannableString = new SpannableString(context.getResources().getString(R.string.cleaner_dialog_warning));
        spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, context.getResources().getString(R.string.cleaner_dialog_warning).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        cleanerDialog.appendMessage(spannableString);
        cleanerDialog.appendMessage(message);
        cleanerDialog.setPositiveText(context.getResources().getString(R.string.cleaner_dialog_confirm));
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                groupChecked[groupPosition] = !groupChecked[groupPosition];
                checkBox.setChecked(groupChecked[groupPosition]);
                // Only unchecked children are changed and counted, so none is added twice, e.g.
                // sizes 10, 20, 30 with 20 already checked raise the total by 40.
                for (int i = 0; i < list.get(groupPosition).size(); ++i) {
                    if (!list.get(groupPosition).get(i).get("big").isChecked()) {
                        list.get(groupPosition).get(i).get("big").setChecked(true);
                        CleanerActivity.selectedSize += list.get(groupPosition).get(i).get("big").getSize();
                    }
                }
                cleanerDialog.dismiss();
                cleanerExpandableAdapter.notifyDataSetChanged();
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                cleanerDialog.dismiss();
                cleanerExpandableAdapter.notifyDataSetChanged();
            }
        });
        cleanerDialog.show();
    }
}
