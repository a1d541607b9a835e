package com.kk.kkfilemanager.Category;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.ActionMode;

/**
 * Cancels deletion. It resets the search-delete preference synchronously via commit(), then clears
 * the selection and closes the action mode.
 */
final class DismissDeleteListener
  implements DialogInterface.OnClickListener
{
  final CategorySelectionController owner;

  DismissDeleteListener(CategorySelectionController paramCategorySelectionController)
  {
    this.owner = paramCategorySelectionController;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    PreferenceManager.getDefaultSharedPreferences(this.owner.context).edit().putBoolean("is_delete_from_search", false).commit();
    this.owner.clearSelection();
    ActionMode localActionMode = ((BaseCategoryActivity)this.owner.context).actionMode;
    if (localActionMode != null)
      localActionMode.finish();
    this.owner.host.refresh();
  }
}
