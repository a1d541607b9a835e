/*
 * Carries out the action chosen from a search result's context menu. It stores the row position in
 * fragment.selectedPosition, fetches that FileItem from fragment.results and dispatches on the
 * item id set by ContextMenuListener. Favorites go to FileBrowserPresenter, copy and move jump to
 * the browser page with a one-item list, and share, rename and delete go through
 * fragment.fileOperator. The return value tells the menu whether the click was consumed.
 */
package com.kk.kkfilemanager.search;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.Toast;

import com.kk.kkfilemanager.FileBrowserPresenter;
import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.dialog.FileDetailDialog;

import java.util.ArrayList;

final class MenuItemListener implements MenuItem.OnMenuItemClickListener {
    final SearchResultFragment fragment;

    MenuItemListener(SearchResultFragment f) {
        this.fragment = f;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // A menu without adapter info yields -1, which the next check treats as nothing selected,
        // so the click is reported unhandled.
        fragment.selectedPosition = info != null ? info.position : -1;
        boolean handled = false;
        int actionId = item.getItemId();
        if (fragment.selectedPosition == -1) {
            handled = false;
        } else {
            FileItem selectedItem = fragment.results.get(fragment.selectedPosition);
            // A null entry in the results shows an error toast and leaves the click unhandled;
            // every other path through the switch, unknown ids included, returns true.
            if (selectedItem == null) {
                Toast.makeText(fragment.activity, fragment.activity.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                handled = false;
            } else {
                handled = true;

                switch (actionId) {
                    case 101:
                        FileBrowserPresenter.toggleFavorite(fragment.results.get(fragment.selectedPosition).path);
                        break;
                    case 104:
                        ((SearchFragmentActivity) fragment.activity).showPath(fragment.storagePath);
                        ((SearchFragmentActivity) fragment.activity).setPage(1);
                        {
                            ArrayList<FileItem> copiedItems = new ArrayList<FileItem>();
                            if (selectedItem != null) {
                                copiedItems.add(selectedItem);
                            }
                            ((SearchBrowserFragment) ((SearchFragmentActivity) fragment.activity).getFragment(1)).copyItems(copiedItems);
                        }
                        break;
                    case 106:
                        ((SearchFragmentActivity) fragment.activity).showPath(fragment.storagePath);
                        ((SearchFragmentActivity) fragment.activity).setPage(1);
                        ArrayList<FileItem> movedItems = new ArrayList<FileItem>();
                        if (selectedItem != null) {
                            movedItems.add(selectedItem);
                        }
                        ((SearchBrowserFragment) ((SearchFragmentActivity) fragment.activity).getFragment(1)).moveItems(movedItems);
                        break;
                    // Only the path string goes to the clipboard, replacing whatever it held
                    // before.
                    case 118:
                        ((ClipboardManager) fragment.activity.getSystemService(Context.CLIPBOARD_SERVICE)).setText(selectedItem.path);
                        break;
                    case 200:
                        fragment.fileOperator.shareItem(selectedItem);
                        break;
                    case 201:
                        fragment.fileOperator.renameItem(fragment.selectedPosition, selectedItem);
                        break;
                    case 202:
                        fragment.fileOperator.deleteItemAt(fragment.selectedPosition);
                        break;
                    case 203:
                        new FileDetailDialog(fragment.activity, selectedItem).show();
                        break;
                    default:
                        break;
                }
            }
        }
        return handled;
    }
}
