/*
 * Home-tab fragment that shows category tiles with counts, usage bars for internal and external
 * storage, and recent files grouped into lists. onCreateView builds the views and registers three
 * broadcast receivers, and onViewCreated only posts message 1 to uiHandler, whose handling lives
 * in UiHandler. Helper classes (handlers, listeners, receivers, tasks) each keep a reference to
 * this fragment and reach into its package-visible fields. Background threads (FileLoadTask,
 * LoadingRunnable) do the querying, and results come back to the UI thread, where CursorUpdateTask
 * refills fileGroups and notifies listAdapter. A fast upward fling at the list's end drives
 * onPullRefresh.
 */
package com.kk.kkfilemanager.MainPage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.kkfilemanager.Category.Cleaner.CleanerActivity;
import com.kk.kkfilemanager.Category.Encrypt.Activity.PasswordActivity;
import com.kk.kkfilemanager.Category.FTPService.FtpActivity;
import com.kk.kkfilemanager.Category.Favorite.FavoriteActivity;
import com.kk.kkfilemanager.Category.Favorite.FavoriteListener;
import com.kk.kkfilemanager.Category.Favorite.FavoriteManager;
import com.kk.kkfilemanager.Category.Sender.wifisend.Component.WiFiSenderActivity;
import com.kk.kkfilemanager.Category.ZipDoc.DocZipActivity;
import com.kk.kkfilemanager.Category.apk.AppApkActivity;
import com.kk.kkfilemanager.Category.cloudstorage.StorageActivity;
import com.kk.kkfilemanager.Category.music.MusicActivity;
import com.kk.kkfilemanager.Category.picture.Activity.FolderActivity;
import com.kk.kkfilemanager.Category.video.VideoActivity;
import com.kk.kkfilemanager.FileBrowserPresenter;
import com.kk.kkfilemanager.FileExplorerPreferenceActivity;
import com.kk.kkfilemanager.FileIconProvider;
import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.HomeTabListener;
import com.kk.kkfilemanager.KKFileManagerApplication;
import com.kk.kkfilemanager.MainPage.recent.GroupViewHolder;
import com.kk.kkfilemanager.MainPage.recent.RecentFileStore;
import com.kk.kkfilemanager.MainPage.recent.RecentGroupAdapter;
import com.kk.kkfilemanager.MainPage.recent.SelectionStore;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.dialog.RateDialog;
import com.kk.kkfilemanager.fileops.FileUtil;
import com.kk.kkfilemanager.search.SearchFragmentActivity;
import com.kk.kkfilemanager.ui.CategoryBarNew;
import com.tracking.agent.EventAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public final class FileCategoryFragment extends Fragment implements GestureDetector.OnGestureListener, FavoriteListener, HomeTabListener {
    /**
     * Reloaded in updateCategoryCounts to supply the Favorite tile's count.
     */
    FavoriteManager favoriteManager;
    /**
     * Recent-file store: FileLoadTask saves category results into it and queries it back,
     * CursorUpdateTask groups its cursor by date, and removeFiles deletes paths from it.
     */
    RecentFileStore fileDatabase;
    /**
     * Read by onPullRefresh; while false, the first pull starts a load.
     */
    boolean dataLoaded = false;
    RecentGroupAdapter listAdapter;
    private MediaReceiver mediaReceiver;
    private FavoriteChangeReceiver favoriteReceiver;
    private FileChangeReceiver fileChangeReceiver;

    /**
     * Inflated category_list layout; setLabel and bindClickListener find their views in it, so
     * both need onCreateView to have run.
     */
    View rootView;
    private ListView listView;
    Button refreshButton;
    /**
     * startRefresh does nothing while this is true, so repeated taps do not start extra
     * FileLoadTask threads.
     */
    boolean refreshing = false;
    GestureDetector gestureDetector;
    /**
     * Taken from getActivity() in onCreateView and used by this class and its helpers in place of
     * repeated getActivity() calls.
     */
    Activity activity;

    /**
     * Tile view id to category, filled in the constructor with the same eleven ids that
     * bindClickListeners wires up.
     */
    HashMap<Integer, Category> idToCategory = new HashMap<>();
    /**
     * Bar slot of each category, filled by initCategoryBars; showStorageInfo looks up
     * Category.Other here to place the free space.
     */
    HashMap<Category, Integer> internalBarIndex = new HashMap<>();
    HashMap<Category, Integer> externalBarIndex = new HashMap<>();
    private int[] categorySlots = new int[]{2, 4, 6, 8, 10, 12, 14, 15};
    /**
     * One inner list per group of recent files. listAdapter holds this same list object, so
     * updates must change it in place (clear, addAll, remove) rather than assign a new list.
     */
    List<List<FileItem>> fileGroups = new ArrayList<>();
    private FileIconProvider iconProvider;
    CategoryBarNew internalBar;
    CategoryBarNew externalBar;
    View bothStoragesView;
    View singleStorageView;
    /**
     * Storage cards; showStorageInfo hides the card of a volume the application does not report.
     */
    View internalStorageView;
    View externalStorageView;
    String internalStoragePath;
    String externalStoragePath;
    /**
     * Both handlers are created in the constructor and have all pending messages removed in
     * onDestroy.
     */
    Handler uiHandler;
    Handler delayHandler;
    private View.OnTouchListener touchListener;
    /**
     * List position to jump back to on the next onResume; a value above zero is applied once, then
     * reset to 0.
     */
    public int restoreSelection;
    private View headerView;
    private View loadingView;
    /**
     * onPullRefresh state: the first pull clears firstVisit and sets hasShownToast, and every
     * later pull shows the updating toast.
     */
    private boolean firstVisit = true;
    private boolean hasShownToast = false;
    boolean scanning = false;
    /**
     * Pending debounce timer from scheduleRefresh; each call cancels the one before.
     */
    Timer refreshTimer;
    /**
     * Created in initCategoryBars, or by FileLoadTask if that runs first; supplies the category
     * order and the per-category counts.
     */
    CategoryManager categoryState;
    View.OnClickListener clickListener;

    /**
     * Relies on rootView from onCreateView; if the id is not in the layout, findViewById returns
     * null and setOnClickListener throws NullPointerException.
     */
    final void bindClickListener(int id) {
        rootView.findViewById(id).setOnClickListener(this.clickListener);
    }

    /**
     * Creates the handlers and listeners up front, each bound to this fragment, so they exist
     * before any view is built.
     */
    public FileCategoryFragment() {
        this.idToCategory.put(R.id.category_music, Category.Music);
        this.idToCategory.put(R.id.category_video, Category.Video);
        this.idToCategory.put(R.id.category_picture, Category.Picture);
        this.idToCategory.put(R.id.category_large, Category.Large);
        this.idToCategory.put(R.id.category_zip, Category.Zip);
        this.idToCategory.put(R.id.category_app, Category.App);
        this.idToCategory.put(R.id.category_favorite, Category.Favorite);
        this.idToCategory.put(R.id.category_storage, Category.Storage);
        this.idToCategory.put(R.id.category_ftp, Category.FTP);
        this.idToCategory.put(R.id.category_sender, Category.Sender);
        this.idToCategory.put(R.id.category_strongbox, Category.Strongbox);
        this.uiHandler = new UiHandler(this);
        this.clickListener = new ClickListener(this);
        this.delayHandler = new DelayHandler(this);
        this.touchListener = new TouchListener(this);
    }

    /**
     * Makes the category current, logs a click event, then opens its screen. Favorite, Picture,
     * Video, Large, App and Zip are started for a result, with the category's ordinal as the
     * request code. Storage, Music, FTP, Sender and Strongbox are started without a result. Any
     * other category only becomes current.
     */
    final void openCategory(Category category) {
        if (this.categoryState.getCurrentCategory() != category) {
            this.categoryState.setCurrentCategory(category);
        }
        switch (category) {
            case Favorite: {
                EventAgent.onEvent(this.activity, "click_browser_tab_feature_para", "favorites");
                Intent intent = new Intent(getActivity(), FavoriteActivity.class);
                getActivity().startActivityForResult(intent, Category.Favorite.ordinal());
                break;
            }
            case Picture: {
                EventAgent.onEvent(this.activity, "click_browser_tab_feature_para", "photo");
                Intent intent = new Intent(getActivity(), FolderActivity.class);
                getActivity().startActivityForResult(intent, Category.Picture.ordinal());
                break;
            }
            case Video: {
                EventAgent.onEvent(this.activity, "click_browser_tab_feature_para", "video");
                Intent intent = new Intent(getActivity(), VideoActivity.class);
                this.activity.startActivityForResult(intent, Category.Video.ordinal());
                break;
            }
            case Storage: {
                EventAgent.onEvent(this.activity, "click_browser_tab_feature_para", "cloud storage");
                Intent intent = new Intent(getActivity(), StorageActivity.class);
                getActivity().startActivity(intent);
                break;
            }
            case Large: {
                EventAgent.onEvent(this.activity, "click_browser_tab_feature_para", "bigfile/clean");
                Intent intent = new Intent(getActivity(), CleanerActivity.class);
                this.activity.startActivityForResult(intent, Category.Large.ordinal());
                break;
            }
            case App: {
                EventAgent.onEvent(this.activity, "click_browser_tab_feature_para", "apk/app");
                Intent intent = new Intent(getActivity(), AppApkActivity.class);
                this.activity.startActivityForResult(intent, Category.App.ordinal());
                break;
            }
            case Zip: {
                EventAgent.onEvent(this.activity, "click_browser_tab_feature_para", "zip");
                Intent intent = new Intent(getActivity(), DocZipActivity.class);
                this.activity.startActivityForResult(intent, Category.Zip.ordinal());
                break;
            }
            case Music: {
                EventAgent.onEvent(this.activity, "click_browser_tab_feature_para", "music");
                Intent intent = new Intent(getActivity(), MusicActivity.class);
                getActivity().startActivity(intent);
                break;
            }
            case FTP: {
                EventAgent.onEvent(this.activity, "click_browser_tab_feature_para", "ftp");
                Intent intent = new Intent(this.activity, FtpActivity.class);
                this.activity.startActivity(intent);
                break;
            }
            case Sender: {
                EventAgent.onEvent(this.activity, "click_browser_tab_feature_para", "sender");
                Intent intent = new Intent(this.activity, WiFiSenderActivity.class);
                this.activity.startActivity(intent);
                break;
            }
            case Strongbox: {
                EventAgent.onEvent(this.activity, "click_browser_tab_feature_para", "strongbox");
                Intent intent = new Intent(this.activity, PasswordActivity.class);
                this.activity.startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Attaches the shared clickListener to every tile; the set of ids matches the keys of
     * idToCategory.
     */
    final void bindClickListeners() {
        bindClickListener(R.id.category_music);
        bindClickListener(R.id.category_video);
        bindClickListener(R.id.category_picture);
        bindClickListener(R.id.category_large);
        bindClickListener(R.id.category_zip);
        bindClickListener(R.id.category_app);
        bindClickListener(R.id.category_favorite);
        bindClickListener(R.id.category_storage);
        bindClickListener(R.id.category_strongbox);
        bindClickListener(R.id.category_ftp);
        bindClickListener(R.id.category_sender);
    }

    /**
     * Creates the category manager and adds the same eight icons, in the same order, to both
     * storage bars, so a given slot index stands for the same category in either bar.
     */
    final void initCategoryBars() {
        this.categoryState = new CategoryManager(this.activity);
        this.internalBar = (CategoryBarNew) this.rootView.findViewById(R.id.category_bar);
        this.externalBar = (CategoryBarNew) this.rootView.findViewById(R.id.category_bar2);
        int[] icons = {R.drawable.bar_icon_music, R.drawable.bar_icon_video, R.drawable.bar_icon_picture,
                R.drawable.bar_icon_doc, R.drawable.bar_icon_app, R.drawable.bar_icon_zip, R.drawable.bar_icon_other,
                R.drawable.bar_icon_free_space};
        for (int i = 0; i < 8; i++) {
            int icon = icons[i];
            this.internalBar.addCategory(icon);
            this.externalBar.addCategory(icon);
        }
        // Remember each category's slot in the storage bars
        for (int i = 0; i < this.categoryState.categories.length; i++) {
            // Slot i is taken to belong to categories[i], so the category order must match the
            // icon order above.
            this.internalBarIndex.put(this.categoryState.categories[i], i);
            this.externalBarIndex.put(this.categoryState.categories[i], i);
        }
    }

    /**
     * Copies each managed category's stored count to its label, then overwrites Favorite with the
     * freshly reloaded favorites count and Large with a saved preference. Because Large is written
     * after the loop, the preference value wins over any count the manager holds for it. App
     * counts are recomputed inside setCategoryCount.
     */
    final void updateCategoryCounts() {
        for (Category category : this.categoryState.categories) {
            // getCategoryInfos() needs an entry for every category here, or reading .count throws
            // NullPointerException.
            setCategoryCount(category, this.categoryState.getCategoryInfos().get(category).count);
        }
        this.favoriteManager.reload();
        setCategoryCount(Category.Favorite, this.favoriteManager.getCount());
        // Read from the private totalSize preferences file, with 0 when the key has never been
        // stored.
        int bigFileCount = this.activity.getSharedPreferences("totalSize", Context.MODE_PRIVATE).getInt("bigFileCount", 0);
        setCategoryCount(Category.Large, bigFileCount);
    }

    /**
     * Handles each volume the application reports the same way: it shows the card, sets the bar's
     * full value to the total size and the Other slot to the free size, writes the title and
     * available/total text, stores the path, and sets a click listener. A volume that is not
     * reported gets its card hidden. After both volumes it animates the visible bars, shows one
     * analyze entry, and posts message 3 to uiHandler.
     */
    final void showStorageInfo() {
        if (KKFileManagerApplication.internalStorage != null) {
            this.internalStorageView.setVisibility(View.VISIBLE);
            this.internalBar.setFullValue(KKFileManagerApplication.internalStorage.totalSize);
            Category category = Category.Other;
            long size = KKFileManagerApplication.internalStorage.availableSize;
            if (this.internalBar == null) {
                this.internalBar = (CategoryBarNew) this.rootView.findViewById(R.id.category_bar);
            }
            // With totalSize 64 GB and availableSize 16 GB, the bar's full value is 64 GB and the
            // Other slot gets 16 GB.
            this.internalBar.setCategoryValue(this.internalBarIndex.get(category), size);
            // getString needs the fragment attached to an activity, so the labels are skipped
            // otherwise, while the bar values above are still set.
            if (isAdded()) {
                setLabel(R.id.sd_card_capacity, getString(R.string.card_title_internal));
                FileUtil.setTextWithColoredRoot(this.rootView, R.id.sd_card_available,
                        getString(R.string.card_available_total, FileUtil.formatFileSize(KKFileManagerApplication.internalStorage.availableSize),
                        FileUtil.formatFileSize(KKFileManagerApplication.internalStorage.totalSize)), this.activity);
            }
            this.internalStoragePath = KKFileManagerApplication.internalStorage.path;
            this.internalStorageView.setOnClickListener(new InternalStorageClickListener(this));
        } else {
            this.internalStorageView.setVisibility(View.GONE);
        }
        // Each call also logs whether an external card is present.
        if (KKFileManagerApplication.externalStorage != null) {
            this.externalStorageView.setVisibility(View.VISIBLE);
            EventAgent.onEvent(this.activity, "external_sdcard_para", "sdcard");
            this.externalBar.setFullValue(KKFileManagerApplication.externalStorage.totalSize);
            Category category = Category.Other;
            long size = KKFileManagerApplication.externalStorage.availableSize;
            if (this.externalBar == null) {
                this.externalBar = (CategoryBarNew) this.rootView.findViewById(R.id.category_bar2);
            }
            this.externalBar.setCategoryValue(this.externalBarIndex.get(category), size);
            if (isAdded()) {
                setLabel(R.id.sd_card2_capacity, getString(R.string.card_title_external));
                FileUtil.setTextWithColoredRoot(this.rootView, R.id.sd_card2_available,
                        getString(R.string.card_available_total, FileUtil.formatFileSize(KKFileManagerApplication.externalStorage.availableSize),
                        FileUtil.formatFileSize(KKFileManagerApplication.externalStorage.totalSize)), this.activity);
            }
            this.externalStoragePath = KKFileManagerApplication.externalStorage.path;
            this.externalStorageView.setOnClickListener(new ExternalStorageClickListener(this));
        } else {
            this.externalStorageView.setVisibility(View.GONE);
            EventAgent.onEvent(this.activity, "external_sdcard_para", "no_sdcard");
        }
        // Only bars that are currently visible are animated.
        if (this.internalBar.getVisibility() == View.VISIBLE) {
            this.internalBar.animateBars();
        }
        if (this.externalBar.getVisibility() == View.VISIBLE) {
            this.externalBar.animateBars();
        }
        // When both volumes are present, the to_analyze_tv entry is shown; in every other case,
        // analyze_btn is shown instead.
        if (KKFileManagerApplication.internalStorage != null && KKFileManagerApplication.externalStorage != null) {
            this.bothStoragesView = this.rootView.findViewById(R.id.to_analyze_tv);
            this.bothStoragesView.setVisibility(View.VISIBLE);
            this.bothStoragesView.setOnClickListener(new BothStoragesClickListener(this));
        } else if (KKFileManagerApplication.internalStorage == null || KKFileManagerApplication.externalStorage == null) {
            this.singleStorageView = this.rootView.findViewById(R.id.analyze_btn);
            this.singleStorageView.setVisibility(View.VISIBLE);
            this.singleStorageView.setOnClickListener(new SingleStorageClickListener(this));
        }
        this.uiHandler.sendEmptyMessage(3);
    }

    /**
     * Spins the refresh button (fillAfter keeps the final rotated frame) and runs FileLoadTask on
     * a new thread.
     */
    final void startRefresh() {
        if (!this.refreshing) {
            this.refreshing = true;
            Animation animation = AnimationUtils.loadAnimation(this.activity, R.anim.image_rotate);
            animation.setFillAfter(true);
            this.refreshButton.startAnimation(animation);
            new Thread(new FileLoadTask(this)).start();
        }
    }

    /**
     * The three receivers registered here are unregistered in onDestroyView, so a view recreated
     * without destroying the fragment holds one set of them.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.activity = getActivity();
        this.rootView = inflater.inflate(R.layout.category_list, container, false);
        // Inflated without attaching; addHeaderView then puts it at list position 0, so
        // recent-file rows start at position 1.
        this.headerView = inflater.inflate(R.layout.category_header, this.listView, false);
        this.listView = (ListView) this.rootView.findViewById(R.id.list);
        this.listView.addHeaderView(this.headerView);
        this.refreshButton = (Button) this.rootView.findViewById(R.id.refresh_button);
        this.refreshButton.setOnClickListener(new RefreshClickListener(this));
        this.loadingView = this.rootView.findViewById(R.id.loading);
        this.iconProvider = new FileIconProvider(this.activity);
        this.favoriteManager = new FavoriteManager(this.activity);
        this.fileDatabase = new RecentFileStore(this.activity);
        // The adapter receives fileGroups itself, which is what lets CursorUpdateTask and
        // removeFiles update the display by editing that list.
        this.listAdapter = new RecentGroupAdapter(this.activity, R.layout.recent_group_item, this.fileGroups);
        this.listView.setFocusable(true);
        this.listView.setAdapter(this.listAdapter);
        this.listView.setOnTouchListener(this.touchListener);
        // The detector reports back to this fragment's OnGestureListener methods, of which only
        // onFling does real work.
        this.gestureDetector = new GestureDetector(this.activity, this);
        this.listView.setLongClickable(true);
        this.gestureDetector.setIsLongpressEnabled(true);
        this.internalStorageView = this.rootView.findViewById(R.id.sd_card1);
        this.externalStorageView = this.rootView.findViewById(R.id.sd_card2);
        this.mediaReceiver = new MediaReceiver(this);
        IntentFilter mediaFilter = new IntentFilter();
        mediaFilter.addAction("android.intent.action.MEDIA_SCANNER_FINISHED");
        mediaFilter.addAction("android.intent.action.MEDIA_MOUNTED");
        mediaFilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
        // Media scanner and mount broadcasts carry a file: URI, and an intent with data matches
        // only a filter that lists its scheme, so without this line the receiver would get none of
        // them.
        mediaFilter.addDataScheme("file");
        this.activity.registerReceiver(this.mediaReceiver, mediaFilter);
        this.favoriteReceiver = new FavoriteChangeReceiver(this);
        IntentFilter favFilter = new IntentFilter();
        favFilter.addAction("android.intent.action.FAVORITE_DATABASE_CHANGED");
        this.activity.registerReceiver(this.favoriteReceiver, favFilter);
        this.fileChangeReceiver = new FileChangeReceiver(this);
        IntentFilter recentFilter = new IntentFilter();
        recentFilter.addAction("REFRESH_RECENT_FILES");
        recentFilter.addAction("CATEGORY_FILE_CHANGE");
        this.activity.registerReceiver(this.fileChangeReceiver, recentFilter);
        // Required for the framework to call onCreateOptionsMenu for this fragment.
        this.setHasOptionsMenu(true);
        return this.rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Posting instead of acting here lets message 1 run on a later pass of the main looper,
        // once the view is in place.
        Message msg = new Message();
        msg.what = 1;
        this.uiHandler.sendMessage(msg);
    }

    /**
     * Writes the saved counts[i] into categories[i] with size 0, so the saved array must follow
     * the categories' order and be no longer than it.
     */
    public final void refreshCategories() {
        int[] counts = FileUtil.loadCounts(this.activity);
        int i = 0;
        while (i < counts.length) {
            this.categoryState.updateStats(this.categoryState.categories[i], counts[i], 0L);
            i++;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        EventAgent.onPageStart("FileCategoryFragment");
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.activity);
        // The first resume only clears the firstLauncher flag; every later resume logs whether
        // push notifications are enabled.
        if (sp.getBoolean("firstLauncher", true)) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("firstLauncher", false);
            editor.apply();
        } else if (FileExplorerPreferenceActivity.isPushNotificationEnabled(this.activity)) {
            EventAgent.onEvent(this.activity, "push_notification_status_para ", "enable");
        } else {
            EventAgent.onEvent(this.activity, "push_notification_status_para ", "disable");
        }
        if(restoreSelection > 0) {
            listView.setSelection(restoreSelection);
            restoreSelection = 0;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        EventAgent.onPageEnd("FileCategoryFragment");
    }

    /**
     * Maps the category to its count label; categories with no label here, such as Storage or FTP,
     * are ignored. The label text is the count in parentheses, so 12 becomes "(12)". For App, the
     * count passed in is replaced by a package-manager query made on every call.
     */
    public final void setCategoryCount(Category category, long count) {
        int labelId = 0;
        switch (category) {
            case Music:
                labelId = R.id.category_music_count;
                break;
            case Picture:
                labelId = R.id.category_picture_count;
                break;
            case Video:
                labelId = R.id.category_video_count;
                break;
            case Zip:
                labelId = R.id.category_zip_count;
                break;
            case App:
                labelId = R.id.category_app_count;
                break;
            case Large:
                labelId = R.id.category_large_count;
                break;
            case Favorite:
                labelId = R.id.category_favorite_count;
        }
        if (labelId != 0) {
            // The app category shows the number of installed non-system apps
            if (category == Category.App && this.activity != null) {
                List<ApplicationInfo> all = this.activity.getPackageManager().getInstalledApplications(0);
                ArrayList<String> userApps = new ArrayList<>();
                for (ApplicationInfo applicationInfo : all) {
                    // Only apps without ApplicationInfo.FLAG_SYSTEM are counted.
                    if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                        userApps.add(applicationInfo.packageName);
                    }
                }
                count = userApps.size();
            }
            this.setLabel(labelId, "(" + count + ")");
        }
    }

    /**
     * Does nothing until onCreateView has set rootView.
     */
    private void setLabel(int resId, String s) {
        if (this.rootView != null) {
            ((TextView) this.rootView.findViewById(resId)).setText(s);
        }
    }

    /**
     * Position 1 is the first row after the header view.
     */
    public final void scrollToTop(int refreshInternal) {
        if (this.listView != null) {
            this.listView.setSelection(1);
        }
    }

    /**
     * Always returns false, reporting that this tab did not handle the up navigation.
     */
    @Override
    public final boolean navigateUp() {
        return false;
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.category_menu, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Search starts at internal storage's path when there is one; the other items open the
        // rate dialog, share the app or open settings. The superclass result is returned for every
        // item, handled or not.
        switch (item.getItemId()) {
            case R.id.action_search:
                Intent intent = new Intent(activity, SearchFragmentActivity.class);
                if (KKFileManagerApplication.internalStorage != null) {
                    intent.putExtra("searchPath", KKFileManagerApplication.internalStorage.path);
                }
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.tran_slide_up_in, android.R.anim.fade_out);
                break;
            case R.id.action_rate:
                String title = this.activity.getString(R.string.rate_dialog_title);
                String message = this.activity.getString(R.string.rate_dialog_message);
                RateDialog rateDialog = new RateDialog(this.activity, title, message);
                rateDialog.show();
                EventAgent.onEvent(this.activity, "click_file_tab_menu_para", "rate");
                break;
            case R.id.action_share_app:
                FileBrowserPresenter.shareApp(this.activity);
                break;
            case R.id.action_settings:
                intent = new Intent(this.activity, FileExplorerPreferenceActivity.class);
                this.activity.startActivity(intent);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each selected item is removed from every group that contains it, and its path is deleted
     * from the recent store. A group left empty is dropped from fileGroups, and the adapter is
     * notified once at the end.
     */
    public final void removeFiles(ArrayList<FileItem> selectedItems) {
        for (FileItem selectedItem : selectedItems) {
            for (int i = 0; i < this.fileGroups.size(); i++) {
                if (this.fileGroups.get(i).contains(selectedItem)) {
                    this.fileGroups.get(i).remove(selectedItem);
                    this.fileDatabase.deleteRecent(selectedItem.path);
                    if (this.fileGroups.get(i).size() == 0) {
                        this.fileGroups.remove(this.fileGroups.get(i));
                    }
                }
            }
        }
        if (this.listAdapter != null) {
            this.listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each call runs LoadingRunnable on a new thread; FileChangeReceiver calls this on every
     * broadcast it gets.
     */
    public final void startLoading() {
        new Thread(new LoadingRunnable(this)).start();
    }

    @Override
    public final void onLongPress(MotionEvent e) {
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    /**
     * Only the first pull does work: it shows the loading view, and if data is not loaded yet it
     * starts a load and hides the view again at once; otherwise it returns with the view still
     * shown. Since that first pull sets hasShownToast, every later pull shows the file_updating
     * toast instead.
     */
    private void onPullRefresh() {
        if (this.firstVisit) {
            this.firstVisit = false;
            this.hasShownToast = true;
            this.loadingView.setVisibility(View.VISIBLE);
            if (!this.dataLoaded) {
                this.startLoading();
                this.loadingView.setVisibility(View.GONE);
                return;
            } else {
                return;
            }
        } else if (this.hasShownToast) {
            Toast.makeText(this.activity, R.string.file_updating, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent e) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Clears the selected flag on every item in the shared SelectionStore, skipping null entries,
     * empties the store, and redraws the list so the rows show as unselected.
     */
    public final void clearSelection() {
        if (SelectionStore.items.size() > 0) {
            for (FileItem item : SelectionStore.items) {
                if (item != null) {
                    item.selected = false;
                }
            }
            SelectionStore.items.clear();
        }

        if (this.listAdapter != null) {
            this.listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // activity is set in onCreateView, so these unregister calls match the three registrations
        // made there.
        if (this.activity != null) {
            this.activity.unregisterReceiver(this.mediaReceiver);
            this.activity.unregisterReceiver(this.favoriteReceiver);
            this.activity.unregisterReceiver(this.fileChangeReceiver);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Removing every pending message and callback keeps queued handler work from running after
        // the fragment is destroyed.
        this.delayHandler.removeCallbacksAndMessages(null);
        this.uiHandler.removeCallbacksAndMessages(null);
    }

    public final void onCursorsLoaded(Cursor[] results) {
        // Stores the per-category counts taken from the cursors, then posts message 2 for
        // uiHandler to handle on the main thread.
        FileUtil.saveCursorCounts(this.activity, results);
        this.uiHandler.sendEmptyMessage(2);
    }

    /**
     * Debounces refreshes: each call cancels the previous timer and schedules RefreshTimerTask
     * 1000 ms later. So calls made 200 ms apart fire only once, one second after the last call.
     * synchronized keeps two threads from racing to replace refreshTimer.
     */
    public final synchronized void scheduleRefresh() {
        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
        }
        this.refreshTimer = new Timer();
        this.refreshTimer.schedule(new RefreshTimerTask(this), 1000L);
    }

    // A fast upward fling at the end of the list starts loading more files
    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The header shifts list positions by one, so the last visible position equals the adapter
        // count only when the final group row is on screen; any other fling is consumed without
        // effect.
        if (this.listAdapter.getCount() != this.listView.getLastVisiblePosition()) {
            return true;
        } else if (this.listAdapter.getCount() == 0) {
            // Upward flings have negative velocityY in pixels per second, and only speeds beyond
            // 1000 count. So -1500 triggers a pull, while -800 does not.
            if (velocityY + 1000.0F >= 0.0F) {
                return true;
            } else {
                this.onPullRefresh();
                return true;
            }
        } else {
            // Child views are indexed from the first visible position, so this converts the last
            // list position into a child index.
            View lastRow = this.listView.getChildAt(this.listView.getLastVisiblePosition() - this.listView.getFirstVisiblePosition());
            if (lastRow == null) {
                return false;
            } else {
                GroupViewHolder groupViewHolder = (GroupViewHolder) lastRow.getTag();
                if (groupViewHolder == null) {
                    return false;
                } else {
                    // Each group row holds an inner list; a pull fires only when that list is
                    // within one item of its end. For example, a count of 5 with last visible 4
                    // gives 1, which qualifies.
                    if (groupViewHolder.adapter.getCount() - groupViewHolder.listView.getLastVisiblePosition() <= 1 && velocityY + 1000.0F < 0.0F) {
                        this.onPullRefresh();
                    }
                    return true;
                }
            }
        }
    }
}
