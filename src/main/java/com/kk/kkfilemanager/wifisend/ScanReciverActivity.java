/*
 * Shows the receivers found by a scan as icons in a grid and connects to the one the user taps.
 * onCreate binds and starts SendService and registers receivers whose onResults and onSsid
 * callbacks drive the screen. Each onResults updates the grid and schedules the next refresh one
 * second later through the handler, so scanning repeats until finishing is set. A tap passes the
 * encoded target to the service and disables the grid for eight seconds. onSsid then either
 * repeats setTarget or stores the gateway address and opens SendingActivity with this activity's
 * extras.
 */
package com.kk.kkfilemanager.wifisend;

import android.app.ActionBar;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.kkfilemanager.Category.Sender.SenderState;
import com.kk.kkfilemanager.Category.Sender.wifisend.Receiver.ResultsListener;
import com.kk.kkfilemanager.Category.Sender.wifisend.Receiver.ScanReceiverResultReceiver;
import com.kk.kkfilemanager.Category.Sender.wifisend.Receiver.SsidListener;
import com.kk.kkfilemanager.Category.Sender.wifisend.View.CircleImageView;
import com.kk.kkfilemanager.Category.Sender.wifisend.entity.FileEntry;
import com.kk.kkfilemanager.Category.Sender.wifisend.util.FileEntryCodec;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.transfer.SendBinder;
import com.kk.kkfilemanager.transfer.SendService;

import java.net.Inet4Address;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Random;

public class ScanReciverActivity extends BaseActivity implements View.OnClickListener,ResultsListener,SsidListener{

	public static String TAG = "ScanReceiverActivity";
	/**
	 * Indexes 1 to 4 and 6 to 9 hold grid cells; 0 and 5 stay null and are never filled, which
	 * leaves eight usable cells.
	 */
	private LinearLayout[] slots = new LinearLayout[10];
	private TextView statusText = null;
	/**
	 * Count of occupied cells. addTargetView increments it and removeStaleTargets decrements it.
	 */
	private int slotCount = 0;
	private ScanReceiverResultReceiver resultReceiver = new ScanReceiverResultReceiver();
	private ConnectToTargetWifiReciver connectReceiver = new ConnectToTargetWifiReciver();
	View scanContainer ;
	private ServiceConnection serviceConnection;
	SendBinder scanService;
	private FileEntry selectedTarget;
	private boolean layoutAdjusted = false;
	private boolean analyticsSent = false;
	/**
	 * Set once onSsid moves on, so a late onResults does not schedule another refresh.
	 */
	private boolean finishing = false;
	private TextView emptyText;
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Message 1 asks the service for a new scan; message 2 re-enables the grid after a
			// tap.
			if(msg.what == 1){
				scanService.refresh();
			}else if(msg.what == 2){
				if(scanContainer != null){
				    setViewTreeEnabled(scanContainer, true);
				}
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_reciver);
		ActionBar actionbar = getActionBar();
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setTitle(R.string.title_search_host);
		scanContainer = findViewById(R.id.mesh);
		slots[0] = null;
		slots[1] = (LinearLayout) scanContainer.findViewById(R.id.pos1);
		slots[2] = (LinearLayout) scanContainer.findViewById(R.id.pos2);
		slots[3] = (LinearLayout) scanContainer.findViewById(R.id.pos3);
		slots[4] = (LinearLayout) scanContainer.findViewById(R.id.pos4);
		slots[5] = null;
		slots[6] = (LinearLayout) scanContainer.findViewById(R.id.pos6);
		slots[7] = (LinearLayout) scanContainer.findViewById(R.id.pos7);
		slots[8] = (LinearLayout) scanContainer.findViewById(R.id.pos8);
		slots[9] = (LinearLayout) scanContainer.findViewById(R.id.pos9);
		
		
		
		
		statusText = (TextView) findViewById(R.id.text_status);
		emptyText = (TextView) findViewById(R.id.text_aps_empty);
		statusText.setText(R.string.status_scanning);
		
		
		

		
		
		
		CircleImageView ivAvatar = (CircleImageView) findViewById(R.id.avatar);
		ivAvatar.setImageResource(SenderState.getIconId());
		
		
		resultReceiver.setListener(this);
		resultReceiver.register();
		connectReceiver.setListener(this);
		connectReceiver.register();
		serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				scanService = (SendBinder) service;
				scanService.start();
			}
			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};
		bindService(new Intent(this, SendService.class), serviceConnection, Context.BIND_AUTO_CREATE);
		
		com.f.a.b.a(false);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		
		// The width is only known after layout, so the height is set on the first focus, and
		// layoutAdjusted keeps this from running again. Example: width 1000 gives height 1100; the
		// cast truncates, so 999 gives 1098.
		if (hasFocus && !layoutAdjusted) {
			layoutAdjusted = true;
			View view = findViewById(R.id.mesh);
			int width = view.getWidth();
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			lp.height = (int) (width * 1.1);
			view.setLayoutParams(lp);

		}
	}
	
	@Override
	protected void onDestroy() {
		connectReceiver.unregister();
		resultReceiver.unregister();
		unbindService(serviceConnection);
		stopService(new Intent(this,SendService.class));
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.f.a.b.a("ScanReceiverActivity");
		com.f.a.b.b(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		com.f.a.b.b("ScanReceiverActivity");
		com.f.a.b.a(this);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}	

	/**
	 * Reconciles the grid with a new scan result. A shown target still in aps is removed from aps
	 * so it is not added again, and a shown target missing from aps has its cell cleared. Matching
	 * uses FileEntry.equals through contains. Example: cells show A and B and aps is [B, C]; A's
	 * cell is emptied and aps becomes [C].
	 */
	private void removeStaleTargets(ArrayList<FileEntry> aps) {
		for (int i = 1; i < 10; i++) {
			if (slots[i] != null && slots[i].getChildCount() > 0) {
				FileEntry ap = (FileEntry) slots[i].getChildAt(0).getTag();
				if (aps.contains(ap)) {
					aps.remove(ap);
				} else {
					slots[i].removeAllViews();
					slotCount--;
				}
			}
		}
	}

	private void addTargetView(FileEntry target) {
		// Eight is the number of non-null cells, so below eight at least one free cell exists and
		// the loop below ends. At eight, the target is not shown.
		if (slotCount < 8) {
			Random r = new Random();
			int pos = 0;

			do {
				// nextInt(9) gives 0 to 8, so pos is 1 to 9; null or occupied cells are drawn
				// again.
				pos = r.nextInt(9) % 9 + 1;
			} while (slots[pos] == null || slots[pos].getChildCount() > 0);

			View view = LayoutInflater.from(this).inflate(R.layout.grid_item_target, null);
			slots[pos].addView(view);
			((ImageView) view.findViewById(R.id.target_icon)).setImageResource(R.drawable.firefox);
			((TextView) view.findViewById(R.id.text)).setText(target.getName());
			view.setOnClickListener(this);
			// The tag lets onClick and removeStaleTargets recover the target from the view.
			view.setTag(target);
			slotCount++;
		}
	}

	@Override
	public void onClick(View v) {
		// The whole grid is disabled so only one target is chosen at a time. Message 2 re-enables
		// it after 8000 ms, even if no result arrives.
		setViewTreeEnabled(scanContainer, false);
		handler.sendEmptyMessageDelayed(2, 8000);
		selectedTarget = (FileEntry) v.getTag();
		scanService.setTarget(FileEntryCodec.encode(selectedTarget));
		statusText.setText(String.format(getString(R.string.tip_connecting), selectedTarget.getName()));
	}
	
	/**
	 * Walks the tree breadth first using a queue of ViewGroups, setting each group and each
	 * non-group child to the given state. A null view is ignored.
	 */
	public static void setViewTreeEnabled(View v, boolean enabled) {
	    if (v == null)
	        return;

	    if (v instanceof ViewGroup) {
	        ViewGroup parent = (ViewGroup) v;
	        LinkedList<ViewGroup> allChild = new LinkedList<ViewGroup>();
	        allChild.add(parent);
	        while (!allChild.isEmpty()) {
	            ViewGroup t = allChild.removeFirst();
	            t.setEnabled(enabled);
	            for (int i = 0; i < t.getChildCount(); i++) {
	                if (t.getChildAt(i) instanceof ViewGroup)
	                    allChild.addLast((ViewGroup) t.getChildAt(i));
	                else
	                    t.getChildAt(i).setEnabled(enabled);
	            }
	        }
	    } else {
	        v.setEnabled(enabled);
	    }
	}

	@Override
	public void onResults(ArrayList<FileEntry> targetAps) {
		// The container is disabled while a connection attempt is pending, so the status text set
		// by onClick is kept.
		if(scanContainer.isEnabled())
			statusText.setText(R.string.status_select_receiver);
		if(slotCount>0){
			removeStaleTargets(targetAps);
			emptyText.setVisibility(View.VISIBLE);
		}else{
			emptyText.setVisibility(View.GONE);
		}
		
		if (targetAps.size() > 0) {
			if (!analyticsSent) {
				com.f.a.b.a(this, "scan_receiver");
				analyticsSent = true;
			}
			// After removeStaleTargets, only targets not already shown remain, and addTargetView
			// ignores any beyond the free cells.
			for (int i = 0; i < targetAps.size(); i++) {
				addTargetView(targetAps.get(i));
			}
		}
		// Removing first keeps at most one refresh message queued.
		handler.removeMessages(1);
		if (!finishing)
			handler.sendEmptyMessageDelayed(1, 1000);
	}

	@Override
	public void onSsid(String ssid) {
		Bundle bundle = getIntent().getExtras();
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
		// A gateway of 0 leads to setTarget being called again, and a later onSsid retries.
		int ip = dhcpInfo.gateway;
		if (ip == 0) {// unsure the ip address of host yet, wait then
			scanService.setTarget(FileEntryCodec.encode(selectedTarget));
		} else {
			// The low byte of the int becomes the first address byte. Example: 0x04030201 gives
			// bytes 1, 2, 3, 4. The sign-extending shift of the top byte does not matter, because
			// the byte cast keeps only the low eight bits.
			byte b[] = new byte[] { (byte) ((ip & 0xff)), (byte) ((ip & 0xff00) >> 8), (byte) ((ip & 0xff0000) >> 16), (byte) ((ip & 0xff000000) >> 24) };
			try {
				// SendingActivity later sends to this address.
				SenderState.localAddress = Inet4Address.getByAddress(b);
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(this, SendingActivity.class);
			// SendingActivity reads its "tranList" file list from these forwarded extras.
			intent.putExtras(bundle);
			startActivity(intent);
			// The result receiver and any pending refresh are stopped and finishing is set before
			// finish, so no further scan is scheduled.
			resultReceiver.unregister();
			handler.removeMessages(1);
			finishing = true;
			finish();
		}
	}
}
