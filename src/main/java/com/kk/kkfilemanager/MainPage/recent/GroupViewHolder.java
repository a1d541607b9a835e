/*
 * Three public fields with no behaviour, filled by the code that builds a date-group row.
 */
package com.kk.kkfilemanager.MainPage.recent;

import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Views of one date group row: its title and its list of files.
 */
public class GroupViewHolder {
    public TextView title;
    public ListView listView;
    public BaseAdapter adapter;
}
