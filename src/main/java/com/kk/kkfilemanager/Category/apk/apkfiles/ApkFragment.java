/*
 * Lists every .apk file the media store knows on external storage, with each file's install state,
 * and lets the user re-sort the list from the options menu. reload queries on a background thread,
 * builds a new list and sends it as message 1 to the handler. On the main thread the handler
 * replaces apkItems, sorts newest first, and refreshes the adapter and the empty-state views. The
 * adapter wraps apkItems itself, so each in-place sort appears after notifyDataSetChanged.
 * onResume loads only while the static needsLoad flag is true; onCreateView sets it, and it is
 * shared by all instances.
 */
package com.kk.kkfilemanager.Category.apk.apkfiles;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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
import com.kk.kkfilemanager.fileops.FileUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class ApkFragment extends Fragment implements CategoryHost {

    /**
     * Last sort picked from the menu, as set below: 1 for name or size, 2 for date, 3 for
     * installed first. Static, so every instance shares it.
     */
    public static int sortMode;
    private ListView listView;
    View rootView;

    private CategorySelectionController selectionManager;
    public static boolean needsLoad = true;

    private View emptyView;
    public ApkListAdapter adapter;
    ArrayList<FileItem> apkItems = new ArrayList<FileItem>();

    //定义一些Runable和Handler用于实现Activity和线程的通信
    Activity activity;
    /**
     * Set by the loader thread once its query finishes. Until then, the sort menu items only mark
     * themselves checked.
     */
    boolean loaded;
    /**
     * A Handler built with no looper binds to the thread that creates the fragment. Here that is
     * the main thread, because the activity creates the fragment in onCreate, so handleMessage may
     * touch views.
     */
    Handler handler = new Handler() {   //定义Handler
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A null payload keeps the current items, but they are still re-sorted and
                    // refreshed.
                    if (msg.obj != null) {
                        apkItems.clear();
                        apkItems.addAll((ArrayList<FileItem>) msg.obj);
                    }
                    setEmptyVisible(false);
                    // Every load ends newest first, whatever sort was picked before.
                    sortByModifiedDate();
                    adapter.notifyDataSetChanged();
                    if (apkItems.size() == 0) {
                        setNoFileViewsVisible(true);
                    } else {
                        setNoFileViewsVisible(false);
                    }
                    break;
            }
        }
    };

    // 显示或隐藏没有文件时的提示视图
    private void setNoFileViewsVisible(boolean visible) {
        if (rootView != null) {
            View emptyPanel = rootView.findViewById(R.id.empty_view);
            View emptyIcon = rootView.findViewById(R.id.iv_empty);
            View emptyText = rootView.findViewById(R.id.tv_empty);
            // All three views must exist in the layout. If any one is missing, none of them is
            // changed.
            if (emptyPanel != null && emptyIcon != null && emptyText != null) {
                emptyPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
                emptyIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
                emptyText.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = getActivity();
        setHasOptionsMenu(true);

        rootView = inflater.inflate(R.layout.fragment_doc_and_video_list, null);
        selectionManager = new CategorySelectionController(this);
        emptyView = rootView.findViewById(R.id.list_empty_view);
        listView = (ListView) rootView.findViewById(R.id.list_item_list);
        adapter = new ApkListAdapter(activity, R.layout.item_file_in_list, apkItems, selectionManager);
        listView.setAdapter(adapter);
        // Makes the next onResume query again for this newly created view.
        needsLoad = true;
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        com.d.a.b.a("ApkFragment");

        // The flag is cleared before reload starts, so a second onResume, such as the one the
        // activity's page listener calls, does not start another thread.
        if (needsLoad) {
            needsLoad = false;
            reload();

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        com.d.a.b.b("DocFragment");

    }

    public void setEmptyVisible(boolean visible) {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        // With checkable and exclusive both true, group 0 behaves like radio buttons, with one
        // sort item checked at a time.
        menu.setGroupCheckable(0, true, true);
        MenuItem notInstalledSort = menu.findItem(R.id.sort_mode_notinstalled);
        // Made visible here, so this page offers the installed-first sort.
        notInstalledSort.setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.sort_mode_name:
                if (loaded) {
                    sortMode = 1;

                    // A Collator compares names by the default locale's rules rather than by raw
                    // char codes, so case and accents sort as the language expects.
                    Collections.sort(apkItems, new Comparator() {

                        private final Collator collator = Collator.getInstance();

                        @Override
                        public int compare(Object obj1, Object obj2) {
                            FileItem item1 = (FileItem) obj1;
                            FileItem item2 = (FileItem) obj2;
                            return collator.compare(item1.name, item2.name);
                        }
                    });
                    adapter.notifyDataSetChanged();
                    notifyAdapter();
                }
                item.setChecked(true);
                return true;
            case R.id.sort_mode_size:
                if (loaded) {
                    Collections.sort(apkItems, new Comparator() {

                        @Override
                        public int compare(final Object obj1, final Object obj2) {
                            FileItem item1 = (FileItem) obj1;
                            FileItem item2 = (FileItem) obj2;
                            // Only the sign of the difference is used, and larger items come
                            // first. Example: item1 is 10 bytes and item2 is 30 bytes; 30 - 10 > 0
                            // gives 1, so the 30-byte item comes first.
                            return (item2.size - item1.size) > 0 ? 1 : (item2.size - item1.size) < 0 ? -1 : 0;
                        }
                    });
                    adapter.notifyDataSetChanged();
                    sortMode = 1;
                    notifyAdapter();
                }

                item.setChecked(true);
                return true;
            case R.id.sort_mode_date:
                if (loaded) {
                    sortByModifiedDate();
                    sortMode = 2;
                    notifyAdapter();
                }
                item.setChecked(true);
                return true;
            case R.id.sort_mode_notinstalled:
                if (loaded) {
                    List<FileItem> installedItems = new ArrayList<FileItem>();
                    List<FileItem> notInstalledItems = new ArrayList<FileItem>();
                    // One pass splits the items: installState 0 goes to the second group and any
                    // other value to the first. The list is then refilled first group then second,
                    // and each group keeps its current order.
                    for (FileItem apk:apkItems) {
                        if(apk.installState==0){
                            notInstalledItems.add(apk);
                        }else {
                            installedItems.add(apk);
                        }
                    }
                    apkItems.clear();
                    apkItems.addAll(installedItems);
                    apkItems.addAll(notInstalledItems);
                    adapter.notifyDataSetChanged();
                    sortMode = 3;
                    notifyAdapter();
                }
                item.setChecked(true);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void notifyAdapter() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    public void sortByModifiedDate() {
        Collections.sort(apkItems, new Comparator() {

            @Override
            public int compare(Object obj1, Object obj2) {
                FileItem item1 = (FileItem) obj1;
                FileItem item2 = (FileItem) obj2;
                // Newest first. Example: item1 modified at 100 and item2 at 200 gives 200 - 100 >
                // 0, so compare returns 1 and item2 comes first.
                return (item2.lastModified - item1.lastModified) > 0 ? 1 : (item2.lastModified - item1.lastModified) < 0 ? -1 : 0;
            }
        });
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a load result still queued, so handleMessage does not run for a destroyed
        // fragment.
        handler.removeCallbacksAndMessages(null);

    }


    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public int getCount() {
        return apkItems.size();
    }

    @Override
    public void refresh() {
        // Goes through post, so callers on any thread can refresh the list on the main thread.
        post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public View findView(int requestedFor) {
        return rootView.findViewById(R.id.list_item_list);
    }

    //开启线程加载Apk文件
    @Override
    public void reload() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                // This local list shadows the field. The field only changes on the main thread in
                // handleMessage, so the adapter's data never shifts mid-load.
                List<FileItem> apkItems = new ArrayList<FileItem>();
                FileItem fileInfo;

                Uri apkUri = MediaStore.Files.getContentUri("external");
                String[] columns = {MediaStore.MediaColumns._ID,
                        MediaStore.MediaColumns.DATA,
                        MediaStore.MediaColumns.SIZE,
                        MediaStore.MediaColumns.DATE_MODIFIED
                };

                // Keeps rows whose DATA path ends in .apk, newest modification first.
                Cursor cur = activity.getContentResolver().query(apkUri, columns, MediaStore.MediaColumns.DATA + " LIKE '%.apk'", null, MediaStore.MediaColumns.DATE_MODIFIED + " desc");
                if (cur != null) {
                    while (cur.moveToNext()) {
                        // Column 1 is DATA, the file path, by the projection order above. Rows
                        // that FileUtil turns into null are skipped.
                        fileInfo = FileUtil.getFileInfo(cur.getString(1));
                        if (fileInfo != null) {
                            fileInfo.installState=FileUtil.checkApkInstalled(fileInfo.path,activity.getPackageManager());
                            apkItems.add(fileInfo);
                        }
                    }
                    cur.close();
                }
                // Set before the result is sent, so the menu sorts are allowed from this point on.
                loaded = true;
                Message msg = new Message();
                msg.what = 1;
                msg.obj = apkItems;
                handler.sendMessage(msg);
            }
        }).start();
    }

    //向主线程post一个线程
    @Override
    public void post(Runnable runnable) {
        activity.runOnUiThread(runnable);
    }

    //获得指定fileItem
    @Override
    public FileItem getItem(int index) {
        // Any index outside 0 to size - 1 returns null instead of throwing, including every index
        // when the list is empty.
        if (index < 0 || index > apkItems.size() - 1) {
            return null;
        } else {
            return apkItems.get(index);
        }
    }

    @Override
    public ArrayList<FileItem> getItems() {
        // Returns the live list rather than a copy, so callers see, and can change, what the
        // adapter shows.
        return apkItems;
    }


    @Override
    public void startActivity(Intent intent) {
        activity.startActivity(intent);
    }
}
