/*
 * Feeds a twelve-cell number keyboard to a grid. Each position maps to one character of a fixed
 * key string, and getView recycles cells through a ViewHolder kept in the view tag. The × key
 * shows as text and the # key as an icon only. VirtualKeyboardView reacts to those two positions
 * by clearing and by removing the last digit.
 */
package com.kk.kkfilemanager.Category.Encrypt.View.NumberCodeView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.kkfilemanager.R;

public final class KeyboardAdapter extends BaseAdapter {

    private Context context;

    /**
     * Positions 0-8 give 1-9, 9 gives ×, 10 gives 0 and 11 gives #, so getCount is 12.
     */
    private static final String DIGITS = "123456789\u00d70#";

    public KeyboardAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final int getCount() {
        return DIGITS.length();
    }

    @Override
    public final Object getItem(int position) {
        return keyLabel(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder holder;
        // A new cell is inflated and its views are cached once; recycled cells reuse the cached
        // holder.
        if (contentView == null) {
            holder = new ViewHolder(this);
            contentView = LayoutInflater.from(context).inflate(
                    R.layout.keyboard_item, null);
            holder.container = (RelativeLayout) contentView
                    .findViewById(R.id.keyboard_item);
            holder.label = (TextView) contentView
                    .findViewById(R.id.keyboard_item_number);

            holder.icon = (ImageView) contentView
                    .findViewById(R.id.keyboard_item_icon);

            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        String label = keyLabel(position);
        if ("\u00d7".equals(label)) {
            holder.icon.setVisibility(View.GONE);
            holder.label.setVisibility(View.VISIBLE);

            holder.label.setText(label);
        } else if ("#".equals(label)) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.label.setVisibility(View.GONE);
        } else {
            holder.icon.setVisibility(View.GONE);
            holder.label.setVisibility(View.VISIBLE);

            holder.label.setText(label);
        }

        return contentView;
    }

    private static String keyLabel(int position) {
        // Throws for positions outside 0-11.
        return String.valueOf(DIGITS.charAt(position));
    }
}
