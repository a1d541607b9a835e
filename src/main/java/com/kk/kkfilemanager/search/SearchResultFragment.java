/*
 * Searches a directory tree by file name on a background thread and lists what it finds.
 * startSearch stores the keyword, shows a progress dialog, empties hits, sets searching and starts
 * a SearchRunnable; searchDirectory walks the tree depth first and appends matches to hits. The
 * searching flag is shared with that thread: clearing it, as onDestroy does, stops the walk at its
 * next entry. As a FileListView it serves FileBrowserPresenter and ResultAdapter from results,
 * which are sorted, added to and read in place. startSearch, getContext and findViewById need
 * onCreateView to have run first, because they use fields set there.
 */
package com.kk.kkfilemanager.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.d.a.b;
import com.kk.kkfilemanager.FileBrowserPresenter;
import com.kk.kkfilemanager.FileIconProvider;
import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.FileListView;
import com.kk.kkfilemanager.FileOpener;
import com.kk.kkfilemanager.FileSortMode;
import com.kk.kkfilemanager.FileSorter;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.fileops.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public final class SearchResultFragment extends Fragment implements FileListView {
    /**
     * Set in onCreateView; getContext, runOnUiThread and startSearch all go through it.
     */
    Activity activity;
    /**
     * Filled from hits on the UI thread when a search ends, and shared by reference with
     * ResultAdapter. Clear it in place rather than reassigning it, or the adapter keeps drawing
     * the old list.
     */
    ArrayList<FileItem> results;
    /**
     * Filled by the search thread only; SearchHandler moves them into results.
     */
    final ArrayList<FileItem> hits = new ArrayList<FileItem>();
    /**
     * The keyword of the latest startSearch call.
     */
    String keyword = "";
    String storagePath = FileUtil.getExternalStoragePath();
    ListView listView;
    ResultAdapter adapter;
    int selectedPosition;
    FileBrowserPresenter fileOperator;
    private FileIconProvider thumbnailLoader;
    /**
     * Passed to the presenter as its initial path in onCreateView.
     */
    private String initialPath = FileUtil.getExternalStoragePath();
    /**
     * removeResult removes the same index here as in results, and onDestroy empties it.
     */
    ArrayList<FileItem> displayedResults = new ArrayList<FileItem>();
    ProgressDialog progressDialog;
    public boolean searching = false;
    Handler handler = new SearchHandler(this);
    private View rootView;
    TextView emptyView;
    ImageView emptyImage;
    private View.OnCreateContextMenuListener contextMenuListener = new ContextMenuListener(this);

    MenuItem.OnMenuItemClickListener menuItemListener = new MenuItemListener(this);

    @Override
    public final void onResume() {
        super.onResume();
        b.a("SearchResultFragment");
    }

    @Override
    public final void onPause() {
        super.onPause();
        b.b("SearchResultFragment");
    }

    /**
     * Looks inside the inflated page, so it works only after onCreateView has set rootView.
     */
    @Override
    public final View findViewById(int id) {
        return rootView.findViewById(id);
    }

    /**
     * The path travels in the fragment arguments under the key searchPath.
     */
    public static SearchResultFragment newInstance(String path) {
        SearchResultFragment f = new SearchResultFragment();
        Bundle args = new Bundle();
        args.putString("searchPath", path);
        f.setArguments(args);
        return f;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.activity = getActivity();
        rootView = inflater.inflate(R.layout.fragment_search_result2, null);
        this.listView = (ListView) findViewById(R.id.res_file_listview);
        emptyView = (TextView) findViewById(R.id.empty_result);
        emptyImage = (ImageView) findViewById(R.id.empty_bg);
        // A new list on each view creation; the adapter receives this exact reference, which is
        // why later changes are made in place.
        this.results = new ArrayList<FileItem>();
        // The presenter gets this fragment as its view, runs in VIEW mode and shares the icon
        // loader with the adapter.
        this.fileOperator = new FileBrowserPresenter(this);
        fileOperator.setViewMode(FileSortMode.VIEW);
        fileOperator.setInitialPath(initialPath);
        thumbnailLoader = new FileIconProvider(activity);
        this.adapter = new ResultAdapter(this, activity, results, fileOperator, thumbnailLoader);
        this.listView.setAdapter(this.adapter);
        this.listView.setLongClickable(true);
        this.listView.setOnCreateContextMenuListener(contextMenuListener);
        this.listView.setOnItemClickListener(new ItemClickListener(this));
        return rootView;
    }

    /**
     * searching must be true and hits empty before the thread starts: with the flag still false,
     * searchDirectory would clear hits and stop at the first entry.
     */
    public final void startSearch(String keyword, String path) {
        this.keyword = keyword;
        progressDialog = FileUtil.showProgressDialog(activity, activity.getResources().getString(R.string.searching));
        // showProgressDialog can return null, and then no dismiss listener is attached.
        if (progressDialog != null) {
            progressDialog.setOnDismissListener(new DismissListener(this));
        }
        this.searching = true;
        hits.clear();
        new Thread(new SearchRunnable(this, path, keyword)).start();
    }

    /**
     * Recurses depth first, so a matching folder is added after the matches inside it. The match
     * is a case-sensitive substring test: with query "log", "catalog.txt" matches but "Log.txt"
     * does not.
     */
    final void searchDirectory(String directoryPath, String query) {
        if (directoryPath != null) {
            File directory = new File(directoryPath);
            if (directory.exists()) {
                File[] files;
                // listFiles returns null for a non-directory or an unreadable folder, and the
                // level is skipped.
                if ((files = directory.listFiles()) != null) {
                    int j = files.length;
                    int i = 0;
                    while (i < j) {
                        File f = files[i];
                        // Checked before every entry; once it is false each level clears hits and
                        // returns, so a stopped search leaves no partial hits.
                        if (!searching) {
                            hits.clear();
                            return;
                        }

                        String path = f.getAbsolutePath();
                        // Only entries that pass both FileUtil checks are searched or matched.
                        if (FileUtil.isNotSecureDir(path)) {
                            if (FileUtil.isVisiblePath(directoryPath)) {
                                // Only readable folders are entered; an unreadable folder can
                                // still match by its name.
                                if (f.isDirectory() && f.canRead()) {
                                    searchDirectory(path, query);
                                }
                                if (f.getName().contains(query)) {
                                    FileItem result = FileUtil.getFileInfo(path);
                                    // Entries for which getFileInfo returns null are not added.
                                    if (result != null) {
                                        hits.add(result);
                                    }
                                }
                            }
                        }
                        i++;
                    }
                }
            }
        }
    }

    /**
     * Removes the same index from both lists so they stay aligned; only the change to results
     * redraws the adapter.
     */
    public final void removeResult(int position) {
        if ((this.results != null) && ((this.results.size() >= position))) {
            this.results.remove(position);
            this.adapter.notifyDataSetChanged();
        }

        if ((this.displayedResults != null) && ((this.displayedResults.size() >= position))) {
            this.displayedResults.remove(position);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clearing the flag makes a running search thread stop at its next entry.
        this.searching = false;
        if (this.results != null) {
            this.results.clear();
        }

        if (this.displayedResults != null) {
            this.displayedResults.clear();
        }
    }

    @Override
    @SuppressLint("Override")
    public final Context getContext() {
        return activity;
    }

    @Override
    public final void runOnUiThread(Runnable action) {
        activity.runOnUiThread(action);
    }

    @Override
    public final void refresh() {
        // Posting NotifyRunnable to the UI thread lets refresh be called from any thread.
        runOnUiThread(new NotifyRunnable(this));
    }

    /**
     * Search results do not react to single entries being added or removed.
     */
    public final void onEntryAdded(FileItem entryInfo) {
    }

    public final void onEntryRemoved(FileItem entryInfo) {
    }

    @Override
    public final FileIconProvider getIconLoader() {
        return this.thumbnailLoader;
    }

    @Override
    public final FileItem getItemAt(int index) {
        FileItem result = null;
        // An index out of range returns null instead of throwing: with 3 results, index 3 gives
        // null.
        if (index >= 0 && index <= results.size() - 1) {
            result = results.get(index);
        }
        return result;
    }

    @Override
    public final int getItemCount() {
        return results.size();
    }

    @Override
    public final void applySorter(FileSorter sorter) {
        // Sorts in place, so the adapter's shared reference sees the new order before refresh
        // redraws.
        Collections.sort(this.results, sorter.getComparator());
        refresh();
    }

    public final boolean matchesFilter(String fileName, FileSorter sorter) {
        // Every name passes, so sorters never hide a result.
        return true;
    }

    @Override
    public final Collection<FileItem> getItems() {
        return results;
    }

    @Override
    public final void addItem(FileItem item) {
        // Appends at the end; a sort must be applied again to restore order.
        results.add(item);
        refresh();
    }

    /**
     * The results page lists search hits, not a folder: folders are shown on page 1.
     */
    @Override
    public final boolean showPath(String path, FileSorter sorter) {
        return false;
    }

    @Override
    public final void previewItem(FileItem item) {
        // Opens the file by its path with the hosting activity as context.
        FileOpener.openFile(activity, item.path);
    }
}
