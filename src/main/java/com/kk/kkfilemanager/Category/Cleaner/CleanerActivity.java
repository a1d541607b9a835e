/*
 * Runs the cleaner screen, which starts the PackageScanner task and a ScanTask, shows live
 * progress, and then shows the results in three groups the user can clean. onCreate resets the
 * static size counters, loads the clean configuration, picks the target directory and starts a 50
 * ms timer that redraws the progress list from groupDataCopy and the static sizes. The first press
 * of the clean button stops both tasks and calls initResultList. That method builds the big-file,
 * cache and temp child lists in that index order and switches to a second 50 ms timer for the
 * result header. Later presses start a CleanTask when something is selected. The bytes cleaned
 * today are kept in shared preferences: onCreate zeroes them on a new day, and onPause adds them
 * to a running history total.
 */
package com.kk.kkfilemanager.Category.Cleaner;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.d.a.b;
import com.kk.kkfilemanager.ActionBarHelper;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.Category.Cleaner.model.AppCleanItem;
import com.kk.kkfilemanager.Category.Cleaner.junk.CleanConfig;
import com.kk.kkfilemanager.Category.Cleaner.junk.CleanConfigLoader;
import com.kk.kkfilemanager.Category.Cleaner.junk.CleanPaths;
import com.kk.kkfilemanager.Category.Cleaner.junk.JunkCollector;
import com.kk.kkfilemanager.Category.Cleaner.cache.PackageScanner;
import com.kk.kkfilemanager.Category.Cleaner.cache.ScanListener;
import com.kk.kkfilemanager.Category.Cleaner.util.FileSizeFormatter;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CleanerActivity extends Activity implements ScanListener {

    /**
     * Read by the progress timer on every tick to show which item is being scanned; a null value
     * shows as an empty suffix.
     */
    public static String scanningName;
    public static String cleanResultName;
    public static int targetPathLength;
    /**
     * These totals are static, so every instance of the activity shares them. onCreate sets them
     * back to zero before any scan starts, and the header text is the sum of the first three.
     */
    public static long cacheSize = 0, tempSize = 0, bigFileSize = 0, selectedSize = 0;


    ListView groupList;
    Button cleanButton;
    TextView sizeText;
    TextView unitText;
    TextView labelText;
    TextView scanText;
    TextView statusText;
    CleanerExpandableAdapter adapter;
    CleanerListAdapter junkAdapter;
    JunkCollector collector;
    ExpandableListView expandableList;
    PackageScanner scanner;
    ScanTask scanTask;
    public FileSizeFormatter formatter;
    long todayCleaned = 0;
    CleanerHandler handler = new CleanerHandler(this);
    List<AppCleanItem> cacheItems = new ArrayList<>();
    /**
     * Index 0 is big files, 1 is app cache and 2 is temp junk; groupIcons, groupChecked and
     * childData all use the same indexes.
     */
    List<Map<String, GroupInfo>> groupData = new ArrayList<>();
    /**
     * Holds the same map objects as groupData, not copies, so a size written through groupData
     * also appears in the progress list bound to this list.
     */
    List<Map<String, GroupInfo>> groupDataCopy = new ArrayList<>();
    List<Map<String, CleanerItem>> cacheChildren = new ArrayList<>();
    List<Map<String, CleanerItem>> tempChildren = new ArrayList<>();
    List<Map<String, CleanerItem>> bigChildren = new ArrayList<>();
    List<List<Map<String, CleanerItem>>> childData = new ArrayList<>();
    /**
     * True until the first button press, which ends scanning; after that the button cleans
     * instead.
     */
    boolean stopsScan = true;
    /**
     * Read by the result timer to choose between the selection/today status text and the
     * clean-complete text.
     */
    boolean cleaning = false;
    static CleanConfig cleanConfig;
    static CleanConfigLoader configLoader = CleanConfigLoader.getInstance();

    private TimerTask uiTimerTask;
    Timer uiTimer;
    Timer resultTimer;
    TimerTask resultTimerTask;
    private SharedPreferences prefs;
    boolean[] groupChecked = new boolean[3];
    File externalRoot = Environment.getExternalStorageDirectory();
    public static File targetDir;
    /**
     * Re-entry guard for sortCacheItems, so a sort that is already running is not started again
     * over the same list.
     */
    private boolean sorting;

    int[] groupIcons = {
            R.drawable.icon_big_files, R.drawable.icon_file_cache, R.drawable.icon_temp_files
    };

    // app lifecycles
    // ======================================================
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cleaner);


        // From KitKat on, the status bar is made translucent so the layout can draw behind it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }


        ActionBarHelper actionbar = new ActionBarHelper(this);
        actionbar.setTintEnabled(true);
        actionbar.setTintResource(R.drawable.slider_header_bg);
        Class<?> classWindow = getWindow().getClass();
        // Looks up a vendor window class and its dark-mode flag by name to switch status bar text
        // to dark. On devices without that class the lookup throws, and the empty catch leaves the
        // window unchanged.
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");//取得MIUI的窗口类
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");//window类里获取一个暗黑模式的变量
            int darkMode = field.getInt(layoutParams);//获得该变量
            Method setExtraFlags = classWindow.getMethod("setExtraFlags", int.class, int.class);//extraFlag是窗口的属性
            //将状态栏文字颜色改成黑色
            setExtraFlags.invoke(getWindow(), darkMode, darkMode);
        } catch (Exception e) {
        }
        ActionBar bar = getActionBar();
        bar.setTitle(R.string.title_activity_cleaner);
        bar.setHomeButtonEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setDisplayShowHomeEnabled(true);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            bar.setElevation(0);
        }


        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            // Forcing this private ViewConfiguration flag to false makes the action bar show its
            // overflow menu even on devices with a hardware menu key. If the field cannot be found
            // or set, the stack trace is printed and startup continues.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if(menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Initialize config
        try {
            // cleanConfig is static, so if loading throws ArrayIndexOutOfBoundsException it keeps
            // whatever an earlier instance loaded, which may be null.
            cleanConfig = configLoader.loadConfig();
        } catch (ArrayIndexOutOfBoundsException e) {
        }


        // Views
        collector = new JunkCollector(getApplicationContext());
        cleanButton = (Button) findViewById(R.id.btn_type_chooser);
        // The button starts out not clickable and is not made clickable anywhere in this class.
        cleanButton.setClickable(false);
        groupList = (ListView) findViewById(R.id.cleaner_group_list);
        sizeText = (TextView) findViewById(R.id.tv_junk_size);
        unitText = (TextView) findViewById(R.id.tv_junk_size_unit);
        labelText = (TextView) findViewById(R.id.tv_junk_label);
        statusText = (TextView) findViewById(R.id.tv_junk_status);
        expandableList = (ExpandableListView) findViewById(R.id.cleaner_molecule_list);

        statusText.setText(getResources().getString(R.string.analysing));

        // Reset values
        cacheSize = 0;
        tempSize = 0;
        bigFileSize = 0;
        selectedSize = 0;
        cleanResultName = null;

        prefs = this.getSharedPreferences("totalSize", Context.MODE_PRIVATE);
        // 判断是否新的一天，如果是，今天清理的数字1要归零
        Calendar calendar = Calendar.getInstance();
        // Builds a day key by joining year, zero-based month and day of month with no separator;
        // onPause uses the same format.
        String today = "" + calendar.get(Calendar.YEAR) + calendar.get(Calendar.MONTH) + calendar.get(Calendar.DAY_OF_MONTH);
        String lastDay = prefs.getString("lastDate", null);
        SharedPreferences.Editor editor = prefs.edit();
        // A missing key or the same day leaves the stored count alone. A different day zeroes
        // todayData and records the new day. When no day has been stored yet, lastDate is written
        // later by onPause.
        if (lastDay == null || lastDay.equals(today)) {
            // 不需要做什么
        } else {
            // 今日的数据需要归零
            editor.putLong("todayData", 0);
            editor.putString("lastDate", today);
        }
        editor.commit();
        // 取出today的数字
        todayCleaned = prefs.getLong("todayData", 0);

        scanText = (TextView) findViewById(R.id.tv_junk_scanresult);
        formatter = new FileSizeFormatter();


        Map<String, GroupInfo> map1 = new HashMap<String, GroupInfo>();
        Map<String, GroupInfo> map2 = new HashMap<String, GroupInfo>();
        Map<String, GroupInfo> map3 = new HashMap<String, GroupInfo>();
        // Every group starts at size 0 with no icon argument; initResultList and the add methods
        // fill in the real sizes later.
        map1.put("group", new GroupInfo(this, getResources().getString(R.string.title_activity_cleaner), 0, null));
        map2.put("group", new GroupInfo(this, getResources().getString(R.string.app_cache), 0, null));
        map3.put("group", new GroupInfo(this, getResources().getString(R.string.junk_files), 0, null));

        groupData.add(map1);
        groupData.add(map2);
        groupData.add(map3);
        groupDataCopy.addAll(groupData);

        targetPathLength = 0;
        // Prepare to start scanning
        if (cleanConfig != null && cleanConfig.getPath() != null && new File(cleanConfig.getPath()).isDirectory()
                && !cleanConfig.getPath().equals(Environment.getExternalStorageDirectory().toString())) {
            targetDir = new File(cleanConfig.getPath());
        } else if (CleanPaths.rootPath != null && new File(CleanPaths.rootPath).isDirectory()) {
            targetDir = new File(CleanPaths.rootPath);
        }
        junkAdapter = new CleanerListAdapter(this, getApplicationContext(), groupDataCopy);
        groupList.setAdapter(junkAdapter);
        if (!scanText.isShown())
            scanText.setVisibility(View.VISIBLE);

        // 启动定时更新UI
        uiTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on the timer's own thread, so each tick posts the view updates
                // through the handler instead of touching views directly.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        junkAdapter.setItems(groupDataCopy);
                        junkAdapter.notifyDataSetChanged();
                        sizeText.setText(formatter.formatSize(cacheSize + tempSize + bigFileSize));
                        scanText.setText(getResources().getString(R.string.scanning) + ":" + (scanningName != null? scanningName : ""));
                    }
                });
            }
        };
        uiTimer = new Timer();
        // Repaints with no initial delay and then every 50 ms until initResultList or onDestroy
        // cancels uiTimer.
        uiTimer.schedule(uiTimerTask, 0, 50);


        // Package scanning service
        scanner = new PackageScanner(getPackageManager());
        scanner.setScanListener(this);
        scanTask = new ScanTask(this);


        // listeners
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first click ends scanning and builds the result lists. Because stopsScan is
                // never set back to true here, every later click goes to the cleaning branch.
                if (stopsScan) { // Click to stop scanning and show the results
                    stopsScan = false;
                    collector.scanning = false;
                    scanner.running = false;
                    // Both background tasks are cancelled only while they are running;
                    // cancel(true) also interrupts the worker thread.
                    if (scanner != null && scanner.task.getStatus() == AsyncTask.Status.RUNNING) {
                        scanner.task.cancel(true);
                    }
                    if (scanTask != null && scanTask.getStatus() == AsyncTask.Status.RUNNING)
                        scanTask.cancel(true);


                    sizeText.setTextSize(48);
                    cleanButton.setText(getResources().getString(R.string.clean_all));

                    // The adapter is null only before the first result build, so the child lists
                    // are built once and are not appended twice.
                    if (adapter == null) {
                        initResultList();
                    }
                    adapter.setChildren(childData);
                    adapter.notifyDataSetChanged();
                } else {
                    // A selection of zero bytes gets a toast instead of a clean. The button is
                    // disabled before CleanTask starts so a second press cannot launch another
                    // clean.
                    if (selectedSize != 0) {
                        b.a(CleanerActivity.this, "click_bigfile_para", "clean_junk");
                        cleanButton.setClickable(false);
                        new CleanTask(CleanerActivity.this).execute();

                    } else {
                        Toast.makeText(getApplicationContext(),
                                R.string.no_selected, Toast.LENGTH_LONG)
                                .show();
                    }
                }

            }
        });

        // running is set before the scanner task starts, because the stop paths clear this flag to
        // end the scan.
        scanner.running = true;
        scanner.task.execute();
        // AsyncTask.execute throws if the task was already started; any exception here is rethrown
        // as a RuntimeException that ends the activity.
        try {
            scanTask.execute();
        } catch (Exception e) {
            throw new RuntimeException("Package manager has died", e);
        }
    }



    /**
     * Sets whether the button still stops the scan (true) or cleans (false).
     */
    final void updateSelectUI(boolean stopsScan) {
        // Writes the flag read by the clean button's click listener.
        this.stopsScan = stopsScan;
    }

    /**
     * Builds the result groups from the scan and shows them in place of the progress list.
     */
    final void initResultList() {
                        // Copies the scanner's cache results and sorts them largest first, so the
                        // cache group lists the biggest app caches at the top.
                        cacheItems.clear();
                        cacheItems.addAll(scanner.getCacheItems());
                        sortCacheItems();
                        for (AppCleanItem item : cacheItems) {
                            CleanerItem temp = new CleanerItem();
                            temp.setCache(item);
                            HashMap<String, CleanerItem> map = new HashMap<>();
                            // Cache children use the key "cache", temp children "temp" and
                            // big-file children "big"; the adapter is expected to read each map by
                            // that key.
                            map.put("cache", temp);
                            cacheChildren.add(map);
                        }
                        addTempChildren();
                        addBigFileChildren();


                        // The child lists are added in the order big files, cache, temp. That
                        // order must match the indexes of groupData and groupIcons.
                        childData.add(bigChildren);
                        childData.add(cacheChildren);
                        childData.add(tempChildren);

                        // Writes the final totals into the shared GroupInfo objects, and
                        // groupDataCopy sees them too because it holds the same maps.
                        groupData.get(0).get("group").size = bigFileSize;
                        groupData.get(1).get("group").size = cacheSize;
                        groupData.get(2).get("group").size = tempSize;

                        adapter = new CleanerExpandableAdapter(CleanerActivity.this, groupData, childData);
                        expandableList.setGroupIndicator(null);
                        expandableList.setAdapter(adapter);

                        resultTimer = new Timer();
                        resultTimerTask = new TimerTask() {
                            public void run() {
                                handler.post(new Runnable() {
                                    public void run() {
                                        long total = tempSize + cacheSize + bigFileSize;
                                        DecimalFormat format = new DecimalFormat("#.0");
                                        // Picks a scale by byte thresholds with one decimal place.
                                        // For example, 1,572,864 bytes is at least 1,048,576 but
                                        // below 1,073,741,824, so it becomes 1572864 / 1.048576E06
                                        // = 1.5 and shows "1.5". A total under 1024, such as 500,
                                        // shows "500.0".
                                        sizeText.setText(total == 0L ? "0"
                                                : total < 1024L ? format.format((double) total)
                                                : total < 1048576L ? format.format(total / 1024.0)
                                                : total < 1073741824L ? format.format(total / 1.048576E06)
                                                : format.format(total / 1.073741824E09));
                                        long unitTotal = tempSize + cacheSize + bigFileSize;
                                        // Uses the same thresholds as the number above, so
                                        // 1,572,864 bytes gets "MB" and the number and unit stay
                                        // in step.
                                        unitText.setText(unitTotal < 1024L ? "B"
                                                : unitTotal < 1048576L ? "KB"
                                                : unitTotal < 1073741824L ? "MB" : "GB");
                                        labelText.setText(getResources().getString(R.string.already_select));
                                        // Before cleaning, the status shows the selected size if
                                        // there is one, otherwise today's cleaned total; once
                                        // cleaning is set it shows the finished name from
                                        // cleanResultName.
                                        if (!cleaning)
                                            if (selectedSize != 0) {
                                                statusText.setText(String.format(getResources().getString(R.string.analysing), formatter.formatSize(selectedSize)));
                                            } else {
                                                statusText.setText(String.format(getResources().getString(R.string.has_cleaned), formatter.formatSize(todayCleaned)));
                                            }
                                        else {
                                            statusText.setText(String.format(getResources().getString(R.string.select_clean_complete), cleanResultName));
                                        }
                                    }
                                });
                            }
                        };
                        // The result timer is started before uiTimer is cancelled, so the header
                        // keeps updating without a gap.
                        resultTimer.schedule(resultTimerTask, 0, 50);
                        uiTimer.cancel();


                        // Hides the progress views and the progress list so only the expandable
                        // result list and the status line remain.
                        scanText.setVisibility(View.GONE);
                        statusText.setVisibility(View.VISIBLE);
                        groupList.setVisibility(View.GONE);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            scanner.running = false;
            collector.scanning = false;
            if (scanner.task.getStatus() == AsyncTask.Status.RUNNING)
                scanner.task.cancel(true);
            if (scanTask != null && scanTask.getStatus() == AsyncTask.Status.RUNNING)
                scanTask.cancel(true);

            Intent intent;
            // The big-file count is returned to the caller and saved under "bigFileCount" only
            // when the big-file group is flagged. Otherwise no result is set and the caller gets
            // the default cancelled result.
            if (groupChecked[0]) {
                intent = new Intent();
                intent.putExtra("big_file_count", bigChildren.size());

                setResult(RESULT_OK, intent);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("bigFileCount", bigChildren.size());
                editor.commit();
            }
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Adds four fixed children to the temp group in this order: temp folders, usage traces, APK
     * files and logs. Each one takes its file list and size from the collector.
     */
    final void addTempChildren() {

        CleanerItem temp = new CleanerItem();
        temp.setName(getResources().getString(R.string.temp_folder_list_item));
        temp.setFiles(collector.tempFiles);
        temp.setSize(collector.tempFilesSize);
        HashMap<String, CleanerItem> map1 = new HashMap<>();
        map1.put("temp", temp);
        tempChildren.add(map1);

        CleanerItem trace = new CleanerItem();
        trace.setName(getResources().getString(R.string.usage_traces));
        trace.setFiles(collector.traceFiles);
        trace.setSize(collector.traceFilesSize);
        HashMap<String, CleanerItem> map2 = new HashMap<>();
        map2.put("temp", trace);
        tempChildren.add(map2);

        CleanerItem apk = new CleanerItem();
        apk.setName(getResources().getString(R.string.apk_files_list_item));
        apk.setFiles(collector.apkFiles);
        apk.setSize(collector.apkFilesSize);
        HashMap<String, CleanerItem> map3 = new HashMap<>();
        map3.put("temp", apk);
        tempChildren.add(map3);

        CleanerItem log = new CleanerItem();
        log.setName(getResources().getString(R.string.log_file_list_item));
        log.setFiles(collector.logFiles);
        log.setSize(collector.logFilesSize);
        HashMap<String, CleanerItem> map4 = new HashMap<>();
        map4.put("temp", log);
        tempChildren.add(map4);


        // The group size is the sum of the four collector totals. For example, 100 + 50 + 2000 +
        // 10 bytes gives a tempSize of 2160.
        tempSize = collector.tempFilesSize + collector.traceFilesSize + collector.apkFilesSize + collector.logFilesSize;
        groupData.get(2).get("group").size = tempSize;

    }

    public final void addBigFileChildren() {
        // Reset first because the loop below adds to this value; without the reset a second call
        // would count every file twice.
        bigFileSize = 0;

        try {
            // Sorts the collector's list in place, largest file first. A failed sort is only
            // printed, and the list is kept in its current order.
            Collections.sort(collector.bigFiles, new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {
                    return (int) (rhs.length() - lhs.length());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (File file : collector.bigFiles) {
            CleanerItem temp = new CleanerItem();
            temp.setName(file.getName());
            temp.setSize(file.length());
            // length() is read again for the total, so the total is the sum of the sizes the loop
            // saw, file by file.
            bigFileSize += file.length();
            HashMap<String, CleanerItem> map = new HashMap<>();
            map.put("big", temp);
            bigChildren.add(map);
        }

        groupData.get(0).get("group").size = bigFileSize;
    }

    @Override
    public final void onScanResult(List<AppCleanItem> items) {
        // Replaces the previous results instead of adding to them; an exception while copying is
        // printed and leaves whatever was copied.
        cacheItems.clear();
        try {
            cacheItems.addAll(items);
        } catch (Exception e) {
            e.printStackTrace();
        }

        sortCacheItems();

        // Message code 1 tells CleanerHandler that new cache results have arrived.
        Message msg = handler.obtainMessage();
        msg.what = 1;
        handler.sendMessage(msg);
    }

    @Override
    public final void onScanFinished() {
        // Index 1 of childData is the cache children list, matching the group order set in
        // initResultList.
        childData.get(1).clear();
    }

    public final void sortCacheItems() {
        if (!sorting) {
            sorting = true;
            // Sorts in place, largest cache size first.
            Collections.sort(cacheItems, new Comparator<AppCleanItem>() {
                public int compare(AppCleanItem object1, AppCleanItem object2) {
                    return (int) (object2.getCacheSize() - object1.getCacheSize());
                }
            });
            sorting = false;
        }
    }

    /**
     * Only sets the adapter's flags for true entries and never clears one, so a group marked
     * visible stays visible.
     */
    public final void markGroupsVisible(boolean checked[]) {
        if (checked[0])
            junkAdapter.checked[0] = true;
        if (checked[1])
            junkAdapter.checked[1] = true;
        if (checked[2])
            junkAdapter.checked[2] = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        b.a("DailyClean");
        b.b(this);
    }

    @Override
    protected void onPause() {
        // Save today cleaned numbers
        SharedPreferences.Editor editor = prefs.edit();
        Calendar calendar = Calendar.getInstance();
        String currentday = "" + calendar.get(Calendar.YEAR) + calendar.get(Calendar.MONTH) + calendar.get(Calendar.DAY_OF_MONTH);
        String lastday = prefs.getString("lastDate", null);
        long today_data = prefs.getLong("todayData", 0);
        // On the same day, or on the first save, the stored count is replaced by todayCleaned. On
        // a new day it becomes todayCleaned minus the count read at the start of this save.
        if (lastday == null || lastday.equals(currentday)) {
            editor.putString("lastDate", currentday);
            editor.putLong("todayData", todayCleaned);
        } else {
            editor.putString("lastDate", currentday);
            editor.putLong("todayData", todayCleaned - today_data);
        }
        // Only the growth since the last save goes into history. For example, if todayData is 3000
        // and todayCleaned is 5000, history grows by 2000 and todayData becomes 5000.
        editor.putLong("historyData", prefs.getLong("historyData", 0) + todayCleaned - today_data);
        editor.commit();

        super.onPause();
        b.b("DailyClean");
        b.a(this);
    }

    @Override
    protected void onDestroy() {
        // Stops both scans the same way the back and home paths do.
        scanner.running = false;
        collector.scanning = false;
        if (scanner.task.getStatus() == AsyncTask.Status.RUNNING)
            scanner.task.cancel(true);
        if (scanTask != null && scanTask.getStatus() == AsyncTask.Status.RUNNING)
            scanTask.cancel(true);

        // Cancelling a Timer that is already cancelled has no effect, so this is fine after
        // initResultList has stopped uiTimer.
        uiTimer.cancel();
        uiTimerTask.cancel();
        if (resultTimer != null)
            resultTimer.cancel();
        if (resultTimerTask != null)
            resultTimerTask.cancel();
        // Drops any posts still queued from either timer, so no update runs against views after
        // the activity is destroyed.
        handler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            scanner.running = false;
            collector.scanning = false;
            if (scanner != null && scanner.task.getStatus() == AsyncTask.Status.RUNNING)
                scanner.task.cancel(true);
            if (scanTask != null && scanTask.getStatus() == AsyncTask.Status.RUNNING)
                scanTask.cancel(true);

            Intent intent;
            // Like the home path, the big-file count is set as the result and saved only when the
            // big-file group is flagged, before the activity finishes.
            if (groupChecked[0]) {
                intent = new Intent();
                intent.putExtra("big_file_count", bigChildren.size());

                setResult(RESULT_OK, intent);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("bigFileCount", bigChildren.size());
                editor.commit();
            }

            finish();
        }

        return super.onKeyDown(keyCode, event);
    }


}
