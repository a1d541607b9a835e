/*
 * Inflates the favorites list and builds a FavoriteManager over its ListView when the view is
 * created. loadThread posts the work to the UI thread. There, reload fills the list and then sends
 * message 1 to FavoriteHandler, which switches the empty-state views.
 */
package com.kk.kkfilemanager.Category.Favorite;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.analytics.agent.AnalyticsAgent;
import com.kk.kkfilemanager.FileIconProvider;
import com.kk.kkfilemanager.R;

public class FavoriteFragment extends Fragment {
	
	FavoriteManager favoriteList;
	View rootView;
	public View emptyView;
	/**
	 * Must match case 1 in FavoriteHandler.handleMessage, or the empty-state views are never
	 * updated.
	 */
	int messageWhat = 1;
	FavoriteHandler handler = new FavoriteHandler(this);

	/**
	 * One Thread object exists per fragment instance, and starting an already-started Thread
	 * throws IllegalThreadStateException. onCreateView must therefore not run twice on the same
	 * instance.
	 */
	Thread loadThread = new Thread() {
		@Override
		public void run() {
			// getActivity must be non-null when the thread runs. The reload and the message are
			// posted in that order on the UI thread, so the handler sees the loaded list.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					favoriteList.reload();
					
					Message msg = handler.obtainMessage();
					msg.what = messageWhat;
					handler.sendMessage(msg);
				}
			});
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FragmentActivity activity = getActivity();
		
		View v = inflater.inflate(R.layout.favorite_list_layout, null);
		rootView = v;
		FileIconProvider provider = new FileIconProvider(activity);
		emptyView = v.findViewById(R.id.empty_layout);
		favoriteList = new FavoriteManager(activity, (ListView)rootView.findViewById(R.id.favorite_list), provider);
		
		loadThread.start();
		
		return v;
	}

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsAgent.onPageStart("FavoriteFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsAgent.onPageEnd("FavoriteFragment");
    }
}
