/*
 * Lists one directory at a time inside the search screen, while FileBrowserPresenter chooses the
 * path and calls showPath, applySorter, addItem and refresh here. showPath refills the single
 * items list that the adapter wraps, leaving out entries that fail the category filter or
 * FileUtil's checks. It then sorts the list, sets the empty and no-access views, and restores a
 * scroll row from a stack of ancestor directories. onCreateView must run first: it creates the
 * presenter and adapter and registers the media receiver, which onDestroyView unregisters. Back
 * comes through navigateUp, and previewItem hands the chosen file back as the activity result.
 */
package com.kk.kkfilemanager.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.kk.kkfilemanager.FileBrowserPresenter;
import com.kk.kkfilemanager.FileIconProvider;
import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.FileListView;
import com.kk.kkfilemanager.FileSortMode;
import com.kk.kkfilemanager.FileSorter;
import com.kk.kkfilemanager.HomeTabListener;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.SettingsHolder;
import com.kk.kkfilemanager.Tracker;
import com.kk.kkfilemanager.MainPage.CategoryManager;
import com.kk.kkfilemanager.fileops.FileUtil;
import com.kk.kkfilemanager.listing.FileListAdapter;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Directory browser shown as the second search page. It lists one directory at a time through
 * FileBrowserPresenter, which calls back into the FileListView methods below.
 */
public final class SearchBrowserFragment extends Fragment implements HomeTabListener, FileListView  {

    /**
     * The only list the adapter shows. showPath, applySorter and addItem change it in place, and
     * getItems hands out this same object rather than a copy.
     */
    private ArrayList<FileItem> items = new ArrayList();

    /**
     * While this is true, navigateUp returns false, so back goes to the activity.
     */
    private boolean selectionActive;

    /**
     * Created in onCreateView and null before it. navigateUp and getCurrentDir check for that
     * null.
     */
    private FileBrowserPresenter fileManager;

    private FileIconProvider iconLoader;
    private Activity hostActivity;
    private View rootView;
    /**
     * The framework needs a public no-argument constructor to recreate the fragment; in that case
     * startDir stays null.
     */
    public SearchBrowserFragment(){

    }
    /**
     * Feeds the presenter's initial and current path in onCreateView. setStartDir replaces it
     * later.
     */
    private String startDir;
    /**
     * The framework never calls this constructor when it restores the fragment, so a startDir
     * given here is not restored; hence the lint suppression.
     */
    @SuppressLint("ValidFragment")
    public SearchBrowserFragment(String startDir) {
        this.startDir = startDir;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.hostActivity = getActivity();
        this.rootView = inflater.inflate(R.layout.file_manager_root_fragment, container, false);
        Tracker.getInstance().track("FileView", this.hostActivity);
        this.fileFilter = new CategoryManager(this.hostActivity);
        this.fileManager = new FileBrowserPresenter(this);
        String action = this.hostActivity.getIntent().getAction();
        // The view mode is set before the initial path and the first refresh, so the first listing
        // already uses it.
        this.fileManager.setViewMode(FileSortMode.DEFAULT);
        this.listView = ((ListView)this.rootView.findViewById(R.id.fileEntryList));
        this.iconLoader = new FileIconProvider(this.hostActivity);
        // The adapter wraps this.items itself. showPath refills that same list in place, so
        // the adapter keeps seeing the current entries.
        adapter = new FileListAdapter(this.hostActivity, R.layout.file_list_item, this.items, this.fileManager, this.iconLoader);
        // Initial and current path both start at startDir. navigateUp treats their equality as the
        // top of the browsed tree.
        this.fileManager.setInitialPath(startDir);
        String path = this.startDir;
        this.fileManager.setCurrentPath(path);
        StringBuilder StringBuilder = new StringBuilder().append("CurrentDir = ").append(path);
        // The adapter is attached before refreshView, so any refill that the refresh causes is
        // shown at once.
        this.listView.setAdapter(this.adapter);
        fileManager.refreshView();

        // Will get μSD card mounting/un-mounting broadcasts
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media broadcasts carry file: URIs as data. Without this scheme the filter would match
        // none of them.
        filter.addDataScheme("file");

        // Paired with the unregister in onDestroyView, so each created view holds exactly one
        // registration.
        this.hostActivity.registerReceiver(this.mediaReceiver, filter);

        // Show or hide the list depending on the SD card state
        this.updateMediaState();

        setHasOptionsMenu(true);

        return this.rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        com.d.a.b.a("searchFileManage");
    }

    @Override
    public final void onPause() {
        super.onPause();
        com.d.a.b.b("searchFileManage");
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Unregister, do not want receive any more broadcasts
        this.hostActivity.unregisterReceiver(this.mediaReceiver);
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        // Let the file manager update the menu items.
        this.fileManager.updateMenuItems(menu);
        // The presenter changes the menu before the superclass sees it.
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Let the file manager create the menu items.
        this.fileManager.createOptionsMenu(menu);
        // The presenter adds its items before the superclass call.
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The match is on the localized title text, not on the item id.
        if(item.getTitle().equals(hostActivity.getResources().getString(R.string.menu_sort_by))){
            com.d.a.b.a(hostActivity, "click_search_result_menu_para", "menu_sort_by");
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true when back was consumed. At the start directory it shows the results page;
     * elsewhere the presenter decides. While a selection is active or the card is unmounted it
     * returns false, and the activity handles back.
     */
    @Override
    public final boolean navigateUp() {
        boolean up = false;

        // Enable back navigation inside tabs only when no selection is active
        // and the related SD card is available.
        if (!this.selectionActive && FileUtil.isSdCardMounted() && this.fileManager != null){
            // This is a plain string comparison. For example, an initial path "/sdcard" and a
            // current path "/sdcard/" count as different, so back goes to the presenter instead of
            // the results page.
            if (this.fileManager.getInitialPath().equals(this.fileManager.getCurrentPath())) {
                ((SearchFragmentActivity) this.hostActivity).setPage(0);
                up = true;
            } else {
                up = this.fileManager.handleBack();
            }
        }

        return up;
    }

    /**
     * The directory passed to the previous computeScrollPosition call. It is null until the first
     * listing, and then the position is always 0.
     */
    private String lastPath;
    /**
     * Ancestor directories with the first visible row saved for each one. Entries run from the
     * outermost at index 0 to the deepest at the top.
     */
    private ArrayList<ScrollStackEntry> scrollStack = new ArrayList<ScrollStackEntry>();
    // Computes the list scroll position when moving from the last directory to a new one
    private int computeScrollPosition(String newDir) {
        int scrollPosition = 0;

        if (lastPath != null) {
            // True both when descending and when newDir equals lastPath, since a string starts
            // with itself.
            if (newDir.startsWith(lastPath)) {
                int currentPosition = this.listView.getFirstVisiblePosition();
                // If the previous path is already on top, only its saved row is updated; no
                // duplicate entry is pushed.
                if (scrollStack.size() == 0 || !lastPath.equals(scrollStack.get(scrollStack.size() - 1).path)) {
                    scrollStack.add(new ScrollStackEntry(this, lastPath, currentPosition));
                } else {
                    // This branch is reached when the same directory is listed again right after
                    // it was pushed. The list then stays at its current row.
                    scrollPosition = currentPosition;
                    scrollStack.get(scrollStack.size() - 1).scrollPosition = currentPosition;
                }

            } else {
                // After the loop, i counts the entries from the bottom of the stack that are
                // prefixes of newDir, stopping at the first one that is not.
                int i = 0;
                for (i = 0; i < scrollStack.size(); i++) {
                    // Parenthood is a plain string prefix test, so /a also counts as a parent of
                    // /ab.
                    if (newDir.startsWith(scrollStack.get(i).path)) {
                        // Parent
                    } else {
                        break;
                    }
                }
                // With i == 0 no entry matches, the whole stack is removed, and the list starts at
                // the top.
                if (i > 0) {
                    scrollPosition = scrollStack.get(i - 1).scrollPosition;
                }
                // Removes the deepest matching entry, whose row is being restored now, and
                // everything above it. When i is 0 the bound j >= 0 makes this remove every entry.
                for (int j = scrollStack.size() - 1; j >= (i - 1) && j >= 0; j--) {
                    scrollStack.remove(j);
                }
            }
        }

        // Recorded on every call, including the first, so the next call compares against this
        // directory.
        lastPath = newDir;
        return scrollPosition;
    }


    ArrayAdapter<FileItem> adapter;
    private CategoryManager fileFilter;

    ListView listView;

    @Override
    public final boolean showPath(String path, FileSorter sorter) {
        boolean success = false;
        final File dir = new File(path);
        if (dir.exists() && dir.isDirectory()) {

            // Computed before the items are cleared, so getFirstVisiblePosition still reads the
            // old listing's row.
            final int scrollPosition = computeScrollPosition(path);
            //只添加显示的文件
            final ArrayList<FileItem> items = this.items;
            // Cleared in place and not replaced, because the adapter keeps a reference to this
            // exact list.
            items.clear();
            // listFiles returns null on an I/O error; that case is treated as an empty directory.
            File[] listFiles = dir.listFiles(fileFilter.getFilter());
            if(listFiles == null){
                listFiles = new File[0];
            }
            for (File file : listFiles) {
                //当要执行复制/移动操作时 不显示要复制/移动的文件
                if (fileManager.isOperationPending()) {
                    if (fileManager.isOnClipboard(file.getPath())) {
                        continue;
                    }
                }
                String filePath = file.getAbsolutePath();
                // An entry is listed only when both FileUtil checks pass; entries that fail either
                // one are left out completely.
                if (FileUtil.isNotSecureDir(filePath) && FileUtil.isVisiblePath(filePath)) {
                    // The child count uses the same category filter as the listing and the current
                    // hidden-files setting.
                    FileItem fileInfo = FileUtil.getFileInfoWithChildCount(file, fileFilter.getFilter(),
                            SettingsHolder.getInstance().isShowHiddenFiles());
                    items.add(fileInfo);
                }
            }
            // Sorting also queues the adapter refresh.
            applySorter(sorter);

            final boolean empty = items.size() == 0;
            final boolean accessible = dir.canRead();

            final View emptyIcon = this.rootView.findViewById(R.id.file_manager_empty_icon);
            final View noAccess = this.rootView.findViewById(R.id.file_manager_info_no_access);
            final View emptyText = this.rootView.findViewById(R.id.file_manager_info1);
            final View emptyText2 = this.rootView.findViewById(R.id.file_manager_info2);

            // Any of these views may be absent from the inflated layout; the null checks then skip
            // the update. When noAccess is present, readability decides which texts an empty
            // folder shows.
            if (emptyIcon != null && emptyText != null && emptyText2 != null) {
                emptyIcon.setVisibility(empty ? View.VISIBLE : View.GONE);
                emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
                emptyText2.setVisibility(empty ? View.VISIBLE : View.GONE);
                // Example: an unreadable folder that lists nothing gives empty true and accessible
                // false. The icon and noAccess are then shown, and both emptyText and emptyText2
                // are hidden.
                if (noAccess != null) {
                    noAccess.setVisibility(!accessible ? View.VISIBLE : View.GONE);
                    emptyText.setVisibility(empty && accessible ? View.VISIBLE : View.GONE);
                    emptyText2.setVisibility(!empty || !accessible ? View.GONE : View.VISIBLE);
                }
            }
            success = true;
            // Posted so the scroll is applied after the current pass, once the list reflects the
            // refilled items.
            listView.post(new Runnable() {

                @Override
                public void run() {
                    listView.setSelection(scrollPosition);
                }
            });

        }

        // A path that is not an existing directory returns false and leaves the items untouched.
        return success;

    }

    /**
     * Updates the UI, depending on current SD card state (i.e. present/not).
     */
    final void updateMediaState() {
        // Mount state is read fresh on every call, both from onCreateView and from the receiver.
        boolean mediaAvailable = FileUtil.isSdCardMounted();

        this.rootView.findViewById(R.id.file_manager_info_no_media).setVisibility(
                mediaAvailable ? View.GONE : View.VISIBLE);

        // An unmounted card hides the list and shows only the no-media view.
        this.listView.setVisibility(!mediaAvailable ? View.GONE : View.VISIBLE);

        // The listing is refreshed only while media is mounted; otherwise the list stays hidden.
        if (mediaAvailable) {
            this.fileManager.refreshView();
        }
    }

    public final FileBrowserPresenter getFileManager() {
        return this.fileManager;
    }

    /**
     * Created once per fragment instance, so the object that onDestroyView unregisters is the same
     * one onCreateView registered.
     */
    private final BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.v("searchFileManage", "received broadcast:" + intent.toString());
            // Only mount and unmount lead to a UI update; any other action is only logged.
            if((action.equals(Intent.ACTION_MEDIA_MOUNTED) || action.equals(Intent.ACTION_MEDIA_UNMOUNTED))) {
                // updateMediaState touches views, so it is sent through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateMediaState();
                    }
                });
            }
        }
    };

    @Override
    public final void refresh() {
        // Going through runOnUiThread lets this be called from any thread, because the adapter may
        // be notified only on the UI thread.
        this.runOnUiThread(new Runnable() {
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public final void previewItem(FileItem item) {
        try {
            // The chosen file is returned as a file: URI in the result intent. On
            // URISyntaxException the activity stays open and no result is set.
            Intent intent = Intent.parseUri(Uri.fromFile(new File(item.path)).toString(), 0);
            // The result is set before finish so that the calling activity receives this intent.
            this.hostActivity.setResult(Activity.RESULT_OK, intent);
            this.hostActivity.finish();
            return;
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    public final void copyItems(ArrayList<FileItem> files) {
        // Copy and move are passed straight to the presenter; nothing about the items is kept
        // here.
        fileManager.copyItems(files);
    }

    public final void moveItems(ArrayList<FileItem> files) {
        fileManager.moveItems(files);
    }

    @Override
    public final FileIconProvider getIconLoader() {
        return this.iconLoader;
    }

    /**
     * Only the initial path moves, while the current path is kept. navigateUp reaches the results
     * page once browsing comes back to this new path.
     */
    public final boolean setStartDir(String path) {
        // The presenter's current path is left unchanged, so the refresh lists the same directory
        // as before.
        this.fileManager.setInitialPath(path);
        this.fileManager.refreshView();
        this.startDir = path;
        return true;
    }

    public final String getCurrentDir() {
        // Falls back to "/" before onCreateView has created the presenter.
        return fileManager != null ? fileManager.getCurrentPath() : "/";
    }

    @Override
    public final FileItem getItemAt(int position) {
        FileItem item = null;
        // Positions out of range, including any position on an empty list, return null.
        if (position >= 0 && position <= this.items.size() - 1) {
            item = items.get(position);
        }
        return item;
    }

    @Override
    public final Collection getItems() {
        return this.items;
    }

    @Override
    public final void applySorter(FileSorter sorter) {
        // The sort happens in place on the shared list. refresh then notifies the adapter on the
        // UI thread.
        Collections.sort(this.items, sorter.getComparator());
        refresh();
    }

    @Override
    public final void addItem(FileItem item) {
        // The item is appended at the end without sorting. Only the next applySorter puts it in
        // order.
        this.items.add(item);
        refresh();
    }

    @Override
    public final void runOnUiThread(Runnable action) {
        // Uses hostActivity, so it must not be called before onCreateView has set that field.
        this.hostActivity.runOnUiThread(action);
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final View findViewById(int id) {
        return this.rootView.findViewById(id);
    }

    @Override
    @SuppressLint("Override")
    public final Context getContext() {
        return this.hostActivity;
    }
}
