/*
 * Tracks which entries of a category list are selected and runs the batch actions on them: copy,
 * move, delete, share, rename and properties. The constructor sets itself as the click and
 * long-click listener of the host's list. A long click toggles an item and starts or invalidates
 * the activity's action mode; after that, plain clicks toggle selection instead of opening files.
 * selectedItems mirrors each FileItem's selected flag, and the dialog listener classes read it
 * directly. Most actions end by clearing the selection, finishing any action mode and refreshing
 * the host, and the context is cast to BaseCategoryActivity each time, so it must be that
 * activity.
 */
package com.kk.kkfilemanager.Category;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.kk.kkfilemanager.FileOpener;
import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.FileOperationHub.Presenter.FileOperationActivity;
import com.kk.kkfilemanager.FileOperationHub.a.FileOperator;
import com.kk.kkfilemanager.FileOperationHub.documents.DocumentFileUtils;
import com.kk.kkfilemanager.KKFileManagerApplication;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.dialog.ConfirmDialog;
import com.kk.kkfilemanager.dialog.FileDetailDialog;
import com.kk.kkfilemanager.fileops.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public final class CategorySelectionController
  implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
  Context context;
  CategoryHost host;
  /**
   * Items currently selected, in the order they were picked; the listener classes in this package
   * read this, context and host directly through package access.
   */
  ArrayList<FileItem> selectedItems = new ArrayList();
  private ListView listView;

  public CategorySelectionController(CategoryHost host)
  {
    this.host = host;
    this.context = host.getContext();
    // The host's layout must contain a ListView with id category, and this controller replaces any
    // click listeners already set on it.
    this.listView = ((ListView)host.findView(R.id.category));
    this.listView.setOnItemLongClickListener(this);
    this.listView.setOnItemClickListener(this);
  }

  /**
   * Sends the selected paths to FileOperationActivity under the Copy_path extra and then resets
   * the selection at once, leaving the operation itself to that activity.
   */
  public final void copySelected()
  {
    Intent intent = new Intent(this.context, FileOperationActivity.class);
    ArrayList paths = new ArrayList();
    Iterator<FileItem> iterator = this.selectedItems.iterator();
    while (iterator.hasNext())
      paths.add(iterator.next().path);
    intent.putExtra("Copy_path", paths);
    this.context.startActivity(intent);
    // The paths were already copied into the intent's own list, so emptying selectedItems here
    // does not change what was sent.
    clearSelection();
    ActionMode actionMode = ((BaseCategoryActivity)this.context).actionMode;
    if (actionMode != null)
      actionMode.finish();
    this.host.refresh();
  }

  /**
   * Same steps as copySelected, plus isMove set to true so the receiving activity can tell a move
   * from a copy.
   */
  public final void moveSelected()
  {
    Intent intent = new Intent(this.context, FileOperationActivity.class);
    ArrayList paths = new ArrayList();
    Iterator<FileItem> iterator = this.selectedItems.iterator();
    while (iterator.hasNext())
      paths.add(iterator.next().path);
    intent.putExtra("isMove", true);
    intent.putExtra("Copy_path", paths);
    this.context.startActivity(intent);
    clearSelection();
    ActionMode actionMode = ((BaseCategoryActivity)this.context).actionMode;
    if (actionMode != null)
      actionMode.finish();
    this.host.refresh();
  }

  /**
   * Deletes each selected item that is also in items and drops it from selectedItems as it goes;
   * ConfirmDeleteListener passes selectedItems itself, so every selected item is tried. On API 19
   * a storage-root path only gets a warning dialog. On 21 and 23 it goes through FileOperator when
   * full URI permission is held; otherwise the permission dialog is shown. Any other path uses
   * File.delete, and the item leaves the selection whatever that call returns.
   */
  public final void deleteItems(ArrayList<FileItem> items)
  {
    // The loop iterates selectedItems rather than items, so iterator.remove keeps it valid while
    // the list shrinks; items acts only as a filter.
    Iterator<FileItem> iterator = this.selectedItems.iterator();
    DocumentFileUtils.showProgress(this.context, this.context.getResources().getString(R.string.deleting));
    while (iterator.hasNext())
    {
      FileItem item = iterator.next();
      if (!items.contains(item))
        continue;
      if (item == null)
        return;
      // Paths under the application's storage root are handled separately on API 19, 21 and 23
      if ((KKFileManagerApplication.externalStorage != null) && (item.path.contains(KKFileManagerApplication.externalStorage.path))
          && ((Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) || (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) || (Build.VERSION.SDK_INT == Build.VERSION_CODES.M)))
      {
        switch (Build.VERSION.SDK_INT)
        {
        case Build.VERSION_CODES.KITKAT:
          new AlertDialog.Builder(this.context).setMessage(R.string.sd_card_not_writable).setPositiveButton(R.string.got_it, null).create().show();
          // continue skips iterator.remove, so an item that could not be deleted stays selected.
          continue;
        case Build.VERSION_CODES.LOLLIPOP:
        case Build.VERSION_CODES.M:
          if (DocumentFileUtils.hasFullUriPermission(this.context))
          {
            new FileOperator(KKFileManagerApplication.externalStorage.path).deleteFile(this.context, item.path);
            iterator.remove();
            continue;
          }
          DocumentFileUtils.showPermissionDialog(this.context);
          continue;
        default:
          continue;
        }
      }
      new File(item.path).delete();
      iterator.remove();
    }
    DocumentFileUtils.dismissProgress();
    ActionMode actionMode = ((BaseCategoryActivity)this.context).actionMode;
    if (actionMode != null)
      actionMode.finish();
    // The host reloads its item list before it redraws, and a scan request for the whole external
    // storage folder follows.
    this.host.reload();
    this.host.refresh();
    MediaScanner.scanStorage(this.context);
  }

  /**
   * With nothing selected, shows a short toast and stops. Otherwise the selection count is the
   * single argument to the delete_confirm format. OK runs deleteItems, and Cancel goes to
   * DismissDeleteListener.
   */
  public final void confirmDelete()
  {
    if (this.selectedItems.size() <= 0)
    {
      Toast.makeText(this.context, "请至少选择一个项目", Toast.LENGTH_SHORT).show();
      return;
    }
    new AlertDialog.Builder(this.context).setMessage(String.format(this.context.getString(R.string.delete_confirm), new Object[] { Integer.valueOf(this.selectedItems.size()) })).setPositiveButton(R.string.ok, new ConfirmDeleteListener(this)).setNegativeButton(R.string.cancel, new DismissDeleteListener(this)).create().show();
  }

  /**
   * FileOpener builds one share intent for the whole selection. A null intent or no app to handle
   * it just skips sending, and the selection is cleared in either case once the empty check has
   * passed.
   */
  public final void shareSelected()
  {
    if (this.selectedItems.size() <= 0)
    {
      Toast.makeText(this.context, "请至少选择一个项目", Toast.LENGTH_SHORT).show();
      return;
    }
    Intent intent = FileOpener.createShareIntent(this.selectedItems);
    if (intent != null)
    {
      try
      {
        this.context.startActivity(intent);
      }
      catch (ActivityNotFoundException e)
      {
        e.printStackTrace();
      }
    }
    clearSelection();
    ActionMode actionMode = ((BaseCategoryActivity)this.context).actionMode;
    if (actionMode != null)
      actionMode.finish();
    this.host.refresh();
  }

  /**
   * item.selected must already hold the new state; this only mirrors it into the list.
   */
  public final void updateSelection(FileItem item)
  {
    if (item.selected)
    {
      this.selectedItems.add(item);
      return;
    }
    this.selectedItems.remove(item);
  }

  public final void refresh()
  {
    this.host.refresh();
  }

  /**
   * Compares paths ignoring case, so /sdcard/A.jpg matches /SDCARD/a.jpg.
   */
  public final boolean containsPath(String path)
  {
    synchronized (this.selectedItems)
    {
      Iterator<FileItem> iterator = this.selectedItems.iterator();
      while (iterator.hasNext())
      {
        if (iterator.next().path.equalsIgnoreCase(path))
          return true;
      }
      return false;
    }
  }

  /**
   * Rebuilds the selection from the host's full item list and marks each item selected; clearing
   * first keeps already picked items from being added twice.
   */
  public final void selectAll()
  {
    this.selectedItems.clear();
    Iterator<FileItem> iterator = getAllItems().iterator();
    while (iterator.hasNext())
    {
      FileItem item = iterator.next();
      item.selected = true;
      this.selectedItems.add(item);
    }
    this.host.refresh();
  }

  /**
   * Renames only the first selected item, so the list must not be empty or get(0) throws. The
   * dialog starts with the current name, and its result reaches renameItem through
   * RenameResultHandler.
   */
  public final void renameSelected()
  {
    FileItem item = this.selectedItems.get(0);
    ConfirmDialog dialog = new ConfirmDialog(this.context, this.context.getString(R.string.rename), this.context.getString(R.string.rename_hint), item.name, new RenameResultHandler(this, item));
    dialog.show();
  }

  /**
   * Returns false only for a null or empty name, and true on every other path, whether or not the
   * file was renamed. Storage-root paths on API 19, 21 and 23 follow the same dialog and
   * permission rules as deleteItems. Elsewhere the new path joins the old path's parent directory
   * with newName, so the file stays in its folder.
   */
  final boolean renameItem(Context context, FileItem item, String newName)
  {
    boolean bool = false;
    if (!TextUtils.isEmpty(newName))
    {
      // Paths under the application's storage root are handled separately on API 19, 21 and 23
      if ((KKFileManagerApplication.externalStorage != null) && (item.path.contains(KKFileManagerApplication.externalStorage.path))
          && ((Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) || (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) || (Build.VERSION.SDK_INT == Build.VERSION_CODES.M)))
      {
        switch (Build.VERSION.SDK_INT)
        {
        case Build.VERSION_CODES.KITKAT:
          new AlertDialog.Builder(context).setMessage(R.string.sd_card_not_writable).setPositiveButton(R.string.got_it, null).create().show();
          break;
        case Build.VERSION_CODES.LOLLIPOP:
        case Build.VERSION_CODES.M:
          if (DocumentFileUtils.hasFullUriPermission(context))
          {
            new FileOperator(KKFileManagerApplication.externalStorage.path).renameFile(context, item.path, newName);
            clearSelection();
          }
          else
          {
            DocumentFileUtils.showPermissionDialog(context);
          }
          break;
        default:
          break;
        }
        // true is returned here even when only a warning or permission dialog was shown.
        bool = true;
      }
      else
      {
        File file = new File(item.path);
        String newPath = FileUtil.joinPath(FileUtil.getParentDir(item.path), newName);
        if (file.renameTo(new File(newPath)))
        {
          // Only the new path is sent to the media scanner.
          if (context != null)
            MediaScanner.scanFile(context, newPath);
          try
          {
            // Blocks the calling thread for 500 ms before the selection is cleared and the toast
            // is shown.
            Thread.sleep(500L);
          }
          catch (InterruptedException e)
          {
            e.printStackTrace();
          }
          clearSelection();
          Toast.makeText(context, R.string.rename_success, Toast.LENGTH_SHORT).show();
        }
        else
        {
          Toast.makeText(context, R.string.rename_failed, Toast.LENGTH_SHORT).show();
        }
        // The host reloads after both a successful and a failed rename.
        this.host.reload();
        bool = true;
      }
    }
    return bool;
  }

  /**
   * Shows details for the first selected item only. An empty selection does nothing, and a null
   * first entry gets a toast while the selection is kept.
   */
  public final void showProperties()
  {
    if (this.selectedItems.size() == 0)
      return;
    FileItem item = this.selectedItems.get(0);
    if (item == null)
    {
      Toast.makeText(this.context, this.context.getResources().getString(R.string.no_file_selected), Toast.LENGTH_SHORT).show();
      return;
    }
    FileDetailDialog dialog = new FileDetailDialog(this.context, item);
    dialog.show();
    clearSelection();
    ActionMode actionMode = ((BaseCategoryActivity)this.context).actionMode;
    if (actionMode != null)
      actionMode.finish();
    this.host.refresh();
  }

  /**
   * Resets each item's selected flag before emptying the list, because the FileItem objects
   * outlive the list and would otherwise still report themselves as selected.
   */
  public final void clearSelection()
  {
    if (this.selectedItems.size() > 0)
    {
      Iterator<FileItem> iterator = this.selectedItems.iterator();
      while (iterator.hasNext())
      {
        FileItem item = iterator.next();
        if (item != null)
          item.selected = false;
      }
    }
    this.selectedItems.clear();
    this.host.refresh();
  }

  /**
   * Returns the live list, not a copy, so a caller that changes it changes the selection.
   */
  public final ArrayList<FileItem> getSelectedItems()
  {
    return this.selectedItems;
  }

  /**
   * Once anything is selected, a tap toggles the item, swaps its checkbox image and updates the
   * action mode title. With nothing selected, the tap opens the file instead, and a missing
   * handler app is only logged.
   */
  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    ActionMode actionMode = ((BaseCategoryActivity)this.context).actionMode;
    FileItem item = (FileItem)parent.getAdapter().getItem(position);
    if (item == null)
      return;
    if (this.selectedItems.size() > 0)
    {
      item.selected = !item.selected;
      ImageView checkbox = (ImageView)view.findViewById(R.id.file_checkbox);
      if (item.selected)
      {
        this.selectedItems.add(item);
        checkbox.setBackgroundResource(R.drawable.file_check_on);
        if (this.selectedItems.size() == 1)
          this.host.refresh();
      }
      else
      {
        this.selectedItems.remove(item);
        // The row's image becomes file_check_idle when this was the last selected item and
        // file_check_open otherwise.
        checkbox.setBackgroundResource(this.selectedItems.size() == 0 ? R.drawable.file_check_idle : R.drawable.file_check_open);
        if (this.selectedItems.size() == 0)
          this.host.refresh();
      }
      if (actionMode != null)
        FileUtil.updateSelectionTitle(actionMode, this.context, this.selectedItems.size(), getAllItems().size());
    }
    else
    {
      try
      {
        FileOpener.openFile(this.context, item.path);
      }
      catch (ActivityNotFoundException e)
      {
        e.printStackTrace();
      }
    }
    com.d.a.b.a(this.context, "click_app_para", "apk");
  }

  /**
   * Toggles the item. Selecting starts the action mode through ActionModeCallback and stores it on
   * the activity, or invalidates the running mode so its menu is rebuilt. Returning true consumes
   * the long press, so no plain click follows it.
   */
  @Override
  public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
  {
    ActionMode actionMode = ((BaseCategoryActivity)this.context).actionMode;
    FileItem item = (FileItem)parent.getAdapter().getItem(position);
    if (item == null)
      return false;
    item.selected = !item.selected;
    ImageView checkbox = (ImageView)view.findViewById(R.id.file_checkbox);
    if (item.selected)
    {
      this.selectedItems.add(item);
      checkbox.setBackgroundResource(R.drawable.file_check_on);
      actionMode = ((BaseCategoryActivity)this.context).actionMode;
      if (actionMode == null)
      {
        actionMode = ((BaseCategoryActivity)this.context).startActionMode(new ActionModeCallback(this.context, this));
        ((BaseCategoryActivity)this.context).actionMode = actionMode;
      }
      else
      {
        actionMode.invalidate();
      }
    }
    else
    {
      this.selectedItems.remove(item);
      checkbox.setBackgroundResource(this.selectedItems.size() == 0 ? R.drawable.file_check_idle : R.drawable.file_check_open);
    }
    FileUtil.updateSelectionTitle(actionMode, this.context, this.selectedItems.size(), getAllItems().size());
    this.host.refresh();
    return true;
  }

  public final ArrayList<FileItem> getAllItems()
  {
    return this.host.getItems();
  }

  /**
   * Compares counts only, so an empty list never counts as all selected; with 5 host items and 5
   * selected, the result is true.
   */
  public final boolean isAllSelected()
  {
    return (this.host.getCount() != 0) && (this.selectedItems.size() == this.host.getCount());
  }
}
