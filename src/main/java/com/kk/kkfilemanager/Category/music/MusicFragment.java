/*
 * Shows the device's audio files in a list and serves as the CategoryHost that
 * CategorySelectionController calls back into. onCreateView builds the adapter over items and
 * calls reload, which starts a LoadMusicRunnable thread. That thread posts message 1 to handler,
 * and MusicFragmentHandler then fills items, sorts them by date and hides the loading view. items,
 * adapter, handler and rootView are package fields shared with those helpers.
 */
package com.kk.kkfilemanager.Category.music;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.kk.kkfilemanager.Category.CategoryHost;
import com.kk.kkfilemanager.Category.CategorySelectionController;
import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.fileops.FileSorter;

import java.util.ArrayList;

public class MusicFragment extends Fragment implements CategoryHost {

    Activity activity;
    View rootView;

    /**
     * Changed in place by the handler and the sort calls and never reassigned, so the adapter
     * always sees the current contents.
     */
    ArrayList<FileItem> items = new ArrayList();
    /**
     * Set once a load delivers a list; before that the sort options only tick the menu item and
     * leave the list alone.
     */
    boolean hasItems;
    MusicAdapter adapter;
    /**
     * Built with the fragment, so it binds to the looper of the thread that constructs the
     * fragment; its pending messages are dropped in onDestroy.
     */
    Handler handler = new MusicFragmentHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        activity = getActivity();

        setHasOptionsMenu(true);

        rootView = inflater.inflate(R.layout.category_page, null);

        listView = (ListView) rootView.findViewById(R.id.category_file_list);
        emptyView = rootView.findViewById(R.id.category_empty_view);

        selectionController =new CategorySelectionController(this);
        adapter = new MusicAdapter(activity,R.layout.music_item_list,items,selectionController);
        listView.setAdapter(adapter);

        // Must follow setAdapter, because the handler calls notifyDataSetChanged on adapter when
        // the data arrives.
        reload();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        com.d.a.b.a("MusicFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        com.d.a.b.b("MusicFragment");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.sort_menu, menu);
        // Makes group 0 exclusive, so checking one sort option unchecks the others.
        menu.setGroupCheckable(0, true, true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case R.id.menu_sort_by_name:
                if (hasItems) FileSorter.sortByName(items, adapter);
                item.setChecked(true);
                result = true;
                break;
            case R.id.menu_sort_by_size:
                if (hasItems) FileSorter.sortBySize(items, adapter);
                item.setChecked(true);
                result = true;
                break;
            case R.id.menu_sort_by_date:
                if (hasItems) FileSorter.sortByDate(items, adapter);
                item.setChecked(true);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Returns the item count as extra music_count with RESULT_OK; MusicActivity calls this on
     * back.
     */
    public final void finishWithResult() {
        Intent data = new Intent();
        data.putExtra("music_count", items.size());
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    public final void hideLoadingView() {
        if (emptyView != null) emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a load result still in the queue so the handler does not touch views after the
        // fragment is gone; the loader thread itself runs to completion.
        handler.removeCallbacksAndMessages(null);
    }

    //region 实现接口CategoryHost
    private CategorySelectionController selectionController;
    private ListView listView;
    private View emptyView;

    @Override
    public android.content.Context getContext() {
        return activity;
    }

    @Override
    public void startActivity(Intent intent) {
        activity.startActivity(intent);
    }

    @Override
    public final void refresh() {
        // refresh and post switch to the UI thread through activity, so worker threads may call
        // them, but only after onCreateView has set activity.
        post(new AdapterRefreshRunnable(this));
    }

    @Override
    public final void post(Runnable runnable) {
        activity.runOnUiThread(runnable);
    }

    @Override
    public final void reload() {
        new Thread(new LoadMusicRunnable(this)).start();
    }

    @Override
    public final FileItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public final ArrayList<FileItem> getItems() {
        return items;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final View findView(int resId) {
        return rootView.findViewById(R.id.category_file_list);
    }
    //endregion

}
