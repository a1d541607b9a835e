/*
 * Shared click handler for the category tiles of a FileCategoryFragment: it looks up the category
 * of the clicked view and asks the fragment to open it.
 */
package com.kk.kkfilemanager.MainPage;

import android.view.View;

final class ClickListener implements View.OnClickListener {
    final FileCategoryFragment fragment;
    
    ClickListener(FileCategoryFragment fragment) {
        super();
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(View v) {
        // The clicked view's id is the key into idToCategory; ids without a category are ignored.
        Category category = this.fragment.idToCategory.get(v.getId());
        if (category != null) {
            this.fragment.openCategory(category);
        }
    }
}
