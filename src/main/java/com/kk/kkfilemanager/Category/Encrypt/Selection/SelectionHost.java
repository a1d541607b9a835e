/*
 * Lets SelectionManager reach the list owner: its context, its items and count, and reload or
 * redraw.
 */
package com.kk.kkfilemanager.Category.Encrypt.Selection;

import android.content.Context;

import com.kk.kkfilemanager.FileItem;

import java.util.ArrayList;

public interface SelectionHost {
    Context getContext();
    ArrayList<FileItem> getItems();
    void reload();
    void refresh();
    int getCount();
}
