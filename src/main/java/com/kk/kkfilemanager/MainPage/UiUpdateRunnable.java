package com.kk.kkfilemanager.MainPage;

final class UiUpdateRunnable implements Runnable {
    final FileCategoryFragment this$0;
    
    UiUpdateRunnable(FileCategoryFragment this$0) {
        super();
        this.this$0 = this$0;
    }
    
    @Override
    public final void run() {
        // Touches the adapter, so it must run on the UI thread.
        this.this$0.listAdapter.notifyDataSetChanged();
    }
}
