/*
 * Lets selection controllers reach a category list screen without depending on its class. It gives
 * items by index or as a list, views by id, UI-thread posting, a redraw versus a full reload, and
 * starting activities.
 */
package com.kk.kkfilemanager.Category;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.kk.kkfilemanager.FileItem;

import java.util.ArrayList;

/**
 * A category list screen as seen by the selection controllers.
 */
public interface CategoryHost {
    Context getContext();

    View findView(int id);

    /** Redraws the list on the UI thread. */
    void refresh();

    /** Loads the list again. */
    void reload();

    void post(Runnable runnable);

    FileItem getItem(int index);

    ArrayList<FileItem> getItems();

    int getCount();

    void startActivity(Intent intent);
}
