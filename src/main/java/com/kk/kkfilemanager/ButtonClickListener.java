/*
 * Routes taps on the three bottom buttons and the breadcrumb back arrow to the shared presenter.
 * Any other view id is ignored. The breadcrumb case also closes the tab activity's action mode.
 */
package com.kk.kkfilemanager;

import android.view.ActionMode;
import android.view.View;

final class ButtonClickListener implements View.OnClickListener {
	final FileBrowserPresenter presenter;

	ButtonClickListener(FileBrowserPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
            case R.id.bottomBtnMid:
                presenter.showNewFolderDialog();
                break;
            case R.id.bottomBtnLeft:
                presenter.processPending();
                break;
            case R.id.bottomBtnRight:
                presenter.onBackFromCategory();
                break;
            // After going up one level, the tab activity's action mode is ended. This step is
            // skipped in search, where mContext is the search activity and the cast to
            // FileExplorerTabActivity would fail.
            case R.id.breadcrumb_back:
                presenter.navigateUp();
                if (!presenter.isSearchMode()) {
                    ActionMode mode = ((FileExplorerTabActivity) presenter.mContext).getActionMode();
                    if (mode != null) {
                        mode.finish();
                    }
                }
                break;
            default:
                break;
        }

    }
}
