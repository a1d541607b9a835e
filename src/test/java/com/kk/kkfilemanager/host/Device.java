/*
 * Stands in for the phone around the app in Robolectric tests. Activities the app starts are kept
 * as a stack of controllers: starting one pauses and stops the current top. A finished activity is
 * destroyed, and its result goes to the entry below it. route makes one pass over what the app
 * queued on the shadow application, and settle and tick repeat that pass while the clocks move.
 * Intents that nothing here handles are kept as text in outside. screen renders windows, menus,
 * toasts and notifications as text, while click, longClick, type, menu, back and up find views by
 * id name or text and act on them.
 */
package com.kk.kkfilemanager.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone around the app under Robolectric: it runs the activities the app starts as a stack
 * (results go back to the one below), runs the app's services, prints the intents meant for other
 * apps, and reads the top window as text. The start harness ({@link Session}) and the tests use it.
 */
public class Device {
    public static final String PACKAGE = "com.kk.kkfilemanager";

    /**
     * One started activity together with the request code it was started with; -1 means no result
     * is sent back.
     */
    private static class Entry {
        ActivityController<? extends Activity> controller;
        int requestCode;
        Entry(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    /**
     * Ordered bottom to top; the last entry is the activity in front.
     */
    private final List<Entry> stack = new ArrayList<>();
    /**
     * Created services keyed by class name, so a second start reuses the same instance and
     * onCreate runs only once.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /** Intents and broadcasts meant for other apps, not yet reported. */
    public final List<String> outside = new ArrayList<>();
    /**
     * Cursors into the shadow application's growing toast and broadcast lists, so each toast is
     * reported once and each broadcast is inspected once.
     */
    private int toastsSeen;
    private int broadcastsSeen;
    private final Application app;

    /**
     * The folder is created if missing and becomes external storage, the public directory and the
     * primary-folder preference. Bound services are prepared here, so the first screen that binds
     * one already gets its binder.
     */
    public Device(File storage) {
        app = RuntimeEnvironment.getApplication();
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The Application started before the storage was set: it looks for its volumes again.
        com.kk.kkfilemanager.KKFileManagerApplication.findStorageVolumes();
        // Registers the media provider stub under its authority, so the app's media queries
        // resolve inside the test.
        Robolectric.setupContentProvider(com.kk.stubs.media.MediaStoreProvider.class, com.kk.stubs.media.MediaStoreProvider.AUTHORITY);
        for (String name : BOUND) prepareBound(name);
        // The app is installed like any other: its icon too (its label, APK and sizes come from the build).
        shadowOf(app.getPackageManager()).setApplicationIcon(PACKAGE, app.getApplicationInfo().loadIcon(app.getPackageManager()));
        // The user's primary folder is the storage (the default, "/", is this machine's root).
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("pref_key_primary_folder", storage.getAbsolutePath()).commit();
    }

    /** The app's services that its screens bind (and use the binder at once). */
    private static final String[] BOUND = {
            "com.kk.kkfilemanager.Category.Sender.transfer.Action.Send.SendService",
            "com.kk.kkfilemanager.Category.Sender.transfer.Action.Receive.ReceiveService",
            "com.kk.kkfilemanager.transfer.SendService", "com.kk.kkfilemanager.transfer.ReceiveService"};

    /** Creates a bound service and hands its binder to the binds of its component. */
    @SuppressWarnings("unchecked")
    private void prepareBound(String name) {
        try {
            // The service is created here rather than at bind time, and its onBind result is
            // registered for an intent naming its class, so a screen's bindService receives that
            // binder. An unknown class name fails the whole setup.
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
            ServiceController<? extends Service> c = Robolectric.buildService(cls).create();
            services.put(name, c);
            Intent intent = new Intent(app, cls);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new ComponentName(app, cls), c.get().onBind(intent));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets the phone's clock to HH:MM today (through the time zone) and turns the screen on. */
    public void screenOn(int hour, int minute) {
        setClock(hour, minute);
        // fromPhone keeps this screen-on broadcast out of the foreign list.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
    }

    /** Sets the phone's clock to HH:MM today, through the default time zone (the app reads Calendar). */
    public static void setClock(int hour, int minute) {
        java.util.Calendar utc = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        // Minutes between the wanted time and UTC's current time of day. E.g. wanting 09:30 at
        // 23:00 UTC gives 570 - 1380 = -810.
        int offset = hour * 60 + minute - (utc.get(java.util.Calendar.HOUR_OF_DAY) * 60 + utc.get(java.util.Calendar.MINUTE));
        // Folds the offset into plus or minus twelve hours: -810 becomes 630, a zone of UTC+10:30
        // whose clock reads 09:30.
        if (offset > 12 * 60) offset -= 24 * 60;
        if (offset < -12 * 60) offset += 24 * 60;
        // SimpleTimeZone takes milliseconds, and every later default Calendar in the JVM sees this
        // zone.
        java.util.TimeZone.setDefault(new java.util.SimpleTimeZone(offset * 60 * 1000, "Phone"));
    }

    public Application app() {
        return app;
    }

    /** Starts the launcher activity with the given intent (null: a plain launch). */
    @SuppressWarnings("unchecked")
    public Activity launch(Class<? extends Activity> cls, Intent intent) {
        // A null intent becomes a MAIN/LAUNCHER launch; in both cases the component is forced to
        // cls.
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        }
        intent.setComponent(new ComponentName(app, cls));
        // A request code of -1 means the launched activity sends no result back; settle(0) then
        // runs until the screen stays quiet for 400 ms.
        start(intent, -1);
        settle(0);
        return top();
    }

    public Activity top() {
        // Null when nothing has been started or every started activity has finished.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    public List<Activity> activities() {
        List<Activity> list = new ArrayList<>();
        for (Entry e : stack) list.add(e.controller.get());
        return list;
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode) {
        try {
            Class<? extends Activity> cls =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!stack.isEmpty()) {
                // The covered activity goes through pause, state save and stop, in that order,
                // before the new one is set up.
                stack.get(stack.size() - 1).controller.pause().saveInstanceState(new Bundle()).stop();
            }
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            stack.add(new Entry(c, requestCode));
            // setup takes the new top through create, start, resume and visible.
            c.setup();
        } catch (ClassNotFoundException e) {
            // A component class that cannot be loaded is reported in outside instead of failing
            // the test.
            outside.add("activity not found: " + intent);
        }
    }

    private boolean isOurs(Intent intent) {
        ComponentName c = intent.getComponent();
        // An intent with no component, no action and no package cannot be resolved, so it counts
        // as foreign.
        if (c == null && intent.getAction() == null && intent.getPackage() == null) return false;
        // An explicit intent belongs to the app when its package is the app's or its class name
        // starts with the app's package.
        if (c != null) return PACKAGE.equals(c.getPackageName()) || c.getClassName().startsWith(PACKAGE);
        List<android.content.pm.ResolveInfo> infos = app.getPackageManager().queryIntentActivities(intent, 0);
        for (android.content.pm.ResolveInfo ri : infos) {
            if (ri.activityInfo != null && PACKAGE.equals(ri.activityInfo.packageName)) {
                // An implicit intent that one of the app's activities resolves is pinned to that
                // activity, so start can load the class by name.
                intent.setComponent(new ComponentName(PACKAGE, ri.activityInfo.name));
                return true;
            }
        }
        return false;
    }

    /** Broadcasts the phone itself sends (Wi-Fi, screen, packages), not the app. */
    private static boolean fromPhone(Intent b) {
        // valueOf turns a null action into the string "null", which none of the checks match.
        String action = String.valueOf(b.getAction());
        return action.startsWith("android.net.") || action.equals(Intent.ACTION_SCREEN_ON)
                || action.equals(Intent.ACTION_PACKAGE_ADDED);
    }

    /** One round of the phone's work; true when anything happened. */
    private boolean route() {
        boolean moved = false;
        // Idling first lets work posted by the last action queue its starts before they are
        // drained.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started;
        // The app's own activities join the stack with their request codes; any other activity is
        // only described in outside.
        while ((started = shadowOf(app).getNextStartedActivityForResult()) != null) {
            moved = true;
            if (isOurs(started.intent)) start(started.intent, started.requestCode);
            else outside.add("activity " + describe(started.intent));
        }
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            moved = true;
            startService(service);
        }
        while ((service = shadowOf(app).getNextStoppedService()) != null) {
            moved = true;
            // A stop intent without a component gives null, which stopService ignores.
            stopService(service.getComponent() == null ? null : service.getComponent().getClassName());
        }
        // Iterates over a copy of the keys because stopService removes entries. A service that
        // stopped itself is destroyed the same way as one stopped from outside.
        for (String name : new ArrayList<>(services.keySet())) {
            if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                moved = true;
                stopService(name);
            }
        }
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // A broadcast counts as foreign only when no receiver here takes it, it is not addressed
        // to the app's package or one of its components, and the phone did not send it.
        for (; broadcastsSeen < broadcasts.size(); broadcastsSeen++) {
            Intent b = broadcasts.get(broadcastsSeen);
            if (shadowOf(app).getReceiversForIntent(b).isEmpty() && !PACKAGE.equals(b.getPackage())
                    && (b.getComponent() == null || !PACKAGE.equals(b.getComponent().getPackageName()))
                    && !fromPhone(b)) {
                outside.add("broadcast " + describe(b));
            }
        }
        // Every activity that finishes is destroyed, the top one or one below it.
        for (int i = stack.size() - 1; i >= 0; i--) {
            // The loop runs from the top down, so removing entry i leaves the indexes still to be
            // checked unchanged.
            Activity a = stack.get(i).controller.get();
            if (a.isFinishing() || a.isDestroyed()) {
                moved = true;
                finish(i);
            }
        }
        return moved;
    }

    private void finish(int index) {
        boolean top = index == stack.size() - 1;
        Entry done = stack.remove(index);
        Activity a = done.controller.get();
        // The result code and data are read before destruction, so they can be passed to the
        // activity below.
        int resultCode = shadowOf(a).getResultCode();
        Intent data = shadowOf(a).getResultIntent();
        // A top activity is still resumed and needs pause and stop first; one below was stopped
        // when it was covered, so it is destroyed directly. An activity that is already destroyed
        // is left alone.
        if (!a.isDestroyed()) (top ? done.controller.pause().stop() : done.controller).destroy();
        if (index > 0) {
            Entry below = stack.get(index - 1);
            // Only entries started with a request code of 0 or more report back; launch uses -1.
            if (done.requestCode >= 0) {
                shadowOf(below.controller.get()).callOnActivityResult(done.requestCode, resultCode, data);
            }
            // Removing a covered entry leaves the visible top in place, so only a removed top
            // brings the activity below back to the front.
            if (!top) return;
            // The lifecycle of returning to a stopped activity; the layout request afterwards
            // makes it lay out again.
            below.controller.restart().start().resume().postResume();
            Activity b = below.controller.get();
            if (b.getWindow() != null) b.getWindow().getDecorView().requestLayout();
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        // Only explicit intents naming the app's own classes are run; the others are described in
        // outside.
        if (!isOursService(intent)) {
            outside.add("service " + describe(intent));
            return;
        }
        String name = intent.getComponent().getClassName();
        try {
            ServiceController<? extends Service> c = services.get(name);
            if (c == null) {
                c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, c);
            }
            // Each start delivers onStartCommand with this intent; the start id is the number of
            // services currently held.
            c.withIntent(intent).startCommand(0, services.size());
        } catch (ClassNotFoundException e) {
            outside.add("service not found: " + intent);
        }
    }

    private boolean isOursService(Intent intent) {
        ComponentName c = intent.getComponent();
        return c != null && (PACKAGE.equals(c.getPackageName()) || c.getClassName().startsWith(PACKAGE));
    }

    private void stopService(String name) {
        // The entry is removed before destruction, so a later start builds a fresh instance.
        ServiceController<? extends Service> c = name == null ? null : services.remove(name);
        if (c != null) c.destroy();
        // A stopped bound service is rebuilt at once, so screens that bind later still receive a
        // binder.
        if (java.util.Arrays.asList(BOUND).contains(name)) prepareBound(name);
    }

    /** Lets pending work end: the main looper, background threads, started activities and services. */
    public void settle(double seconds) {
        // Runs for at least the given seconds, then until 400 ms pass with no routing and no
        // visible change, and never more than 15 s past that minimum. E.g. settle(2) lasts between
        // 2 and 17 s, and settle(0) ends after about 400 ms of quiet.
        long minEnd = System.currentTimeMillis() + (long) (seconds * 1000);
        long end = Math.max(minEnd, System.currentTimeMillis()) + 15000;
        long quietSince = System.currentTimeMillis();
        String last = null;
        while (System.currentTimeMillis() < end) {
            boolean moved = route();
            String now = signature();
            // Either a routed item or a changed signature restarts the quiet period.
            if (moved || !now.equals(last)) quietSince = System.currentTimeMillis();
            last = now;
            if (System.currentTimeMillis() >= minEnd && System.currentTimeMillis() - quietSince > 400) break;
            try {
                // The real sleep gives background threads time to run, and idleFor then advances
                // the main looper by the same 20 ms so that delayed posts come due.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            // A pager scrolls only as the screen is drawn.
            if (top() != null) scrollPagers(top().getWindow().getDecorView());
        }
    }

    private static void scrollPagers(View v) {
        // computeScroll moves a pager toward its target page; without it, a page change would not
        // appear.
        if (v instanceof android.support.v4.view.ViewPager) v.computeScroll();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) scrollPagers(((ViewGroup) v).getChildAt(i));
        }
    }

    /** The phone's time going on while nobody types: one round of its work and 50 ms of its clock. */
    public void tick() {
        // Makes exactly one routing pass, whether or not it moved anything.
        route();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        if (top() != null) scrollPagers(top().getWindow().getDecorView());
    }

    /** What the user would see change: the windows on top and their texts. */
    private String signature() {
        // Combines stack size, dialog count and the top window's texts, so any change counts as
        // movement for settle.
        StringBuilder sb = new StringBuilder().append(stack.size()).append(dialogs().size());
        Activity a = top();
        if (a != null && a.getWindow() != null) {
            List<String> texts = new ArrayList<>();
            new TextReader().collect(a.getWindow().getDecorView(), texts);
            sb.append(texts);
        }
        return sb.toString();
    }

    /** Installs an app on the phone: its label, the default icon, and its APK file for its size. */
    public void installApp(String packageName, String label, File apk) {
        // Registers the package with the shadow package manager, using the APK's length as code
        // size and the file's modification time as install and update time. It then broadcasts
        // ACTION_PACKAGE_ADDED, which fromPhone keeps out of the foreign list.
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.firstInstallTime = info.lastUpdateTime = apk.lastModified();
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.name = label;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags |= android.content.pm.ApplicationInfo.FLAG_INSTALLED;
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getAbsolutePath();
        android.content.pm.PackageStats stats = new android.content.pm.PackageStats(packageName);
        stats.codeSize = apk.length();
        shadowOf(app.getPackageManager()).addPackage(info, stats);
        shadowOf(app.getPackageManager()).setApplicationIcon(packageName, app.getPackageManager().getDefaultActivityIcon());
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:" + packageName));
        app.sendBroadcast(added);
    }

    // ---- reading the screen ----

    public static String describe(Intent i) {
        // Extras are printed in key order through a TreeSet, so the same intent always gives the
        // same text; an extra that is itself an intent is described inside brackets.
        StringBuilder sb = new StringBuilder();
        sb.append(i.getAction() == null ? "(no action)" : i.getAction());
        if (i.getData() != null) sb.append(" data=").append(i.getData());
        if (i.getType() != null) sb.append(" type=").append(i.getType());
        if (i.getComponent() != null) sb.append(" component=").append(i.getComponent().flattenToShortString());
        if (i.getPackage() != null) sb.append(" package=").append(i.getPackage());
        Bundle extras = i.getExtras();
        if (extras != null) {
            for (String k : new java.util.TreeSet<>(extras.keySet())) {
                Object v = extras.get(k);
                if (v instanceof Intent) v = "[" + describe((Intent) v) + "]";
                sb.append(' ').append(k).append('=').append(v);
            }
        }
        return sb.toString();
    }

    public List<Dialog> dialogs() {
        List<Dialog> list = new ArrayList<>();
        // The shown-dialog list also holds dismissed dialogs, so only those still showing are
        // returned.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) list.add(d);
        return list;
    }

    /** The popup windows shown on the activity (its overflow menu), the top one last. */
    private List<View> popupWindows() {
        List<View> list = new ArrayList<>();
        for (View v : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(
                app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            // The prefix match also catches nested classes of PopupWindow, such as its decor view.
            if (v.getClass().getName().startsWith("android.widget.PopupWindow")) list.add(v);
        }
        return list;
    }

    private String idName(View v) {
        // A view with no id, or with an id the resources cannot name (the lookup throws), has no
        // name to match.
        if (v.getId() == View.NO_ID || v.getId() == 0) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    private String line(View v) {
        StringBuilder sb = new StringBuilder(v.getClass().getSimpleName());
        String id = idName(v);
        if (id != null) sb.append(" #").append(id);
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // Text takes priority over a hint; the hint is printed only when the text is empty.
            if (t.getText() != null && t.getText().length() > 0) sb.append(" \"").append(t.getText()).append('"');
            else if (t.getHint() != null && t.getHint().length() > 0) sb.append(" hint=\"").append(t.getHint()).append('"');
        }
        if (v instanceof Checkable && ((Checkable) v).isChecked()) sb.append(" [checked]");
        if (!v.isEnabled()) sb.append(" [disabled]");
        // Content descriptions are printed only for views that are not text views.
        if (v.getContentDescription() != null && !(v instanceof TextView)) sb.append(" desc=\"").append(v.getContentDescription()).append('"');
        return sb.toString();
    }

    private void collectTexts(View v, List<String> out) {
        // A view that is not VISIBLE hides its whole subtree.
        if (!shown(v)) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof Checkable && ((Checkable) v).isChecked()) out.add("[checked]");
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collectTexts(g.getChildAt(i), out);
        }
    }

    /** Texts of row i of an adapter view, read from a fresh row view. */
    public List<String> rowTexts(AdapterView<?> list, int i) {
        List<String> texts = new ArrayList<>();
        View row = freshRow(list, i);
        if (row != null) collectTexts(row, texts);
        return texts;
    }

    /** Row i of an adapter view, laid out as the list lays out its rows (a list in it gets its rows). */
    private static View freshRow(AdapterView<?> list, int i) {
        // The adapter builds a new row without a recycled view, so rows that are off screen can be
        // read too.
        View row = list.getAdapter().getView(i, null, list);
        if (row == null) return null;
        // The width matches the list, or is 480 when the list has not been laid out; the height is
        // unspecified, so the row takes its natural height.
        row.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth() > 0 ? list.getWidth() : 480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        return row;
    }

    private void dump(View v, String indent, StringBuilder out) {
        if (!shown(v)) return;
        out.append(indent).append(line(v)).append('\n');
        // An adapter view is printed as its rows, one line per row with the row's texts in quotes,
        // instead of its attached children.
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            Adapter adapter = list.getAdapter();
            int n = adapter == null ? 0 : adapter.getCount();
            for (int i = 0; i < n; i++) {
                out.append(indent).append("  [").append(i).append("] ");
                for (String t : rowTexts(list, i)) out.append('"').append(t).append("\" ");
                out.append('\n');
            }
            return;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            boolean pager = v instanceof android.support.v4.view.ViewPager;
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = g.getChildAt(i);
                // Only the page at the pager's current item is printed; other attached pages are
                // off screen.
                if (pager && !onScreen((android.support.v4.view.ViewPager) v, c)) continue;
                dump(c, indent + "  ", out);
            }
        }
    }

    private static boolean onScreen(android.support.v4.view.ViewPager pager, View page) {
        android.support.v4.view.ViewPager.LayoutParams lp =
                (android.support.v4.view.ViewPager.LayoutParams) page.getLayoutParams();
        // Decor children of a pager, such as tab strips, always count as visible.
        if (lp.isDecor) return true;
        // position is read by reflection because the layout params do not expose it.
        int position = ReflectionHelpers.getField(lp, "position");
        return position == pager.getCurrentItem();
    }

    private void layout(View root) {
        // Uses 480 by 800 for a window that has never been laid out.
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
    }

    /** The top window as text. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity a = top();
        if (a == null) {
            out.append("(no activity)\n");
        } else {
            out.append("== ").append(a.getClass().getName()).append(" \"").append(a.getTitle()).append("\"\n");
            View decor = a.getWindow().getDecorView();
            layout(decor);
            dump(decor, "", out);
            // The items of an active action mode are printed on a line below the window.
            Menu modeMenu = actionModeMenu(a);
            if (modeMenu != null) {
                out.append("action mode:");
                appendMenu(modeMenu, out);
                out.append('\n');
            }
        }
        for (Dialog d : dialogs()) {
            out.append("-- dialog\n");
            View decor = d.getWindow().getDecorView();
            dump(decor, "  ", out);
        }
        for (View w : popupWindows()) {
            out.append("-- menu\n");
            dump(w, "  ", out);
        }
        PopupMenu popup = ShadowApplicationHelper.latestPopup();
        if (popup != null) {
            out.append("-- popup:");
            appendMenu(popup.getMenu(), out);
            out.append('\n');
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        // Only toasts shown since the last call are printed, whereas posted notifications are
        // listed on every call.
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            out.append("toast: ").append(ShadowToastText.of(toasts.get(toastsSeen))).append('\n');
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            out.append("notification: ").append(n.extras.getCharSequence(Notification.EXTRA_TITLE))
                    .append(" | ").append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
        }
        for (String o : outside) out.append("intent: ").append(o).append('\n');
        // Foreign intents are reported once and then cleared.
        outside.clear();
        return out.toString();
    }

    private void appendMenu(Menu menu, StringBuilder out) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Hidden items are skipped; disabled ones are marked, and submenus are nested in
            // braces.
            if (!item.isVisible()) continue;
            out.append(" [").append(item.getTitle()).append(item.isEnabled() ? "" : " (disabled)").append(']');
            if (item.hasSubMenu()) {
                out.append(" {");
                appendMenu(item.getSubMenu(), out);
                out.append(" }");
            }
        }
    }

    // ---- acting on it ----

    /** The views to search, open menus and dialogs first. */
    private List<View> roots() {
        // Returns popup windows top first, then dialogs top first, then the activity window, so a
        // target on an open menu or dialog wins over one underneath.
        List<View> roots = new ArrayList<>();
        List<View> popups = popupWindows();
        for (int i = popups.size() - 1; i >= 0; i--) roots.add(popups.get(i));
        List<Dialog> ds = dialogs();
        for (int i = ds.size() - 1; i >= 0; i--) roots.add(ds.get(i).getWindow().getDecorView());
        if (top() != null) roots.add(top().getWindow().getDecorView());
        return roots;
    }

    /**
     * Holds either a plain view or a list with the position of a matching row; position stays -1
     * for a plain view.
     */
    private static final class Hit {
        View view;
        AdapterView<?> list;
        int position = -1;
    }

    private boolean matches(View v, String target) {
        String id = idName(v);
        // Compares the id's entry name, a text view's text or hint, or the content description,
        // each by exact equality.
        if (target.equals(id)) return true;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && target.equals(t.toString())) return true;
            CharSequence h = ((TextView) v).getHint();
            if (h != null && target.equals(h.toString())) return true;
        }
        return v.getContentDescription() != null && target.equals(v.getContentDescription().toString());
    }

    private boolean rowMatches(View v, String target) {
        if (!shown(v)) return false;
        if (matches(v, target)) return true;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (rowMatches(g.getChildAt(i), target)) return true;
        }
        return false;
    }

    private void find(View v, String target, List<Hit> hits) {
        if (!shown(v)) return;
        // An adapter view that does not match itself is searched through freshly built rows rather
        // than its attached children, so off-screen rows are found too.
        if (v instanceof AdapterView && !matches(v, target)) {
            AdapterView<?> list = (AdapterView<?>) v;
            Adapter adapter = list.getAdapter();
            int n = adapter == null ? 0 : adapter.getCount();
            for (int i = 0; i < n; i++) {
                View row = freshRow(list, i);
                if (row != null && rowMatches(row, target)) {
                    // A list inside the row answers for its own rows.
                    int before = hits.size();
                    find(row, target, hits);
                    // Plain-view hits inside the row are dropped. If hits from a nested list
                    // remain, they stand for the row; otherwise the row itself is recorded.
                    hits.subList(before, hits.size()).removeIf(x -> x.list == null);
                    if (hits.size() > before) continue;
                    Hit h = new Hit();
                    h.list = list;
                    h.position = i;
                    hits.add(h);
                }
            }
            return;
        }
        // A matching group is recorded as a hit and its children are still searched, so a label
        // inside a matching container gives a second hit.
        if (matches(v, target)) {
            Hit h = new Hit();
            h.view = v;
            hits.add(h);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            boolean pager = v instanceof android.support.v4.view.ViewPager;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (pager && !onScreen((android.support.v4.view.ViewPager) v, g.getChildAt(i))) continue;
                find(g.getChildAt(i), target, hits);
            }
        }
    }

    /** Finds T (an id name or a text; "T@N" for the N-th match), dialogs first. */
    private Hit locate(String target) {
        int nth = 0;
        int at = target.lastIndexOf('@');
        // The suffix is split off only when it is all digits and the '@' is not the first
        // character. So "OK@1" finds the second "OK", while "a@b" and "@2" stay plain targets.
        if (at > 0 && target.substring(at + 1).matches("\\d+")) {
            nth = Integer.parseInt(target.substring(at + 1));
            target = target.substring(0, at);
        }
        List<Hit> hits = new ArrayList<>();
        // Each root is laid out before it is searched. The first root with any hit ends the
        // search, so N counts matches within that root only.
        for (View root : roots()) {
            layout(root);
            find(root, target, hits);
            if (!hits.isEmpty()) break;
        }
        // Returns null when there are fewer than N+1 matches.
        return nth < hits.size() ? hits.get(nth) : null;
    }

    /** The attached row view at a position, scrolling the list to it. */
    private View attachedRow(AdapterView<?> list, int position) {
        // Selecting the position brings the row on screen. After layout, the attached child's
        // index is the position minus the first visible position; the result is null if the row is
        // still not attached.
        if (list instanceof AbsListView) ((AbsListView) list).setSelection(position);
        else list.setSelection(position);
        layout(list.getRootView());
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return row;
    }

    public String click(String target) {
        Hit hit = locate(target);
        if (hit == null) return "not found: " + target;
        if (hit.list != null) {
            View row = attachedRow(hit.list, hit.position);
            // A control inside the row that has its own click listener takes the click; otherwise
            // the list's item click fires with the adapter's item id.
            View own = row == null ? null : ownListener(row, plain(target));
            if (own != null) own.performClick();
            else hit.list.performItemClick(row, hit.position, hit.list.getAdapter().getItemId(hit.position));
            return null;
        }
        // Climbs to the nearest clickable ancestor, as a touch would reach it; if there is none,
        // the matched view itself is clicked.
        View v = hit.view;
        while (v != null && !v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        if (v == null || !v.isClickable()) v = hit.view;
        v.performClick();
        return null;
    }

    private static String plain(String target) {
        int at = target.lastIndexOf('@');
        // Uses the same split as locate: the target without its "@N" index.
        return at > 0 && target.substring(at + 1).matches("\\d+") ? target.substring(0, at) : target;
    }

    /** The view in a row that matches and has a click listener of its own (or an ancestor of it in the row). */
    private View ownListener(View row, String target) {
        View match = firstMatch(row, target);
        // Walks up from the first match to the row, inclusive, and stops at the first view with a
        // click listener.
        for (View v = match; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) return v;
            if (v == row) break;
        }
        return null;
    }

    private View firstMatch(View v, String target) {
        if (!shown(v)) return null;
        if (matches(v, target)) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View m = firstMatch(g.getChildAt(i), target);
                if (m != null) return m;
            }
        }
        return null;
    }

    public String longClick(String target) {
        Hit hit = locate(target);
        if (hit == null) return "not found: " + target;
        if (hit.list != null) {
            View row = attachedRow(hit.list, hit.position);
            long id = hit.list.getAdapter().getItemId(hit.position);
            if (hit.list instanceof AbsListView) {
                // performLongPress is not public on AbsListView, so it is called by reflection,
                // passing the attached row, its position and the adapter's id.
                ReflectionHelpers.callInstanceMethod(AbsListView.class, hit.list, "performLongPress",
                        ReflectionHelpers.ClassParameter.from(View.class, row),
                        ReflectionHelpers.ClassParameter.from(int.class, hit.position),
                        ReflectionHelpers.ClassParameter.from(long.class, id));
            } else if (hit.list.getOnItemLongClickListener() != null) {
                hit.list.getOnItemLongClickListener().onItemLongClick(hit.list, row, hit.position, id);
            }
            return null;
        }
        View v = hit.view;
        while (v != null && !v.isLongClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        if (v == null || !v.isLongClickable()) v = hit.view;
        v.performLongClick();
        return null;
    }

    public String type(String target, String text) {
        Hit hit = locate(target);
        // Only a plain text view can be typed into, so a list-row hit counts as not found. setText
        // replaces the whole text at once.
        if (hit == null || !(hit.view instanceof TextView)) return "not found: " + target;
        ((TextView) hit.view).setText(text);
        return null;
    }

    private static MenuItem findItem(Menu menu, String target, Context context) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            String id = null;
            try {
                // An item with id 0, or with an id the resources cannot name, has no id name, so
                // only its title can match.
                if (item.getItemId() != 0) id = context.getResources().getResourceEntryName(item.getItemId());
            } catch (Exception ignored) {
            }
            if (target.equals(String.valueOf(item.getTitle())) || target.equals(id)) return item;
            if (item.hasSubMenu()) {
                MenuItem sub = findItem(item.getSubMenu(), target, context);
                if (sub != null) return sub;
            }
        }
        return null;
    }

    /** The menu of the top activity's action mode, if one is on. */
    private Menu actionModeMenu(Activity a) {
        Object mode = actionMode(a);
        return mode == null ? null : ((android.view.ActionMode) mode).getMenu();
    }

    private Object actionMode(Activity a) {
        Object bar = a.getActionBar();
        if (bar == null) return null;
        try {
            return ReflectionHelpers.getField(bar, "mActionMode");
        } catch (Exception e) {
            return null;
        }
    }

    /** An action-mode, popup or options-menu item by title or id name. */
    public String menu(String target) {
        Activity a = top();
        Object mode = a == null ? null : actionMode(a);
        // An active action mode takes the item first; performItemAction sends it through the
        // mode's menu with flags 0.
        if (mode != null) {
            Menu m = ((android.view.ActionMode) mode).getMenu();
            MenuItem item = findItem(m, target, app);
            if (item != null) {
                ReflectionHelpers.callInstanceMethod(m, "performItemAction",
                        ReflectionHelpers.ClassParameter.from(MenuItem.class, item),
                        ReflectionHelpers.ClassParameter.from(int.class, 0));
                return null;
            }
        }
        PopupMenu popup = ShadowApplicationHelper.latestPopup();
        if (popup != null) {
            MenuItem item = findItem(popup.getMenu(), target, app);
            if (item != null) {
                // An item of a showing popup menu goes to the popup's click listener, and the
                // popup is then dismissed.
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
                popup.dismiss();
                return null;
            }
        }
        if (a == null) return "no activity";
        // The options menu is built fresh on every call through create and prepare on a throwaway
        // menu, so it reflects the activity's current state.
        Menu menu = new PopupMenu(a, a.getWindow().getDecorView()).getMenu();
        a.onCreatePanelMenu(Window_FEATURE_OPTIONS_PANEL, menu);
        a.onPreparePanel(Window_FEATURE_OPTIONS_PANEL, null, menu);
        MenuItem item = findItem(menu, target, app);
        if (item == null) return "no menu item: " + target;
        a.closeOptionsMenu();
        // As the window does: the item's own click listener first, then the activity and its fragments.
        if (!((com.android.internal.view.menu.MenuItemImpl) item).invoke()) a.onMenuItemSelected(Window_FEATURE_OPTIONS_PANEL, item);
        return null;
    }

    /**
     * The same value as Window.FEATURE_OPTIONS_PANEL, which is 0.
     */
    private static final int Window_FEATURE_OPTIONS_PANEL = 0;

    public void back() {
        // Only the first of these takes the press: the top popup, then the top dialog, then an
        // action mode, then a Back key on the activity window.
        List<View> popups = popupWindows();
        if (!popups.isEmpty()) {
            pressBack(popups.get(popups.size() - 1));
            return;
        }
        List<Dialog> ds = dialogs();
        if (!ds.isEmpty()) {
            ds.get(ds.size() - 1).onBackPressed();
            return;
        }
        Activity a = top();
        if (a == null) return;
        Object mode = actionMode(a);
        if (mode != null) {
            ((android.view.ActionMode) mode).finish();
            return;
        }
        pressBack(a.getWindow().getDecorView());
    }

    /** The Back key, down and up, through a window's key dispatch. */
    private static void pressBack(View window) {
        window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
    }

    public void up() {
        Activity a = top();
        if (a == null) return;
        Menu menu = new PopupMenu(a, a.getWindow().getDecorView()).getMenu();
        // An item with android.R.id.home, the id the action bar's Up arrow sends, goes to the
        // activity's item handling.
        MenuItem home = menu.add(0, android.R.id.home, 0, "Up");
        a.onMenuItemSelected(Window_FEATURE_OPTIONS_PANEL, home);
    }

    /** A picture of the top window with any dialog on it (needs native graphics). */
    public void shot(File file) throws Exception {
        Activity a = top();
        View decor = a.getWindow().getDecorView();
        layout(decor);
        // The window is drawn first. Each dialog is then laid out 40 px narrower than the window
        // (min and max give 440 for 480), with a height up to 80 px less than the window, and
        // drawn centred.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog d : dialogs()) {
            View dv = d.getWindow().getDecorView();
            int w = Math.min(decor.getWidth() - 40, Math.max(dv.getWidth(), decor.getWidth() - 40));
            dv.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(decor.getHeight() - 80, View.MeasureSpec.AT_MOST));
            dv.layout(0, 0, dv.getMeasuredWidth(), dv.getMeasuredHeight());
            // An alpha of 0x80 over black dims everything behind each dialog.
            canvas.drawARGB(0x80, 0, 0, 0);
            canvas.save();
            canvas.translate((decor.getWidth() - dv.getWidth()) / 2f, (decor.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Popup menus shown through the framework's PopupMenu. */
    static final class ShadowApplicationHelper {
        static PopupMenu latestPopup() {
            PopupMenu p = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
            // Returns the latest popup menu only while it is still showing.
            return p != null && shadowOf(p).isShowing() ? p : null;
        }
    }

    static final class ShadowToastText {
        static String of(Toast t) {
            // The shadow's text field is read by reflection. When it is null and the toast has a
            // custom view, that view's texts are joined with spaces.
            String text = ReflectionHelpers.getField(shadowOf(t), "text");
            if (text == null && t.getView() != null) {
                List<String> texts = new ArrayList<>();
                new Device.TextReader().collect(t.getView(), texts);
                text = String.join(" ", texts);
            }
            return text;
        }
    }

    static final class TextReader {
        void collect(View v, List<String> out) {
            // Unlike collectTexts, this ignores visibility and checked state, so hidden texts
            // count too.
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
