/*
 * Holds the action mode of the current selection. ActionModeCallback writes the public field
 * directly, and it is null while no selection mode is open.
 */
package com.kk.kkfilemanager.Category;

import android.support.v4.app.FragmentActivity;
import android.view.ActionMode;

/**
 * Base of the category screens: keeps the action mode of the current selection.
 */
public class BaseCategoryActivity extends FragmentActivity {
    public ActionMode actionMode;

    public ActionMode getActionMode() {
        return actionMode;
    }

    public void setActionMode(ActionMode actionMode) {
        this.actionMode = actionMode;
    }
}
