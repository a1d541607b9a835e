/*
 * Binds SendService; once connected, it starts the service and calls send with
 * SenderState.localAddress, port 8821 and the task list. Pressing the action button while it shows
 * the send label then calls startTransfer. Progress broadcasts come back through sendStateReceiver
 * into onProgress, which updates rows, relabels the button on AllFinish or Error, and stores
 * updates for off-screen rows in their SendTask. The overridden finish returns to
 * FileExplorerTabActivity, while retry bypasses it and goes back to ScanReciverActivity with the
 * same extras.
 */
package com.kk.kkfilemanager.wifisend;

import android.app.ActionBar;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.kk.kkfilemanager.Category.Sender.SenderState;
import com.kk.kkfilemanager.Category.Sender.wifisend.Component.SendingItemHolder;
import com.kk.kkfilemanager.Category.Sender.wifisend.Component.SendingListAdapter;
import com.kk.kkfilemanager.Category.Sender.wifisend.Receiver.ProgressListener;
import com.kk.kkfilemanager.Category.Sender.wifisend.Receiver.SendStateChangedReceiver;
import com.kk.kkfilemanager.Category.Sender.wifisend.entity.SendTask;
import com.kk.kkfilemanager.Category.Sender.wifisend.model.TransferState;
import com.kk.kkfilemanager.FileExplorerTabActivity;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.transfer.SendBinder;
import com.kk.kkfilemanager.transfer.SendService;

import java.util.ArrayList;

/**
 * Sends the files in the "tranList" extra to SenderState.localAddress. The action button cycles
 * through send, finish and retry.
 */
public class SendingActivity extends BaseActivity implements View.OnClickListener, ProgressListener{
	private ListView listView;
	/**
	 * Task list from the intent. The adapter shows this same list object, so item updates appear
	 * when rows are redrawn.
	 */
	ArrayList<SendTask> transferList = null;
	private SendingListAdapter adapter;
	private TextView actionButton;
	private ActionBar actionBar;
	SendBinder sendService;
	private SendStateChangedReceiver sendStateReceiver = new SendStateChangedReceiver();
	private ServiceConnection serviceConnection;
	/**
	 * Set when the user starts the transfer. An AllFinish that arrives before that marks every
	 * item complete.
	 */
	private boolean sendStarted = false;
	private boolean allFinished = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sending);
		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.title_receiving);
		listView = (ListView) findViewById(R.id.listview);
		// The cast expects the "tranList" extra to hold an ArrayList of SendTask.
		transferList = (ArrayList<SendTask>) getIntent().getExtras().getSerializable("tranList");
		adapter = new SendingListAdapter(this, LayoutInflater.from(this), transferList);
		listView.setAdapter(adapter);
		actionButton = (TextView) findViewById(R.id.text_action);
		// The button starts with the send label, which onClick reads as its state.
		updateActionButton(false);
		actionButton.setOnClickListener(this);
		sendStateReceiver.setProgressListener(this);
		sendStateReceiver.register();
		
		serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				sendService = (SendBinder) service;
				sendService.start();
				// Exceptions from send are only printed, and the button keeps its send label.
				try {
					((SendBinder) service).send(SenderState.localAddress, 8821, transferList);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {

			}
		};
		bindService(new Intent(this, SendService.class), serviceConnection, BIND_AUTO_CREATE);
	}
	
	/**
	 * true shows the finish label and false the send label; the retry label is set only in
	 * onProgress.
	 */
	private void updateActionButton(boolean isSending){
		if(isSending){
			actionButton.setText(getResources().getString(R.string.text_finish));
			actionButton.setBackgroundResource(R.drawable.button1);
		}else{
			actionButton.setText(getResources().getString(R.string.text_action_send));
			actionButton.setBackgroundResource(R.drawable.button2);
		}
	}
	
	@Override
	protected void onDestroy() {
		unbindService(serviceConnection);
		stopService(new Intent(this,SendService.class));
		sendStateReceiver.unregister();
		super.onDestroy();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.text_action :
			String sendString = getResources().getString(R.string.text_action_send);
			// The button's state lives only in its text, which is compared with the string
			// resources. Before the service is bound, the first button does nothing.
			if(sendService != null && actionButton.getText().equals(sendString)){
				sendService.startTransfer();
				sendStarted = true;
				updateActionButton(true);
			}else{
				String finishText = getResources().getString(R.string.text_finish);
				String retryText = getResources().getString(R.string.text_retry);
				if(actionButton.getText().equals(finishText)){
					finish();
				}else if(actionButton.getText().equals(retryText)){
					Bundle bundle = getIntent().getExtras();
					Intent intent = new Intent(this, ScanReciverActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
					// super.finish skips the overridden finish, which would otherwise also open
					// FileExplorerTabActivity.
					super.finish();
				}
			}
			break;
		}
	}
	@Override
	public void finish() {
		// Every finish, including the one from the home button and from the finish label, opens
		// the file explorer.
		Intent intent = new Intent(this, FileExplorerTabActivity.class);
		startActivity(intent);
		super.finish();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}

		// After finishing, the home item still falls through to the superclass.
		return super.onOptionsItemSelected(item);
	}	


	
	@Override
	public void onProgress(String tid, TransferState state, float progress) {
        //update view
		if(state == TransferState.AllFinish){
			// AllFinish always shows the finish label. If the user never pressed send, every item
			// is also set to progress 1 and the list is redrawn.
			updateActionButton(true);
			if(sendStarted == false){
				for(SendTask file:transferList){
					file.setProgress(1);
				}
				adapter.notifyDataSetChanged();
				allFinished = true;
			}
		}else if(state == TransferState.Error){
			// Error switches to the retry label, which onClick then handles.
			actionButton.setText(getResources().getString(R.string.text_retry));
			actionButton.setBackgroundResource(R.drawable.button3);
		}else{  
			// Only visible rows have holders. If the row is off screen, the list is scrolled to it,
			// the update is kept in its item (the row shows it when laid out) and it is searched again.
			SendingItemHolder holder = findItemView(tid);
			if(holder ==null){
				int pos = -1;
				if(transferList!=null && transferList.size()!=0){
					for(int i=0;i<transferList.size();i++){
						if(transferList.get(i).getId().equals(tid)){
							pos = i;
							break;
						}
					}
				}
				// An unknown tid leaves pos at -1, so nothing is stored or shown.
				if(pos>=0){
					listView.setSelection(pos);
					transferList.get(pos).setStatus(state);
					transferList.get(pos).setProgress(progress);
				}
				holder = findItemView(tid);
			}
			if(holder!=null){
				holder.item.setStatus(state);
				holder.item.setProgress(progress);
				// progress is a fraction that is scaled to a percentage and truncated. Example:
				// 0.456 shows 45%.
				holder.progressBar.setProgress((int)(progress*100));
				holder.percentText.setText((int)(progress*100)+"%");
			}
		}
		
	}
	
	/**
	 * Maps list positions start to end onto child indexes 0 to childCount-1. Example: a first
	 * visible position of 5 with 3 children checks positions 5 to 7 as children 0 to 2. With no
	 * children, end is start-1 and null is returned. Every child's tag must be a
	 * SendingItemHolder.
	 */
	private SendingItemHolder findItemView(String id){
		int start = listView.getFirstVisiblePosition(); 
		int end = listView.getChildCount()+start-1; 
        for(int i=start; i<=end ; i++){
            View itemView = listView.getChildAt(i-start); 
            if (id.equals(((SendingItemHolder)itemView.getTag()).item.getId())) 
            	return (SendingItemHolder) itemView.getTag(); 
        } 
        return null; 
	}	
}
