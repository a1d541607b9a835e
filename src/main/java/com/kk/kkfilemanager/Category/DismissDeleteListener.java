/*
 * Handles Cancel on the delete dialog: it resets the is_delete_from_search preference to false,
 * clears the selection, ends the action mode and refreshes the host.
 */
package com.kk.kkfilemanager.Category;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.ActionMode;

final class DismissDeleteListener
  implements DialogInterface.OnClickListener
{
  final CategorySelectionController owner;

  DismissDeleteListener(CategorySelectionController controller)
  {
    this.owner = controller;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // commit writes synchronously, so the flag is stored before the selection is cleared.
    PreferenceManager.getDefaultSharedPreferences(this.owner.context).edit().putBoolean("is_delete_from_search", false).commit();
    this.owner.clearSelection();
    ActionMode actionMode = ((BaseCategoryActivity)this.owner.context).actionMode;
    if (actionMode != null)
      actionMode.finish();
    this.owner.host.refresh();
  }
}
