/*
 * Carries the item chosen in renameSelected into the rename dialog's callback, then forwards the
 * entered name to renameItem and returns its result.
 */
package com.kk.kkfilemanager.Category;

import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.dialog.RenameCallback;

final class RenameResultHandler
  implements RenameCallback
{
  final CategorySelectionController owner;
  final FileItem item;

  RenameResultHandler(CategorySelectionController controller, FileItem item)
  {
    this.owner = controller;
    this.item = item;
  }

  @Override
  public final boolean onRename(String newName)
  {
    // Uses the controller's context, which must be the category activity.
    return this.owner.renameItem(this.owner.context, this.item, newName);
  }
}
