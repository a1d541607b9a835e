/*
 * Handles a tap on a file cell by flipping that item's selected flag. It starts the action mode on
 * the first tap or invalidates the running one, then records the change in the SelectionManager.
 * Last, it redraws the tapped thumbnail, the host list, the select-all icon and the selection
 * title. The tapped FileItem is read from the tag of the cell's thumbnail ImageView.
 */
package com.kk.kkfilemanager.Category.Encrypt.Selection;

import android.content.Context;
import android.view.ActionMode;
import android.view.View;
import android.widget.ImageView;

import com.kk.kkfilemanager.Category.Encrypt.Activity.EncryptActivity;
import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.fileops.FileUtil;

public final class SelectClickListener
        implements android.view.View.OnClickListener {

    private Context context;
    private SelectionManager manager;

    /**
     * True when assertions are disabled for EncryptBase, which skips the null check in onClick.
     */
    private static final boolean assertionsOff;

    public SelectClickListener(Context context,
            SelectionManager selectionManager) {
        this.context = context;
        manager = selectionManager;
    }

    @Override
    public final void onClick(View view) {
        ImageView imageView = (ImageView) view
                .findViewById(R.id.file_mod_thumbnail);
        if (!assertionsOff && (imageView == null || imageView.getTag() == null))
            throw new AssertionError();
        FileItem item = (FileItem) imageView.getTag();
        item.selected = !item.selected;

        ActionMode actionMode = ((EncryptActivity) context).getActionMode();
        // The new mode is stored on the activity so later taps invalidate it instead of starting
        // another.
        if (actionMode == null) {
            actionMode = ((EncryptActivity) context)
                    .startActionMode(new ActionModeCallback(context,
                            manager));
            ((EncryptActivity) context).setActionMode(actionMode);
        } else {
            actionMode.invalidate();
        }

        manager.updateSelection(item);
        // Checked when the item is selected; otherwise open while any item is still selected, and
        // idle once none are.
        imageView
                .setImageResource(item.selected ? R.drawable.file_check_on : manager
                        .getSelected().size() != 0 ? R.drawable.file_check_open : R.drawable.file_check_idle);
        manager.refreshHost();
        // Sets the icon from the count after updateSelection, which ran only after the mode was
        // started or invalidated.
        if (actionMode != null) {
            boolean allSelected = manager.isAllSelected();
            actionMode.getMenu().findItem(R.id.select_all)
                    .setIcon(allSelected ? R.drawable.encrypt_select_all_on : R.drawable.encrypt_select_all_off);
        }

        FileUtil.updateSelectionTitle(actionMode, context,
                manager.getSelected().size(), manager.getItems().size());
    }

    static {
        assertionsOff = !EncryptBase.class.desiredAssertionStatus();
    }
}
