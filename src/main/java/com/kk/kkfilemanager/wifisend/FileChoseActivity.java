/*
 * Screen where the user picks items to send, spread across tabbed selector fragments. Each
 * selection change arrives as a callback from SelectorChangedReceiver and adjusts selectedCount,
 * which drives the enabled state and text of the selected-count button. Pressing that button
 * gathers the selected SendTask items from every tab. It opens the sending screen when
 * SenderState.socket is already connected and the receiver scan screen otherwise. Back and up
 * first undo navigation inside the current tab, then clear the selection, and only then leave;
 * leaving closes the shared socket.
 */
package com.kk.kkfilemanager.wifisend;

import android.app.ActionBar;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.kk.kkfilemanager.Category.Sender.SenderState;
import com.kk.kkfilemanager.Category.Sender.wifisend.Selector.AppSelectorFragment;
import com.kk.kkfilemanager.Category.Sender.wifisend.Selector.FileSelectorFragment;
import com.kk.kkfilemanager.Category.Sender.wifisend.Selector.ImageSelectorFragment;
import com.kk.kkfilemanager.Category.Sender.wifisend.Selector.SelectionCallback;
import com.kk.kkfilemanager.Category.Sender.wifisend.Selector.SelectorChangedReceiver;
import com.kk.kkfilemanager.Category.Sender.wifisend.Selector.SelectorPagerAdapter;
import com.kk.kkfilemanager.Category.Sender.wifisend.Selector.VideoSelectFragment;
import com.kk.kkfilemanager.Category.Sender.wifisend.callback.Resettable;
import com.kk.kkfilemanager.Category.Sender.wifisend.callback.SelectionProvider;
import com.kk.kkfilemanager.Category.Sender.wifisend.entity.SendTask;
import com.kk.kkfilemanager.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

public class FileChoseActivity extends BaseActivity implements
		View.OnClickListener, SelectionCallback {
	/**
	 * Public and mutable; the SelectionReceiver registered in onCreate listens on whatever value
	 * the field holds at that moment.
	 */
	public static String cancelAction = "cancel all select file";
	SelectorChangedReceiver changedReceiver;
	private SelectionReceiver receiver;
	private IntentFilter filter;

	int selectedCount = 0;
	private ActionBar actionBar;
	private ViewPager viewPager;
	private SelectorPagerAdapter pagerAdapter;
	private TextView selectedCountView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.fragmented_pager);

		this.filter = new IntentFilter();
		filter.addAction(cancelAction);
		receiver = new SelectionReceiver(this);
		// Registered directly on the activity rather than through BaseReciver, so onDestroy must
		// unregister it.
		registerReceiver(receiver, filter);
		changedReceiver = new SelectorChangedReceiver();
		changedReceiver.setListener(this);
		changedReceiver.register();

		actionBar = getActionBar();// Initialize action bar
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.choesefile);

		viewPager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = new SelectorPagerAdapter(this, viewPager);
		// Tab order fixes the page indices used elsewhere: 0 pictures, 1 video, 2 documents, 3
		// apps, then contacts, selected and history. getSelectedFiles and clearSelection cast
		// every page to SelectionProvider and Resettable, so any added tab must implement both.
		pagerAdapter.addTab(
				actionBar.newTab().setText(R.string.tab_title_picture),
				ImageSelectorFragment.class, null);
		pagerAdapter
				.addTab(actionBar.newTab().setText(R.string.tab_title_video),
						VideoSelectFragment.class, null);
		pagerAdapter.addTab(
				actionBar.newTab().setText(R.string.tab_title_document),
				FileSelectorFragment.class, null);
		pagerAdapter.addTab(actionBar.newTab().setText(R.string.tab_title_app),
				AppSelectorFragment.class, null);
		pagerAdapter
				.addTab(actionBar.newTab().setText(R.string.tab_title_turn),
						ContactFragment.class, null);
		pagerAdapter
				.addTab(actionBar.newTab().setText(R.string.tab_title_selected),
						SelectionFragment.class, null);
		pagerAdapter
				.addTab(actionBar.newTab().setText(R.string.history_record),
						FolderFragment.class, null);

		// Opens on index 1, the video tab.
		actionBar.setSelectedNavigationItem(1);

		selectedCountView = (TextView) findViewById(R.id.selected);
		// selectedCount is still 0 here, so the button starts disabled.
		selectedCountView.setEnabled(selectedCount > 0);
		selectedCountView.setText(String.format(
				getString(R.string.selected_count), selectedCount));
		selectedCountView.setOnClickListener(this);

		com.f.a.b.a(false);
	}

	@Override
	protected void onDestroy() {
		changedReceiver.unregister();
		unregisterReceiver(receiver);

		// The socket is nulled only when close succeeds; if close throws, the field keeps the
		// socket.
		if (SenderState.socket != null && !SenderState.socket.isClosed()) {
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
	protected void onResume() {
		super.onResume();
		com.f.a.b.a("FileChoserActivity");
		com.f.a.b.b(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.f.a.b.b("FileChoserActivity");
		com.f.a.b.a(this);
	}

	@Override
	public final void onSelectionChanged(boolean increse) {
		if (increse) {
			// Each event moves the count by one, with no lower bound; two increases and one
			// decrease leave 1, which keeps the button enabled.
			selectedCount += 1;
		} else {
			selectedCount -= 1;
		}
		if (selectedCount > 0) {
			selectedCountView.setEnabled(true);
		} else {
			selectedCountView.setEnabled(false);
		}
		selectedCountView.setText(String.format(
				getString(R.string.selected_count), selectedCount));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selected:
			com.f.a.b.a(this, "click_share_next");
			Intent intent;
			// An open, connected socket means a receiver is already linked, so the scan step is
			// skipped.
			if (SenderState.socket != null
					&& !SenderState.socket.isClosed()
					&& SenderState.socket.isConnected()) {
				intent = new Intent(this, SendingActivity.class);
			} else {
				intent = new Intent(this, ScanReciverActivity.class);
			}
			Bundle mBundle = new Bundle();
			// The combined list travels under the "tranList" key and must stay Serializable.
			mBundle.putSerializable("tranList", getSelectedFiles());
			intent.putExtras(mBundle);
			startActivity(intent);

			break;
		default:
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// With items selected, the first up press only clears them, and the next one finishes
			// the activity.
			if (selectedCount > 0) {
				clearSelection();
			} else {
				finish();
			}
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	@Override
	public void onBackPressed() {
		if (pagerAdapter.currentPage == 2) {
			FileSelectorFragment fragment = (FileSelectorFragment) pagerAdapter
					.getItem(2);
			// goBack returning false means the document tab had nothing to go back from; only then
			// does back clear the selection or leave.
			if (!fragment.goBack()) {
				if (selectedCount > 0) {
					clearSelection();
				} else {
					super.onBackPressed();
				}
			}
		} else if (pagerAdapter.currentPage == 0) {
			ImageSelectorFragment fragment = (ImageSelectorFragment) pagerAdapter.getItem(0);
			// The same pattern holds on the picture tab: showFolders returning true consumes the
			// back press.
			if (!fragment.showFolders()) {
				if (selectedCount > 0) {
					clearSelection();
				} else {
					super.onBackPressed();
				}
			}
		} else {
			if (selectedCount > 0) {
				clearSelection();
			} else {
				super.onBackPressed();
			}
		}
	}

	ArrayList<SendTask> getSelectedFiles() {
		// Collects from every page in tab order and skips pages that return null; 30 is only an
		// initial capacity.
		ArrayList<SendTask> list = new ArrayList<SendTask>(30);
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			SelectionProvider fragment = (SelectionProvider) pagerAdapter
					.getItem(i);
			Collection<SendTask> files = fragment.getSelectedItems();
			if (files != null) {
				list.addAll(files);
			}
		}
		return list;
	}

	final void clearSelection() {
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			Resettable fragment = (Resettable) pagerAdapter
					.getItem(i);
			fragment.clearSelection();
		}
		// Resets the count outright rather than relying on per-item callbacks from the fragments.
		selectedCount = 0;
		selectedCountView.setEnabled(false);
		selectedCountView.setText(String.format(
				getString(R.string.selected_count), selectedCount));
	}
}
