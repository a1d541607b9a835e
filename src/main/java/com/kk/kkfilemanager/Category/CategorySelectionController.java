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

/**
 * Drives multi-selection for a category list. The host's context must be a BaseCategoryActivity,
 * because every action casts it to reach the shared actionMode.
 */
public final class CategorySelectionController
  implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
  Context context;
  CategoryHost host;
  /**
   * Holds the same FileItem objects the list shows; each item's selected flag is kept in step with
   * membership here.
   */
  ArrayList<FileItem> selectedItems = new ArrayList();
  private ListView listView;

  public CategorySelectionController(CategoryHost paramCategoryHost)
  {
    this.host = paramCategoryHost;
    this.context = paramCategoryHost.getContext();
    this.listView = ((ListView)paramCategoryHost.findView(R.id.category));
    this.listView.setOnItemLongClickListener(this);
    this.listView.setOnItemClickListener(this);
  }

  /**
   * The paths are copied into a separate list, so clearSelection below does not empty what the
   * intent carries.
   */
  public final void copySelected()
  {
    Intent localIntent = new Intent(this.context, FileOperationActivity.class);
    ArrayList localArrayList = new ArrayList();
    Iterator localIterator = this.selectedItems.iterator();
    while (localIterator.hasNext())
      localArrayList.add(((FileItem)localIterator.next()).path);
    localIntent.putExtra("Copy_path", localArrayList);
    this.context.startActivity(localIntent);
    clearSelection();
    ActionMode localActionMode = ((BaseCategoryActivity)this.context).actionMode;
    if (localActionMode != null)
      localActionMode.finish();
    this.host.refresh();
  }

  /**
   * This is the same as copy plus the isMove flag. The receiving activity decides between copy and
   * move from that extra.
   */
  public final void moveSelected()
  {
    Intent localIntent = new Intent(this.context, FileOperationActivity.class);
    ArrayList localArrayList = new ArrayList();
    Iterator localIterator = this.selectedItems.iterator();
    while (localIterator.hasNext())
      localArrayList.add(((FileItem)localIterator.next()).path);
    localIntent.putExtra("isMove", true);
    localIntent.putExtra("Copy_path", localArrayList);
    this.context.startActivity(localIntent);
    clearSelection();
    ActionMode localActionMode = ((BaseCategoryActivity)this.context).actionMode;
    if (localActionMode != null)
      localActionMode.finish();
    this.host.refresh();
  }

  /**
   * Deletes each selected item that is also in the given list. Items that cannot be deleted yet
   * stay selected: API 19 items under the root path, and API 21/23 items without full URI
   * permission. The iterator's remove() drops handled items without a
   * ConcurrentModificationException. Other items leave the selection whether or not File.delete
   * succeeded.
   */
  public final void deleteItems(ArrayList<FileItem> paramArrayList)
  {
    Iterator localIterator = this.selectedItems.iterator();
    DocumentFileUtils.showProgress(this.context, this.context.getResources().getString(R.string.deleting));
    while (localIterator.hasNext())
    {
      FileItem localFileItem = (FileItem)localIterator.next();
      if (!paramArrayList.contains(localFileItem))
        continue;
      if (localFileItem == null)
        return;
      // Paths under the application's storage root are handled separately on API 19, 21 and 23
      if ((KKFileManagerApplication.externalStorage != null) && (localFileItem.path.contains(KKFileManagerApplication.externalStorage.path))
          && ((Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) || (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) || (Build.VERSION.SDK_INT == Build.VERSION_CODES.M)))
      {
        switch (Build.VERSION.SDK_INT)
        {
        case Build.VERSION_CODES.KITKAT:
          new AlertDialog.Builder(this.context).setMessage(R.string.sd_card_not_writable).setPositiveButton(R.string.got_it, null).create().show();
          continue;
        case Build.VERSION_CODES.LOLLIPOP:
        case Build.VERSION_CODES.M:
          if (DocumentFileUtils.hasFullUriPermission(this.context))
          {
            new FileOperator(KKFileManagerApplication.externalStorage.path).deleteFile(this.context, localFileItem.path);
            localIterator.remove();
            continue;
          }
          DocumentFileUtils.showPermissionDialog(this.context);
          continue;
        default:
          continue;
        }
      }
      new File(localFileItem.path).delete();
      localIterator.remove();
    }
    // The progress is dismissed before the UI refresh, and the host reloads data before the
    // selection state is redrawn.
    DocumentFileUtils.dismissProgress();
    ActionMode localActionMode = ((BaseCategoryActivity)this.context).actionMode;
    if (localActionMode != null)
      localActionMode.finish();
    this.host.reload();
    this.host.refresh();
    MediaScanner.scanStorage(this.context);
  }

  /**
   * An empty selection only shows a toast. Otherwise the dialog text is formatted with the
   * selected count.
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
   * The selection is cleared even when no share intent is built or no app can handle it.
   */
  public final void shareSelected()
  {
    if (this.selectedItems.size() <= 0)
    {
      Toast.makeText(this.context, "请至少选择一个项目", Toast.LENGTH_SHORT).show();
      return;
    }
    Intent localIntent = FileOpener.createShareIntent(this.selectedItems);
    if (localIntent != null)
    {
      try
      {
        this.context.startActivity(localIntent);
      }
      catch (ActivityNotFoundException localActivityNotFoundException)
      {
        localActivityNotFoundException.printStackTrace();
      }
    }
    clearSelection();
    ActionMode localActionMode = ((BaseCategoryActivity)this.context).actionMode;
    if (localActionMode != null)
      localActionMode.finish();
    this.host.refresh();
  }

  /**
   * paramFileItem.selected must already hold the new state; this only mirrors it into the list.
   */
  public final void updateSelection(FileItem paramFileItem)
  {
    if (paramFileItem.selected)
    {
      this.selectedItems.add(paramFileItem);
      return;
    }
    this.selectedItems.remove(paramFileItem);
  }

  public final void refresh()
  {
    this.host.refresh();
  }

  /**
   * Paths compare case-insensitively, so "/a/B.txt" matches "/A/b.txt".
   */
  public final boolean containsPath(String paramString)
  {
    synchronized (this.selectedItems)
    {
      Iterator localIterator = this.selectedItems.iterator();
      while (localIterator.hasNext())
      {
        if (((FileItem)localIterator.next()).path.equalsIgnoreCase(paramString))
          return true;
      }
      return false;
    }
  }

  public final void selectAll()
  {
    // Clearing first keeps items that were already selected from being added twice.
    this.selectedItems.clear();
    Iterator localIterator = getAllItems().iterator();
    while (localIterator.hasNext())
    {
      FileItem localFileItem = (FileItem)localIterator.next();
      localFileItem.selected = true;
      this.selectedItems.add(localFileItem);
    }
    this.host.refresh();
  }

  /**
   * This needs at least one selected item; only the first one is renamed.
   */
  public final void renameSelected()
  {
    FileItem localFileItem = this.selectedItems.get(0);
    ConfirmDialog localConfirmDialog = new ConfirmDialog(this.context, this.context.getString(R.string.rename), this.context.getString(R.string.rename_hint), localFileItem.name, new RenameResultHandler(this, localFileItem));
    localConfirmDialog.show();
  }

  /**
   * Returns false only for an empty name. Every other path returns true, including a failed
   * renameTo and the API 19 dialog.
   */
  final boolean renameItem(Context paramContext, FileItem paramFileItem, String paramString)
  {
    boolean bool = false;
    if (!TextUtils.isEmpty(paramString))
    {
      // Paths under the application's storage root are handled separately on API 19, 21 and 23
      if ((KKFileManagerApplication.externalStorage != null) && (paramFileItem.path.contains(KKFileManagerApplication.externalStorage.path))
          && ((Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) || (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) || (Build.VERSION.SDK_INT == Build.VERSION_CODES.M)))
      {
        switch (Build.VERSION.SDK_INT)
        {
        case Build.VERSION_CODES.KITKAT:
          new AlertDialog.Builder(paramContext).setMessage(R.string.sd_card_not_writable).setPositiveButton(R.string.got_it, null).create().show();
          break;
        case Build.VERSION_CODES.LOLLIPOP:
        case Build.VERSION_CODES.M:
          if (DocumentFileUtils.hasFullUriPermission(paramContext))
          {
            new FileOperator(KKFileManagerApplication.externalStorage.path).renameFile(paramContext, paramFileItem.path, paramString);
            clearSelection();
          }
          else
          {
            DocumentFileUtils.showPermissionDialog(paramContext);
          }
          break;
        default:
          break;
        }
        bool = true;
      }
      else
      {
        File localFile = new File(paramFileItem.path);
        // Only the last path component changes, because the new name is joined to the old path's
        // parent directory.
        String str = FileUtil.joinPath(FileUtil.getParentDir(paramFileItem.path), paramString);
        if (localFile.renameTo(new File(str)))
        {
          if (paramContext != null)
            MediaScanner.scanFile(paramContext, str);
          try
          {
            // This blocks the calling thread for half a second before the selection is cleared and
            // the list reloads.
            Thread.sleep(500L);
          }
          catch (InterruptedException localInterruptedException)
          {
            localInterruptedException.printStackTrace();
          }
          clearSelection();
          Toast.makeText(paramContext, R.string.rename_success, Toast.LENGTH_SHORT).show();
        }
        else
        {
          Toast.makeText(paramContext, R.string.rename_failed, Toast.LENGTH_SHORT).show();
        }
        this.host.reload();
        bool = true;
      }
    }
    return bool;
  }

  /**
   * An empty selection returns silently. A null first entry shows an error toast instead of the
   * dialog.
   */
  public final void showProperties()
  {
    if (this.selectedItems.size() == 0)
      return;
    FileItem localFileItem = this.selectedItems.get(0);
    if (localFileItem == null)
    {
      Toast.makeText(this.context, this.context.getResources().getString(R.string.no_file_selected), Toast.LENGTH_SHORT).show();
      return;
    }
    FileDetailDialog localFileDetailDialog = new FileDetailDialog(this.context, localFileItem);
    localFileDetailDialog.show();
    clearSelection();
    ActionMode localActionMode = ((BaseCategoryActivity)this.context).actionMode;
    if (localActionMode != null)
      localActionMode.finish();
    this.host.refresh();
  }

  public final void clearSelection()
  {
    // Flags are reset before the list is emptied, so items stop rendering as selected. The host is
    // notified even when nothing was selected.
    if (this.selectedItems.size() > 0)
    {
      Iterator localIterator = this.selectedItems.iterator();
      while (localIterator.hasNext())
      {
        FileItem localFileItem = (FileItem)localIterator.next();
        if (localFileItem != null)
          localFileItem.selected = false;
      }
    }
    this.selectedItems.clear();
    this.host.refresh();
  }

  /**
   * Returns the live list, not a copy, so caller changes affect this controller.
   */
  public final ArrayList<FileItem> getSelectedItems()
  {
    return this.selectedItems;
  }

  @Override
  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    ActionMode localActionMode = ((BaseCategoryActivity)this.context).actionMode;
    FileItem localFileItem = (FileItem)paramAdapterView.getAdapter().getItem(paramInt);
    if (localFileItem == null)
      return;
    // A non-empty selection means selection mode, where a tap toggles the item instead of opening
    // it.
    if (this.selectedItems.size() > 0)
    {
      localFileItem.selected = !localFileItem.selected;
      ImageView localImageView = (ImageView)paramView.findViewById(R.id.file_checkbox);
      if (localFileItem.selected)
      {
        this.selectedItems.add(localFileItem);
        localImageView.setBackgroundResource(R.drawable.file_check_on);
        if (this.selectedItems.size() == 1)
          this.host.refresh();
      }
      else
      {
        this.selectedItems.remove(localFileItem);
        // The unselected icon differs depending on whether any other item is still selected.
        localImageView.setBackgroundResource(this.selectedItems.size() == 0 ? R.drawable.file_check_idle : R.drawable.file_check_open);
        if (this.selectedItems.size() == 0)
          this.host.refresh();
      }
      if (localActionMode != null)
        FileUtil.updateSelectionTitle(localActionMode, this.context, this.selectedItems.size(), getAllItems().size());
    }
    else
    {
      // If no app can open the file, the exception is only logged.
      try
      {
        FileOpener.openFile(this.context, localFileItem.path);
      }
      catch (ActivityNotFoundException localActivityNotFoundException)
      {
        localActivityNotFoundException.printStackTrace();
      }
    }
    com.d.a.b.a(this.context, "click_app_para", "apk");
  }

  /**
   * Returning true consumes the long press, so onItemClick does not also fire for it.
   */
  @Override
  public final boolean onItemLongClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    ActionMode localActionMode = ((BaseCategoryActivity)this.context).actionMode;
    FileItem localFileItem = (FileItem)paramAdapterView.getAdapter().getItem(paramInt);
    if (localFileItem == null)
      return false;
    localFileItem.selected = !localFileItem.selected;
    ImageView localImageView = (ImageView)paramView.findViewById(R.id.file_checkbox);
    if (localFileItem.selected)
    {
      this.selectedItems.add(localFileItem);
      localImageView.setBackgroundResource(R.drawable.file_check_on);
      localActionMode = ((BaseCategoryActivity)this.context).actionMode;
      // The first selection starts the action mode; later ones only invalidate it to refresh its
      // menu.
      if (localActionMode == null)
      {
        localActionMode = ((BaseCategoryActivity)this.context).startActionMode(new ActionModeCallback(this.context, this));
        ((BaseCategoryActivity)this.context).actionMode = localActionMode;
      }
      else
      {
        localActionMode.invalidate();
      }
    }
    else
    {
      this.selectedItems.remove(localFileItem);
      localImageView.setBackgroundResource(this.selectedItems.size() == 0 ? R.drawable.file_check_idle : R.drawable.file_check_open);
    }
    FileUtil.updateSelectionTitle(localActionMode, this.context, this.selectedItems.size(), getAllItems().size());
    this.host.refresh();
    return true;
  }

  public final ArrayList<FileItem> getAllItems()
  {
    return this.host.getItems();
  }

  public final boolean isAllSelected()
  {
    // An empty category never counts as all selected. Only counts are compared, not identities.
    return (this.host.getCount() != 0) && (this.selectedItems.size() == this.host.getCount());
  }
}
