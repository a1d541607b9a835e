package com.kk.kkfilemanager.Category.Cleaner.dialog;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.kk.kkfilemanager.Category.Cleaner.CleanerActivity;
import com.kk.kkfilemanager.Category.Cleaner.CleanerDialog;
import com.kk.kkfilemanager.Category.Cleaner.CleanerExpandableAdapter;
import com.kk.kkfilemanager.Category.Cleaner.CleanerItem;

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
    
    public static void showClearDialog(final Context context, final String message, final CleanerItem cleanerItem, final CleanerExpandableAdapter cleanerExpandableAdapter, final int groupPosition, final List<List<Map<String, CleanerItem>>> list) {
        final CleanerDialog cleanerDialog = new CleanerDialog(context);
        final Button button = (Button)cleanerDialog.getPositiveButton();
        final Button button2 = (Button)cleanerDialog.getNegativeButton();
        cleanerDialog.setTitle(context.getResources().getString(2131230979));
        final SpannableString spannableString = new SpannableString(context.getResources().getString(2131230975));
        spannableString.setSpan((Object)new TextAppearanceSpan(context, 2131362210), 0, context.getResources().getString(2131230975).length(), 17);
        cleanerDialog.appendMessage((CharSequence)spannableString);
        cleanerDialog.appendMessage((CharSequence)message);
        cleanerDialog.setPositiveText(context.getResources().getString(2131230976));
        button.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                if (cleanerItem != null) {
                    cleanerItem.setChecked(true);
                    CleanerActivity.selectedSize += cleanerItem.getSize();
                    cleanerExpandableAdapter.updateGroupChecked(groupPosition, list);
                }
                cleanerDialog.dismiss();
                cleanerExpandableAdapter.notifyDataSetChanged();
            }
        });
        button2.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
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
    
    public static void showSelectDialog(final Context context, final String message, final CleanerExpandableAdapter cleanerExpandableAdapter, final int groupPosition, final List<List<Map<String, CleanerItem>>> list, final CheckBox checkBox, final boolean[] groupChecked) {
        final CleanerDialog cleanerDialog = new CleanerDialog(context);
        final Button button = (Button)cleanerDialog.getPositiveButton();
        final Button button2 = (Button)cleanerDialog.getNegativeButton();
        cleanerDialog.setTitle(context.getResources().getString(2131230979));
        final SpannableString spannableString = new SpannableString(context.getResources().getString(2131230975));
        spannableString.setSpan((Object)new ForegroundColorSpan(-65536), 0, context.getResources().getString(2131230975).length(), 17);
        cleanerDialog.appendMessage((CharSequence)spannableString);
        cleanerDialog.appendMessage((CharSequence)message);
        cleanerDialog.setPositiveText(context.getResources().getString(2131230976));
        button.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                groupChecked[groupPosition] = !groupChecked[groupPosition];
                checkBox.setChecked(groupChecked[groupPosition]);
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
        button2.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                cleanerDialog.dismiss();
                cleanerExpandableAdapter.notifyDataSetChanged();
            }
        });
        cleanerDialog.show();
    }
}
