/*
 * Shows the favorites list. onCreateView inflates the layout, builds a FavoriteManager on the list
 * view with an icon provider, and starts loaderThread. That thread only posts a task to the UI
 * thread, which reloads the favorites and then sends a message with what 1 to FavoriteHandler.
 * setEmptyState and hideEmptyView switch the views that appear when there is no data.
 */
package com.kk.kkfilemanager.Favorite;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.kk.kkfilemanager.Category.Favorite.FavoriteManager;
import com.kk.kkfilemanager.FileIconProvider;
import com.kk.kkfilemanager.R;

public class FavoriteFragment extends Fragment {
	/**
	 * Static, so it is shared by every instance, and each onCreateView overwrites it.
	 */
	private static Activity activity;
    public View emptyView;
    FavoriteHandler handler = new FavoriteHandler(this);
    FavoriteManager favorites;
    private FileIconProvider iconProvider;
	View rootView;
    /**
     * The what value of the message sent after a reload.
     */
    int messageWhat = 1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		rootView =  inflater.inflate(R.layout.favorite_frag, null);
		iconProvider = new FileIconProvider(activity);
    	emptyView = rootView .findViewById(R.id.favorite_empy);
        ListView listView = (ListView) rootView.findViewById(R.id.listview);
        // favorites must be assigned before loaderThread starts, because the posted task calls
        // favorites.reload().
        favorites = new FavoriteManager(activity,listView,iconProvider);
        loaderThread.start();
		return rootView;
	}

    /**
     * The thread does no work itself. runOnUiThread moves both the reload and the message send
     * onto the UI thread, so the reload always finishes before the message is sent.
     */
    Thread loaderThread = new Thread() {
        @Override
        public void run() {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                	favorites.reload();
                	Message msg=handler.obtainMessage();
                	msg.what= messageWhat;
                    handler.sendMessage(msg); // 向Handler发送消息
                }
            });
        }
    };

    // Shows or hides the "no data" views of the fragment.
    static void setEmptyState(FavoriteFragment fragment, boolean shouldShow) {
        // Views are looked up through rootView, so onCreateView must have run first. If any of the
        // three views is missing, nothing changes.
        View noDataLayout = fragment.rootView.findViewById(R.id.l_nodatalayout);
        View noDataExtra = fragment.rootView.findViewById(R.id.l_nodataimage);
        View noneFound = fragment.rootView.findViewById(R.id.l_nonefound);
        if (noDataLayout != null && noDataExtra != null && noneFound != null) {
            noDataLayout.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
            noDataExtra.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
            noneFound.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        }
    }

    public final void hideEmptyView() {
        // emptyView is null until onCreateView has assigned it.
        if (emptyView != null) {
        	emptyView.setVisibility(View.GONE);
        }
    }
}
