/*
 * Hosts the tabbed picker for choosing what to send: seven selector fragments in a ViewPager, and
 * a confirm button showing the running selection count. Back and up clear any selection before
 * they leave. Fragments report each toggle through SelectorChangedReceiver broadcasts, which reach
 * onSelectionChanged and adjust selectedCount. Confirm gathers SendTasks from every tab through
 * SelectionProvider. It starts SendingActivity when the shared SenderState socket is open and
 * connected, and otherwise ScanReceiverActivity. Receivers registered in onCreate are unregistered
 * in onDestroy, which also closes an open socket.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.Selector;

import android.app.ActionBar;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.kk.kkfilemanager.ActionBarHelper;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.Category.Sender.SenderState;
import com.kk.kkfilemanager.Category.Sender.wifisend.BaseActivity;
import com.kk.kkfilemanager.Category.Sender.wifisend.Component.ScanReceiverActivity;
import com.kk.kkfilemanager.Category.Sender.wifisend.Component.SendingActivity;
import com.kk.kkfilemanager.Category.Sender.wifisend.callback.Resettable;
import com.kk.kkfilemanager.Category.Sender.wifisend.callback.SelectionProvider;
import com.kk.kkfilemanager.Category.Sender.wifisend.entity.SendTask;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class SelectorActivity extends BaseActivity implements View.OnClickListener, SelectionCallback{

	/**
	 * Action that cancelReceiver is registered for in onCreate.
	 */
	public static String CANCEL_ACTION = "cancel all select file";
	private SelectorPagerAdapter pagerAdapter;
	private TextView confirmButton;
	/**
	 * Count of selected items across all tabs. It is driven only by increase and decrease
	 * broadcasts, never by recounting the fragments.
	 */
	int selectedCount = 0;

	SelectorChangedReceiver changedReceiver;
	private ActivityReceiver cancelReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.selector);

		// FLAG_TRANSLUCENT_STATUS exists only from API 19, hence the version check.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  // android 4.4
			Window window = getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			window.setAttributes(winParams);
		}

		ActionBarHelper actionBarHelper = new ActionBarHelper(this);
		actionBarHelper.setTintEnabled(true);
		actionBarHelper.setTintResource(R.color.light);

		// Looks up a vendor-specific window flag and its setter by reflection. Where the class,
		// field or method is absent, the exception is swallowed and the window is left as it was.
		Window window = getWindow();
		Class<? extends Window> clazz = window.getClass();
		try {
			Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
			Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
			int darkModeFlag = field.getInt(layoutParams);
			Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
			extraFlagField.invoke(getWindow(), darkModeFlag, darkModeFlag); // MIUI 状态栏深色模式
		} catch (Exception e) {
		}

		// 取消全部已选文件的广播
		IntentFilter filter =new IntentFilter();
		filter.addAction(CANCEL_ACTION);
		cancelReceiver = new ActivityReceiver(this);
		// Registered on this context, so it is paired with unregisterReceiver in onDestroy.
		registerReceiver(cancelReceiver,filter);

		changedReceiver = new SelectorChangedReceiver();
		changedReceiver.setListener(this);
		// Selection broadcasts reach onSelectionChanged only while this receiver is registered,
		// which lasts from here until onDestroy.
		changedReceiver.register();

		ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.send_choose_title);

		ViewPager pager = (ViewPager) findViewById(R.id.picker_pager);
		pagerAdapter = new SelectorPagerAdapter(this, pager);

		// Tab order fixes the indices that onBackPressed relies on: 0 is the file tab and 2 is the
		// image tab.
		pagerAdapter.addTab(actionBar.newTab().setText(R.string.category_icon_two), FileSelectorFragment.class, null);  //文件
		pagerAdapter.addTab(actionBar.newTab().setText(R.string.category_icon_app), AppSelectorFragment.class, null);  //应用
		pagerAdapter.addTab(actionBar.newTab().setText(R.string.category_icon_image), ImageSelectorFragment.class, null);  //图片
		pagerAdapter.addTab(actionBar.newTab().setText(R.string.category_icon_video), VideoSelectFragment.class, null); //视频
		pagerAdapter.addTab(actionBar.newTab().setText(R.string.category_icon_audio), MusicSelectorFragment.class, null); //音频
		pagerAdapter.addTab(actionBar.newTab().setText(R.string.category_icon_doc), DocumentSelectorFragment.class, null); //文档
		pagerAdapter.addTab(actionBar.newTab().setText(R.string.category_icon_zip), ArchiveSelectorFragment.class, null);  //压缩包				

		actionBar.setSelectedNavigationItem(1); //第二个item，初始默认显示"应用"

		confirmButton = (TextView) findViewById(R.id.picker_confirm);
		// selectedCount is still 0 here, so the button starts disabled and shows zero.
		confirmButton.setEnabled(selectedCount > 0);
		confirmButton.setText(String.format(getString(R.string.picker_confirm), selectedCount));
		confirmButton.setOnClickListener(this);

		com.d.a.b.a(false);

	}

	@Override
	protected void onDestroy() {
		changedReceiver.unregister();
		// 取消广播
		unregisterReceiver(cancelReceiver);

		// The shared socket is closed when the picker is destroyed. The reference is set to null
		// only if close does not throw.
		if(SenderState.socket != null && !SenderState.socket.isClosed()){
			try {
				SenderState.socket.close();
				SenderState.socket = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		super.onDestroy();
	}

	@Override
	protected void onResume(){
		super.onResume();

		com.d.a.b.a("FileChoserActivity");
		com.d.a.b.b(this);
	}

	@Override
	protected void onPause(){
		super.onPause();

		com.d.a.b.b("FileChoserActivity");
		com.d.a.b.a(this);
	}

    @Override
	public final void onSelectionChanged(boolean increase) {
    	// Each broadcast moves the count by exactly one. For example, selecting two items then
    	// deselecting one leaves 1, so the button stays enabled.
    	if(increase) {
    		selectedCount++;
    	}else{
    		selectedCount--;
    	}

    	if(selectedCount > 0) {
    		confirmButton.setEnabled(true);
    	}else{
    		confirmButton.setEnabled(false);
    	}

		confirmButton.setText(String.format(getString(R.string.picker_confirm), selectedCount));
	}

	// 点击发送文件按钮
	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.picker_confirm:
				com.d.a.b.a(this, "click_share_next");

				Intent intent;

				// All three checks must pass to go straight to sending over the existing
				// connection; otherwise the user first scans for a receiver.
				if(SenderState.socket != null
						&& !SenderState.socket.isClosed()
						&& SenderState.socket.isConnected()){
					intent = new Intent(this, SendingActivity.class);
				}else {
					intent = new Intent(this, ScanReceiverActivity.class);
				}
				Bundle bundle = new Bundle();
				// The ArrayList of SendTask travels as a Serializable extra under "tranList".
				bundle.putSerializable("tranList", getSelectedItems());
				intent.putExtras(bundle);
				startActivity(intent);
				break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up first clears a non-empty selection, and finishes only when nothing is selected.
			if (selectedCount > 0) {
				clearSelection();
			} else {
				finish();
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		// The image and file tabs get the first chance at back. A true return from showFolders or
		// goBack consumes the press, and only false falls through to clear-or-exit.
		if (pagerAdapter.currentPage == 2) {
			// The cast assumes getItem(2) yields the ImageSelectorFragment added third.
			ImageSelectorFragment fragment = (ImageSelectorFragment) pagerAdapter.getItem(2);
			if (!fragment.showFolders()) {
				if (selectedCount > 0) {
					clearSelection();
				} else {
					super.onBackPressed();
				}
			}
		} else if (pagerAdapter.currentPage == 0) {
			FileSelectorFragment fragment = (FileSelectorFragment) pagerAdapter.getItem(0);
			if (!fragment.goBack()) {
				if (selectedCount > 0) {
					clearSelection();
				} else {
					super.onBackPressed();
				}
			}
		} else if (selectedCount > 0) {
			clearSelection();
		} else {
			super.onBackPressed();
		}
	}

	private ArrayList<SendTask> getSelectedItems() {
		// 30 is only the initial capacity; the list grows past it.
		ArrayList<SendTask> selectedItems = new ArrayList<SendTask>(30);
		for (int i = 0; i < pagerAdapter.getCount(); i++){
			// Every tab fragment must implement SelectionProvider, or this cast throws
			// ClassCastException.
			SelectionProvider item = (SelectionProvider) pagerAdapter.getItem(i);
			selectedItems.addAll(item.getSelectedItems());
		}
		return selectedItems;
	}

	/**
	 * Resets every tab through Resettable, then zeroes the count directly. Decrease broadcasts
	 * cannot be relied on here: ArchiveSelectorFragment.clearSelection, for one, sends none.
	 */
	final void clearSelection() {
		for (int i = 0; i < pagerAdapter.getCount(); i++){
			((Resettable) pagerAdapter.getItem(i)).clearSelection();
		}
		selectedCount = 0;
		confirmButton.setEnabled(false);
		confirmButton.setText(String.format(getString(R.string.picker_confirm), selectedCount));
	}
}
