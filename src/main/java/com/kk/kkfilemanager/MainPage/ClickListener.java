package com.kk.kkfilemanager.MainPage;

import android.view.View;

final class ClickListener implements View.OnClickListener {
    final FileCategoryFragment this$0;
    
    ClickListener(FileCategoryFragment this$0) {
        super();
        this.this$0 = this$0;
    }
    
    @Override
    public final void onClick(View v) {
        // The clicked view's id is the key into idToCategory; ids without a category are ignored.
        Category category = (Category) this.this$0.idToCategory.get(v.getId());
        if (category != null) {
            this.this$0.openCategory(category);
        }
    }
}
