/*
 * Shows the state of an FTP server service and lets the user start or stop it with one toggle
 * button. updateUi reads Wi-Fi connection info and FTPServerService's static state. From these it
 * sets the notice text, Wi-Fi icon, address line, hints and button look. It also stops the service
 * itself when Wi-Fi is down or no Wi-Fi address is known. updateUi runs on create, start and
 * resume, on message 0 sent to uiHandler while UiUpdater holds it, and on each Wi-Fi or
 * connectivity broadcast received between onResume and onPause.
 */
package com.kk.kkfilemanager.Category.FTPService;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.agent.AnalyticsAgent;
import com.kk.kkfilemanager.ActionBarHelper;
import com.kk.kkfilemanager.R;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;

import org.swiftp.Defaults;
import org.swiftp.Globals;
import org.swiftp.Logger;
import org.swiftp.UiUpdater;

public class FtpActivity extends Activity {
	protected Logger logger = new Logger(this.getClass().getName());

    /**
     * These views are found in onCreate, and updateUi dereferences them without checks, so
     * updateUi must not run before onCreate has assigned them.
     */
    private TextView addressText;
    private TextView runningHint;
    private TextView stoppedHint;
    private View toggleButton;

	/**
	 * Handles messages from UiUpdater. what 0 refreshes the screen; what 1 only drains queued
	 * messages; any other value is ignored. removeMessages first drops pending messages with the
	 * same what, so a burst of update requests collapses into one updateUi call.
	 */
	public Handler uiHandler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			switch(msg.what) {
				case 0:
					this.removeMessages(0);
					updateUi();
					break;
				case 1:
					this.removeMessages(1);
					break;
				default:
			}
		}
	};

    // When the toggle button is clicked this listener gets activated
    View.OnClickListener toggleClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            Globals.setLastError(null);
            File chrootDir = new File(Defaults.chrootDir);
            // The click does nothing unless the path built from Defaults.chrootDir is an existing
            // directory.
            if(chrootDir.isDirectory()) {
                Context context = getApplicationContext();
                Intent serverService = new Intent(context, FTPServerService.class);
                // The chroot directory is set in Globals on every valid click, whether the click
                // starts or stops the server.
                Globals.setChrootDir(chrootDir);
                // The toggle direction comes from the service's static running flag, not from the
                // button's current background.
                if (!FTPServerService.isRunning()) {
                	String storageState = Environment.getExternalStorageState();
                	// When storage is not mounted the user gets a toast and the service is not
                	// started, yet the start_service analytics event is still sent.
                	if(!storageState.equals(Environment.MEDIA_MOUNTED)) {
                		logger.warn("Warning due to storage state "+ storageState);
                		Toast toast = Toast.makeText(FtpActivity.this, R.string.ftp_not_mount, Toast.LENGTH_LONG);
                		toast.setGravity(Gravity.CENTER, 0, 0);
                		toast.show();
                	}
                	
                	// The storage state is read a second time here, so this later value alone
                	// decides whether startService is called.
                	if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
                		context.startService(serverService);
                	AnalyticsAgent.onEvent(FtpActivity.this, "click_ftp_tab_para", "start_service");
                } else {
                	// Stopping uses the same explicit FTPServerService intent that starting uses.
                	context.stopService(serverService);
                	AnalyticsAgent.onEvent(FtpActivity.this, "click_ftp_tab_para", "stop_service");
                }
            }
        }
    };
    
    /**
     * Registered in onResume and unregistered in onPause, so Wi-Fi changes refresh the screen only
     * while it is in the foreground.
     */
    BroadcastReceiver wifiReceiver = new BroadcastReceiver() {

		@Override
		public final void onReceive(Context context, Intent intent) {
			logger.log(Log.DEBUG, "Wifi status broadcast received");
			updateUi();	
		}
    	
    };
    
	@SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ftp_layout);

        // On API 19 and above the status bar is made translucent by adding FLAG_TRANSLUCENT_STATUS
        // to the window's existing flags.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
        	Window   window   =   this.getWindow();                              
        	WindowManager.LayoutParams attribute   =   window.getAttributes(); 
        	attribute.flags   |=   WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;   
        	window.setAttributes(attribute);
		  }
		
		 ActionBarHelper mActionBar = new ActionBarHelper(this);
		 mActionBar.setTintEnabled(true);
		 mActionBar.setTintResource(R.color.header_bg);
		
		// Looks up a vendor-specific LayoutParams class by name, reads its status-bar dark-mode
		// flag and passes it twice to the window's setExtraFlags through reflection. Where that
		// class, field or method is absent an exception is thrown and swallowed, and the status
		// bar stays as it was.
		Class windowClass = getWindow().getClass();
		try {
			Class layoutParams = Class
					.forName("android.view.MiuiWindowManager$LayoutParams");
			Field field = layoutParams
					.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
			int darkModeFlag = field.getInt(layoutParams);
			Method setExtraFlags = windowClass.getMethod(
					"setExtraFlags", Integer.TYPE, Integer.TYPE);
			setExtraFlags.invoke(this.getWindow(), darkModeFlag, darkModeFlag);
		} catch (Exception e) {
		}
        
        // Runs Globals.setContext(context) only while Globals.getContext() returns null. A null
        // application context is treated as fatal.
        if (Globals.getContext() == null) {
        	Context context = this.getApplicationContext();
        	if (context == null)
        		throw new NullPointerException("Null context!?!?!?");
        	Globals.setContext(context);
        }

        // The theme must supply an action bar, since the result is used without a null check.
        ActionBar actionBar = getActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("FTP");

        // These must be assigned before the updateUi call below, which uses them.
        this.addressText = (TextView) this.findViewById(R.id.subtext);
        this.runningHint = (TextView) this.findViewById(R.id.running_hint);
        this.stoppedHint =  (TextView) this.findViewById(R.id.stopped_hint);
        this.toggleButton = this.findViewById(R.id.toggle_button);
        toggleButton.setOnClickListener(this.toggleClickListener);

        this.updateUi();

        UiUpdater.registerClient(this.uiHandler);
		
		// Tapping the Wi-Fi icon opens the system Wi-Fi settings. If starting that activity
		// throws, the stack trace is printed and a short toast is shown instead.
		this.findViewById(R.id.ftp_wifi_action_img).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
	                Intent wifi = new Intent(Settings.ACTION_WIFI_SETTINGS);
					startActivity(wifi);
				} catch(Exception e) {
					e.printStackTrace();
					Toast.makeText(FtpActivity.this, R.string.tips_ftp_settings_fail, Toast.LENGTH_SHORT).show();
				}
			}});
    }

    /**
     * Called by the system when the activity becomes visible.
     */
    @Override
	public void onStart() {
        super.onStart();
        // UiUpdater.registerClient is called in onCreate, onStart and onResume, and
        // UiUpdater.unregisterClient in onPause, onStop and onDestroy. Keep these pairs together
        // when moving either.
        UiUpdater.registerClient(this.uiHandler);
        updateUi();
    }
    
    @Override 
    public void onResume() {
    	super.onResume();
    	
    	UiUpdater.registerClient(uiHandler);
    	this.updateUi();
    	logger.log(Log.DEBUG, "Registered for wifi updates");
    	// Both Wi-Fi state changes and general connectivity changes trigger updateUi, since either
    	// can change whether the server has a Wi-Fi address.
    	IntentFilter filter = new IntentFilter();
    	filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
    	filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
    	this.registerReceiver(this.wifiReceiver, filter);
    	
        // Uses the same page name as the onPageEnd call in onPause.
        AnalyticsAgent.onPageStart("WiFiSenderFragment");
    }
    
    @Override 
    public void onPause() {
    	super.onPause();
    	
    	UiUpdater.unregisterClient(uiHandler);
    	logger.log(Log.DEBUG, "Unregistered for wifi updates");
    	// This mirrors the registration in onResume. Unregistering a receiver that is not
    	// registered throws IllegalArgumentException, so the two calls must stay paired.
    	this.unregisterReceiver(this.wifiReceiver);
        AnalyticsAgent.onPageEnd("WiFiSenderFragment");
    }

    /**
     * Called by the system when the activity is no longer visible.
     */
    @Override 
    public void onStop() {
        super.onStop();
        UiUpdater.unregisterClient(uiHandler);
    }

    /**
     * Called when the activity is about to be destroyed.
     */
    @Override
	public void onDestroy() {
        super.onDestroy();
        UiUpdater.unregisterClient(uiHandler);
        // Drops any queued update messages so none reaches updateUi after the activity is
        // destroyed.
        this.uiHandler.removeCallbacksAndMessages(null);
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button finishes the activity, and the result of the superclass call is still
		// returned.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
		}
		return super.onOptionsItemSelected(item);
    }
    /**
     * Modify the screen to be either running (display the URL and various instructions)
     * or stopped (display the stopped hint). 
     */
    public final void updateUi() {
    	logger.log(Log.DEBUG, "Updating UI", true);
        String msg = "";
        
		WifiManager wifi = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
		wifi.getWifiState();
		WifiInfo wifiInfo = wifi.getConnectionInfo();
		// ssid stays null without connection info. setText(null) then shows an empty notice.
		String ssid = null;
		if (wifiInfo != null)
			ssid = wifiInfo.getSSID();
        
        // Whether the SSID or the not-connected text is shown depends on
        // FTPServerService.isWifiConnected, not on wifiInfo. getSSID wraps the name in double
        // quotes when it decodes as UTF-8, and those quotes are shown as they are.
        boolean isConnected = FTPServerService.isWifiConnected();

        if (isConnected) {
        	msg = ssid;
        } else {
        	msg = getString(R.string.not_connected_to_wifi);
        }
        final TextView noticeTextView = (TextView)this.findViewById(R.id.notice);
		noticeTextView.setText(msg);
		final ImageView wifiStateImageView = (ImageView)this.findViewById(R.id.ftp_wifi_action_img);
		wifiStateImageView.setImageResource(isConnected ? R.drawable.ftp_wifi_sync : R.drawable.ftp_wifi);
        
        boolean isRunning = FTPServerService.isRunning();
        
        if (isRunning) {
        	logger.log(Log.DEBUG, "updateUi: server is running", true);
        	// A running server with no Wi-Fi address has no URL to show, so the service is stopped
        	// and the address is cleared. isRunning keeps its earlier true value for the rest of
        	// this call.
        	InetAddress address = FTPServerService.getWifiIp();
        	if (address != null) {
        		final String portString = ":"+FTPServerService.getPort(); 
        		this.addressText.setText("ftp://"+address.getHostAddress() + (FTPServerService.getPort() == 21 ? "" : portString));
        	} else {
        		Context context = this.getApplicationContext();
        		context.stopService(new Intent(context, FTPServerService.class));
        		this.addressText.setText("");
        	}
		}
        toggleButton.setEnabled(isConnected);   //set button disable when wifi is not ready! 
        
        final TextView ftpEnabledTextView = (TextView)this.findViewById(R.id.ftp_enabled_txt);
        if (isConnected) {
	        ftpEnabledTextView.setText(isRunning ? R.string.tips_ftp_server_started : R.string.tips_ftp_server_has_stopped);
	        ftpEnabledTextView.setTextColor(Color.WHITE);
	        toggleButton.setBackgroundResource(isRunning ? R.drawable.button_background_cancel : R.drawable.button_background_next);
        } else {
        	// Without Wi-Fi a running server is stopped here, so each refresh of this screen after
        	// Wi-Fi drops also stops the service.
        	if (FTPServerService.isRunning()) {
        		Context context = this.getApplicationContext();
        		context.stopService(new Intent(context, FTPServerService.class));
        	}
	        ftpEnabledTextView.setText(R.string.tips_ftp_server_unavailable);
	        ftpEnabledTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	        ftpEnabledTextView.setTextColor(getResources().getColor(R.color.grey_pressed));
	        toggleButton.setBackgroundResource(R.drawable.button_background_disabled);
        }
        
        // While stopped, INVISIBLE keeps the address line's space in the layout, whereas the two
        // hints use GONE and swap places.
        this.addressText.setVisibility(isRunning ? View.VISIBLE : View.INVISIBLE);
        this.runningHint.setVisibility(isRunning ? View.VISIBLE : View.GONE);
        this.stoppedHint.setVisibility(isRunning ? View.GONE : View.VISIBLE);
    }
}
