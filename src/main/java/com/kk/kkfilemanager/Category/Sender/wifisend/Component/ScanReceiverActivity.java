/*
 * Scans for nearby receivers, shows each one in a random free slot of a grid, and connects to the
 * one the user taps. Scan results arrive through onResults, which prunes entries that vanished,
 * adds new ones and schedules another rescan through the handler one second later. A tap encodes
 * the chosen entry and asks the bound SendService binder to connect, disabling the grid for up to
 * eight seconds. When onSsid sees a nonzero DHCP gateway, it stores that gateway as
 * SenderState.localAddress, opens SendingActivity with this activity's extras and finishes. The
 * binder must be bound before a tap or a rescan arrives.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.Component;

import android.app.ActionBar;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.d.a.b;
import com.kk.kkfilemanager.ActionBarHelper;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.Category.Sender.SenderState;
import com.kk.kkfilemanager.Category.Sender.transfer.Action.Send.SendBinder;
import com.kk.kkfilemanager.Category.Sender.transfer.Action.Send.SendService;
import com.kk.kkfilemanager.Category.Sender.wifisend.BaseActivity;
import com.kk.kkfilemanager.Category.Sender.wifisend.Receiver.ConnectToTargetWifiReceiver;
import com.kk.kkfilemanager.Category.Sender.wifisend.Receiver.ResultsListener;
import com.kk.kkfilemanager.Category.Sender.wifisend.Receiver.ScanReceiverResultReceiver;
import com.kk.kkfilemanager.Category.Sender.wifisend.Receiver.SsidListener;
import com.kk.kkfilemanager.Category.Sender.wifisend.View.CircleImageView;
import com.kk.kkfilemanager.Category.Sender.wifisend.entity.FileEntry;
import com.kk.kkfilemanager.Category.Sender.wifisend.util.FileEntryCodec;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Random;

/**
 * 主要实现：定时扫描和连接wifi
 */
public class ScanReceiverActivity extends BaseActivity implements View.OnClickListener,
        SsidListener, ResultsListener {
    public static String TAG = "ScanReceiverActivity";
    /**
     * Slots are indexed 1 to 9. onCreate leaves indexes 0 and 5 null, so eight slots can hold an
     * item.
     */
    private LinearLayout[] itemSlots = new LinearLayout[10];// 默认都没View
    private TextView statusText = null;
    /**
     * Number of slots that now hold an item view. addItem raises it and removeMissingItems lowers
     * it.
     */
    private int itemCount = 0;
    private ScanReceiverResultReceiver scanReceiver = new ScanReceiverResultReceiver();
    private ConnectToTargetWifiReceiver connectReceiver = new ConnectToTargetWifiReceiver();
    /**
     * Set on the first window focus so that the grid height is adjusted only once.
     */
    private boolean layoutAdjusted = false;
    private boolean statsReported = false;
    /**
     * Entry last tapped. onSsid reuses it to send the connect request again while no gateway is
     * known.
     */
    private FileEntry selectedTarget;
    /**
     * Once true, onResults stops scheduling rescans.
     */
    private boolean connected = false;
    View listContainer;// 图表
    private TextView emptyTipView;
    /**
     * Message 1 asks the service for a new scan. Message 2 is the eight second connect timeout
     * posted by onClick, and it enables the grid again.
     */
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            if (msg.what == 1) {
                transferBinder.rescan();
            } else if (msg.what == 2 && listContainer != null) {
                setEnabledRecursive(listContainer, true);
            }
        }
    };
    SendBinder transferBinder;
    private ServiceConnection serviceConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Sets the layout of this activity
        setContentView(R.layout.activity_scan_receiver);
        // On KitKat and later the status bar is made translucent so that the tinted action bar
        // colour shows behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(attributes);
        }
        ActionBarHelper mActionBarHelper = new ActionBarHelper(this);
        mActionBarHelper.setTintEnabled(true);
        mActionBarHelper.setTintResource(R.color.primary);
        Window window = getWindow();

        // Dark status bar icons on MIUI; ignored elsewhere
        Class<? extends Window> aClass = window.getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field darkModeFlagField = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = darkModeFlagField.getInt(layoutParams);
            Method extraFlagField = aClass.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(getWindow(), darkModeFlag, darkModeFlag);
        } catch (Exception e) {

        }
        //Sets the UP navigation
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.title_activity_scan_receiver);

        listContainer = findViewById(R.id.items);// 最外层的图表
        // Slots 0 and 5 have no view, so addItem never places an item there.
        itemSlots[0] = null;
        itemSlots[1] = (LinearLayout) listContainer.findViewById(R.id.slot1);
        itemSlots[2] = (LinearLayout) listContainer.findViewById(R.id.slot2);
        itemSlots[3] = (LinearLayout) listContainer.findViewById(R.id.slot3);
        itemSlots[4] = (LinearLayout) listContainer.findViewById(R.id.slot4);
        itemSlots[5] = null;
        itemSlots[6] = (LinearLayout) listContainer.findViewById(R.id.slot6);
        itemSlots[7] = (LinearLayout) listContainer.findViewById(R.id.slot7);
        itemSlots[8] = (LinearLayout) listContainer.findViewById(R.id.slot8);
        itemSlots[9] = (LinearLayout) listContainer.findViewById(R.id.slot9);

        statusText = (TextView) findViewById(R.id.status);
        emptyTipView = (TextView) findViewById(R.id.empty_tips);
        statusText.setText(R.string.searching);

        CircleImageView iconImageView = (CircleImageView) findViewById(R.id.icon);
        iconImageView.setImageResource(SenderState.getIconId());
        //Initializes the device scan
        scanReceiver.setListener(this);// 监听扫描wifi后的接受热点信息
        // Scan results are delivered to onResults and the connection callback to onSsid. Both
        // receivers are unregistered in onDestroy.
        scanReceiver.register();
        //Initializes the listener for when the device wifi connects to another one
        connectReceiver.setListener(this);
        connectReceiver.register();

        serviceConnection = new ServiceConnection() {
            @Override
            public final void onServiceDisconnected(ComponentName name) {
            }

            @Override
            public final void onServiceConnected(ComponentName name, IBinder binder) {
                transferBinder = (SendBinder) binder;
                // The binder is only available from here on, and onClick, onSsid and the rescan
                // message all call it.
                transferBinder.resetNetwork();
            }
        };
        bindService(new Intent(this, SendService.class), serviceConnection, Context.BIND_AUTO_CREATE);

        b.a(false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The grid's width is only known after layout, so its height is set on first focus to 1.1
        // times the width. For example, 1000 px wide gives 1100 px high.
        if (hasFocus && !layoutAdjusted) {
            layoutAdjusted = true;
            View  devicesLayout = findViewById(R.id.items);
            int width = devicesLayout.getWidth();
            ViewGroup.LayoutParams params = devicesLayout.getLayoutParams();
            params.height = (int) (width * 1.1);
            devicesLayout.setLayoutParams(params);
        }
    }

    @Override
    protected void onDestroy() {
        // Tears down what onCreate set up: both receivers, the service binding and the service
        // itself.
        connectReceiver.unregister();
        scanReceiver.unregister();//扫描热点后要停止广播接受者
        unbindService(serviceConnection);
        stopService(new Intent(this, SendService.class));

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        b.a("ScanReceiverActivity");
        b.b(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        b.b("ScanReceiverActivity");
        b.a(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Compares each filled slot's tagged entry with the new scan list, relying on FileEntry
     * equality. Entries still present are removed from the list so that addItem does not place
     * them a second time. Entries that are gone are cleared from their slot. On return the list
     * holds only new entries.
     */
    private void removeMissingItems(ArrayList<FileEntry> list) {
        FileEntry entry;
        for (int i = 1; i < 10; i++) {
            if ((itemSlots[i] != null) && (itemSlots[i].getChildCount() > 0)) {
                entry = (FileEntry) (itemSlots[i].getChildAt(0).getTag());
                if (list.contains(entry)) {
                    list.remove(entry);
                } else {
                    itemSlots[i].removeAllViews();
                    itemCount--;
                }
            }
        }
    }

    private void addItem(final FileEntry entry) {
        // 10 - 2 equals the eight usable slots, so whenever this holds at least one free slot
        // exists and the loop below ends. Entries beyond eight are dropped.
        if (itemCount < (10 - 2)) {
            Random r = new Random();
            // nextInt(9) yields 0 to 8, so i lies in 1 to 9. The loop draws again until it hits a
            // non-null, empty slot.
            int i = (r.nextInt(9) % 9) + 1;
            while ((itemSlots[i] == null) || (itemSlots[i].getChildCount() > 0)) {
                i = (r.nextInt(9) % 9) + 1;
            }

            View itemView = LayoutInflater.from(this).inflate(R.layout.scan_receiver_activity_receiver_slot_item, null);

            itemSlots[i].addView(itemView);

            ImageView  imageView = (ImageView) itemView.findViewById(R.id.item_img);
            imageView.setImageResource(R.drawable.icon);
            TextView textView = (TextView) itemView.findViewById(R.id.item_text);
            textView.setText(entry.getName());
            itemView.setOnClickListener(this);
            // The tag carries the entry so that onClick and removeMissingItems can read it back
            // from the view.
            itemView.setTag(entry);

            itemCount++;
        }
    }

    @Override
    public void onClick(View v) {
        setEnabledRecursive(listContainer, false); //Avoids double clicks while connecting
        handler.sendEmptyMessageDelayed(2, 8000);//Timeout for connection

        // Kept in selectedTarget so that onSsid can retry with the same entry if no gateway has
        // been assigned yet.
        selectedTarget = (FileEntry) v.getTag();
        String ret = FileEntryCodec.encode(selectedTarget);
        transferBinder.connectTo(ret);

        statusText.setText(String.format(getString(R.string.connectingTo), selectedTarget.getName()));
    }

    /**
     * Walks the tree breadth-first with a queue of ViewGroups. Each group is enabled or disabled
     * as it is dequeued, its child groups are queued, and its other children are set directly. A
     * null view is ignored, and a plain view is set alone.
     */
    public static void setEnabledRecursive(View v, boolean enabled) {
        if (v != null) {
            if (v instanceof ViewGroup) {
                ViewGroup vp = (ViewGroup) v;
                LinkedList<ViewGroup> queue = new LinkedList<ViewGroup>();
                queue.add(vp);
                while (!queue.isEmpty()) {
                    ViewGroup current = queue.removeFirst();
                    current.setEnabled(enabled);
                    for (int i = 0; i < current.getChildCount(); ++i) {
                        if (current.getChildAt(i) instanceof ViewGroup)
                            queue.addLast((ViewGroup) current.getChildAt(i));
                        else
                            current.getChildAt(i).setEnabled(enabled);
                    }
                }
            } else {
                v.setEnabled(enabled);
            }
        }
    }

    @Override
    public final void onResults(ArrayList<FileEntry> list) {
        new StringBuilder("onScanReceiverResultAvailable  size: ").append(list.size());

        // The grid is disabled while a connection is pending, so the searching text does not
        // overwrite the connecting message.
        if (listContainer.isEnabled()) {
            statusText.setText(R.string.searching1);
        }
        //如果上次列表中有的设备 这次没有 要把上次本地列表中的删除（View不绘制）
        //注意本次有 上次没有的 本地集合中亦没有
        if (itemCount > 0) {//itemCount上次绘制的本地集合。
            removeMissingItems(list);//本次列表有的，本地集合中有的删除。
            emptyTipView.setVisibility(View.VISIBLE);
        } else {
            emptyTipView.setVisibility(View.GONE);
        }

        // Only new entries remain in the list at this point, and each is placed through addItem.
        if (list.size() > 0) {
            if (!statsReported) {
                b.a(this,"scan_receiver");
                statsReported = true;
            }
            for (int i = 0; i < list.size(); i++) {
                addItem(list.get(i));
            }
        }

        // Clearing any pending message 1 first keeps only one rescan queued, however often results
        // arrive.
        handler.removeMessages(1);
        if (!connected) {
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    @Override
    public final void onSsid(String ssid) {
        Bundle extras = getIntent().getExtras();

        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        DhcpInfo info = wifiManager.getDhcpInfo();
        int ip = info.gateway;
        // The gateway stays zero until the connection to the receiver's network has an address, so
        // the connect request is sent again.
        if (ip == 0) {
            String ret = FileEntryCodec.encode(selectedTarget);
            transferBinder.connectTo(ret);
        } else {
            // The gateway int holds the first octet in its low byte. For example, 0x0101A8C0 gives
            // bytes C0, A8, 01, 01, which is 192.168.1.1.
            final byte[] address = new byte[]{(byte) (ip & 0xff), (byte) ((ip & 0xff00) >> 8), (byte) ((ip & 0xff0000) >> 16), (byte) ((ip & 0xff000000) >> 24)};
            try {
                SenderState.localAddress = Inet4Address.getByAddress(address);
            } catch (UnknownHostException e) {
                // On failure the error is only logged, and SendingActivity still starts with
                // whatever SenderState.localAddress held before.
                e.printStackTrace();
            }

            Intent intent = new Intent(this, SendingActivity.class);
            // SendingActivity reads the transfer list from these extras under "tranList".
            intent.putExtras(extras);
            startActivity(intent);
            // Scanning and rescans stop before this activity finishes.
            scanReceiver.unregister();
            handler.removeMessages(1);
            connected = true;
            finish();
        }
    }
}
