/*
 * Runs the deletion when the user confirms the delete dialog, passing the controller's own
 * selection so that every selected item is tried.
 */
package com.kk.kkfilemanager.Category;

import android.content.DialogInterface;

final class ConfirmDeleteListener
  implements DialogInterface.OnClickListener
{
  final CategorySelectionController owner;

  ConfirmDeleteListener(CategorySelectionController controller)
  {
    this.owner = controller;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.owner.deleteItems(this.owner.selectedItems);
  }
}
