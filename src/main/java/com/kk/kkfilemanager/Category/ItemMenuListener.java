/*
 * Works from a tapped view back to its list row, then to the controller. The enclosing AdapterView
 * gives the row's FileItem, which becomes the controller's only selection before the popup opens.
 * The popup's choices call one controller action each. The actionChosen field links the popup's
 * two callbacks: a dismissal with no action picked undoes the selection.
 */
package com.kk.kkfilemanager.Category;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.PopupMenu;

import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.R;

/**
 * The "more" icon of a category row: makes that row the selection and offers the file actions for
 * it in a popup.
 */
public class ItemMenuListener implements View.OnClickListener, PopupMenu.OnMenuItemClickListener,
        PopupMenu.OnDismissListener {
    private final Activity activity;
    private final CategorySelectionController controller;
    private boolean actionChosen;

    public ItemMenuListener(Activity activity, CategorySelectionController controller) {
        this.activity = activity;
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        // The tapped icon sits inside the row, so parents are climbed to the first AdapterView. A
        // view outside any list, or not matched to a position, is ignored.
        ViewParent parent = view.getParent();
        while (parent != null && !(parent instanceof AdapterView))
            parent = parent.getParent();
        if (parent == null)
            return;
        AdapterView<?> list = (AdapterView<?>) parent;
        int position = list.getPositionForView(view);
        if (position == AdapterView.INVALID_POSITION)
            return;
        FileItem item = (FileItem) list.getItemAtPosition(position);
        // The activity must be a BaseCategoryActivity or this cast throws. An open multi-select
        // action mode is ended so the single selection can replace it.
        if (((BaseCategoryActivity) activity).actionMode != null)
            ((BaseCategoryActivity) activity).actionMode.finish();
        controller.clearSelection();
        item.selected = true;
        controller.updateSelection(item);
        controller.refresh();

        // Reset for each popup, because one listener instance serves every row.
        actionChosen = false;
        PopupMenu popup = new PopupMenu(activity, view);
        popup.getMenuInflater().inflate(R.menu.category_item, popup.getMenu());
        popup.setOnMenuItemClickListener(this);
        popup.setOnDismissListener(this);
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        actionChosen = true;
        switch (menuItem.getItemId()) {
            case R.id.action_copy:
                controller.copySelected();
                return true;
            case R.id.action_move:
                controller.moveSelected();
                return true;
            case R.id.action_delete:
                controller.confirmDelete();
                return true;
            case R.id.action_rename:
                controller.renameSelected();
                return true;
            case R.id.action_send:
                controller.shareSelected();
                return true;
            case R.id.action_info:
                controller.showProperties();
                return true;
            default:
                // An unknown id counts as no choice, so the dismissal that follows clears the
                // selection.
                actionChosen = false;
                return false;
        }
    }

    @Override
    public void onDismiss(PopupMenu menu) {
        // The popup is also dismissed after an item click. The flag set in onMenuItemClick keeps
        // the selection in place for the chosen action.
        if (!actionChosen)
            controller.clearSelection();
    }
}
