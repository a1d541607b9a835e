package com.kk.kkfilemanager.Category;

import android.content.DialogInterface;

/**
 * Passes the live selection as both source and filter, so every selected item is a deletion
 * candidate.
 */
final class ConfirmDeleteListener
  implements DialogInterface.OnClickListener
{
  final CategorySelectionController owner;

  ConfirmDeleteListener(CategorySelectionController paramCategorySelectionController)
  {
    this.owner = paramCategorySelectionController;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.owner.deleteItems(this.owner.selectedItems);
  }
}
