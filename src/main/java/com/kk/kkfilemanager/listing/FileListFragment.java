/*
 * Acts as the FileListView of a FileBrowserPresenter. The presenter decides which folder to show
 * and calls back into showPath, addItem, applySorter and refresh, which fill and sort the items
 * list that FileListAdapter displays. The page starts at a pending path or the primary folder,
 * reads the saved sort order, and reloads when media is mounted or unmounted. A one-time
 * background thread loads the folder-to-app map into static fields shared by every instance.
 */
package com.kk.kkfilemanager.listing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.kk.kkfilemanager.FileBrowserPresenter;
import com.kk.kkfilemanager.FileExplorerPreferenceActivity;
import com.kk.kkfilemanager.FileExplorerTabActivity;
import com.kk.kkfilemanager.FileIconProvider;
import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.FileListView;
import com.kk.kkfilemanager.FileSortMode;
import com.kk.kkfilemanager.FileSorter;
import com.kk.kkfilemanager.HomeTabListener;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.SettingsHolder;
import com.kk.kkfilemanager.SortOrder;
import com.kk.kkfilemanager.fileops.FileUtil;
import com.kk.kkfilemanager.fileops.PreferenceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The browser page of FileExplorerTabActivity. It lists one folder at a time for its
 * FileBrowserPresenter, starting at the primary folder from the settings; Back climbs through the
 * presenter and, at the first folder, returns to the home page.
 */
public class FileListFragment extends Fragment implements FileListView, HomeTabListener {
    /** Folder rows show the badge of the app that owns the folder. */
    public static boolean showAppBadges = true;
    /** Folder ("/" + name) to app map from AppDirDatabase, read by FileUtil.getFolderPackage. */
    public static boolean folderPackagesLoaded;
    /**
     * Stays null until the loader thread finishes; the map is assigned before folderPackagesLoaded
     * is set.
     */
    public static Map<String, String> folderPackages;

    /** Set when the home page opened this page; the bottom bar's cancel then goes back there. */
    public boolean openedFromCategory;

    /**
     * Backing list of FileListAdapter; after it changes, refresh must run for the list to show the
     * change.
     */
    private final ArrayList<FileItem> items = new ArrayList<>();
    private FileBrowserPresenter presenter;
    private FileListAdapter adapter;
    private FileIconProvider iconProvider;
    private View rootView;
    private ListView listView;
    /**
     * Holds a navigateTo target that arrived before the view was created; onCreateView consumes
     * it.
     */
    private String pendingPath;

    private final BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // presenter is null before onCreateView, so early broadcasts are ignored.
            if (presenter != null) {
                presenter.refreshView();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.file_manager_root_fragment, container, false);
        iconProvider = new FileIconProvider(getActivity());
        presenter = new FileBrowserPresenter(this);
        presenter.setViewMode(FileSortMode.DEFAULT);
        // The saved name goes through SortOrder.valueOf, so it must match one of the enum names
        // exactly; "name" is the default.
        presenter.sortController.setSortOrder(SortOrder.valueOf(
                PreferenceHelper.getString(getActivity(), "SortMethod", SortOrder.name.toString())));
        listView = (ListView) rootView.findViewById(R.id.fileEntryList);
        adapter = new FileListAdapter(getActivity(), R.layout.file_list_item, items, presenter, iconProvider);
        listView.setAdapter(adapter);
        // A path from an early navigateTo takes priority over the configured primary folder.
        String start = pendingPath != null ? pendingPath
                : FileExplorerPreferenceActivity.getPrimaryFolder(getActivity());
        // Cleared so that a later view recreation starts from the primary folder again.
        pendingPath = null;
        // The initial path is the first folder, where Back stops climbing; setting both makes the
        // start folder that first folder.
        presenter.setInitialPath(start);
        presenter.setCurrentPath(start);
        presenter.refreshView();
        // The application context is passed because the loader thread may outlive this activity.
        loadAppFolders(getActivity().getApplicationContext());

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media broadcasts carry file: data, so the filter needs this scheme to match them.
        filter.addDataScheme("file");
        getActivity().registerReceiver(mediaReceiver, filter);
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, which registers again whenever the view is
        // recreated.
        getActivity().unregisterReceiver(mediaReceiver);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        presenter.createOptionsMenu(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        presenter.updateMenuItems(menu);
        super.onPrepareOptionsMenu(menu);
    }

    /** Opens the folder as the new first folder of this page (home page cards, shortcuts). */
    public void navigateTo(String path) {
        if (presenter == null) {
            // Before onCreateView there is no presenter, so the path waits in pendingPath and the
            // openedFromCategory step below is skipped.
            pendingPath = path;
            return;
        }
        // Resetting the initial path makes Back stop at this folder rather than at the earlier
        // start.
        presenter.setInitialPath(path);
        presenter.setCurrentPath(path);
        presenter.refreshView();
        // The home page sets openedFromCategory right after this call.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                // Runs on a later main-thread pass, after the caller has set openedFromCategory,
                // so the presenter picks up the new value.
                presenter.isFromFileCategory = openedFromCategory;
            }
        });
    }

    public FileBrowserPresenter getPresenter() {
        return presenter;
    }

    /** Back: clears the selection, climbs one folder, and at the first folder or "/" shows the home page. */
    @Override
    public boolean navigateUp() {
        if (presenter == null) {
            return false;
        }
        // "/" (the home button) has no parent to climb to.
        boolean atRoot = !presenter.hasSelection() && "/".equals(presenter.getCurrentPath());
        // Short-circuit: at "/" with no selection, handleBack is never called. Otherwise the pager
        // switches to homePageIndex only when handleBack returns false.
        if (atRoot || !presenter.handleBack()) {
            ((FileExplorerTabActivity) getActivity()).getViewPager().setCurrentItem(FileUtil.homePageIndex);
        }
        // Back is always reported as consumed once a presenter exists.
        return true;
    }

    /** Reads the folder list of AppDirDatabase once, off the main thread. */
    private static void loadAppFolders(final Context context) {
        // The guard is checked on the calling thread; the flag is set by the loader thread when it
        // finishes.
        if (folderPackagesLoaded) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                SQLiteDatabase db = AppDirDatabase.getInstance(context).getDatabase();
                // Without the database the map stays empty but is still marked loaded, so no retry
                // happens.
                if (db != null) {
                    Cursor cursor = db.query("app_folder_map", new String[]{"folder", "package_name"},
                            null, null, null, null, null);
                    // Rows map folder to package_name; a repeated folder keeps its last package.
                    while (cursor.moveToNext()) {
                        map.put(cursor.getString(0), cursor.getString(1));
                    }
                    cursor.close();
                }
                folderPackages = map;
                folderPackagesLoaded = true;
            }
        }).start();
    }

    // FileListView

    @Override
    public View findViewById(int id) {
        // Looks up ids inside this page's own layout, not the activity's.
        return rootView.findViewById(id);
    }

    @Override
    public void refresh() {
        // Posts to the UI thread, so the presenter may call refresh from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void runOnUiThread(Runnable runnable) {
        getActivity().runOnUiThread(runnable);
    }

    @Override
    public Collection<FileItem> getItems() {
        return items;
    }

    @Override
    public FileItem getItemAt(int index) {
        // An index outside the list gives null instead of throwing.
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void addItem(FileItem item) {
        items.add(item);
        refresh();
        // The list now has an entry, so the empty-folder message is hidden.
        View empty = rootView.findViewById(R.id.file_manager_info1);
        if (empty != null) {
            empty.setVisibility(View.GONE);
        }
    }

    @Override
    public void applySorter(FileSorter sorter) {
        // Sorts items in place with the sorter's comparator, then redraws.
        Collections.sort(items, sorter.getComparator());
        refresh();
    }

    /**
     * Lists the folder's visible entries; entries waiting on the clipboard are left out. A path
     * that is not a folder leaves the list as it is and returns false.
     */
    @Override
    public boolean showPath(String path, FileSorter sorter) {
        File dir = new File(path);
        if (!dir.isDirectory()) {
            return false;
        }
        items.clear();
        File[] files = dir.listFiles();
        // listFiles returns null for an unreadable folder, which is then shown as empty.
        if (files == null) {
            files = new File[0];
        }
        // Read once per listing, so toggling the setting takes effect on the next showPath.
        boolean showHidden = SettingsHolder.getInstance().isShowHiddenFiles();
        for (File file : files) {
            // The clipboard check runs only while an operation is pending.
            if (presenter.isOperationPending() && presenter.isOnClipboard(file.getPath())) {
                continue;
            }
            String filePath = file.getAbsolutePath();
            // An entry is listed only when both FileUtil checks pass.
            if (FileUtil.isNotSecureDir(filePath) && FileUtil.isVisiblePath(filePath)) {
                // The show-hidden setting is passed along with each entry.
                items.add(FileUtil.getFileInfoWithChildCount(file, null, showHidden));
            }
        }
        // applySorter also calls refresh, so the adapter redraws after this.
        applySorter(sorter);
        View empty = rootView.findViewById(R.id.file_manager_info1);
        if (empty != null) {
            // The empty message shows exactly when nothing survived the filters.
            empty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }
        return true;
    }

    @Override
    public void previewItem(FileItem item) {
        // Opens the file with FileOpener in this fragment's activity.
        com.kk.kkfilemanager.FileOpener.openFile(getActivity(), item.path);
    }

    @Override
    public FileIconProvider getIconLoader() {
        return iconProvider;
    }
}
