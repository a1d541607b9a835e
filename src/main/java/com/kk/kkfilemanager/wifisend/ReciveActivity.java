/*
 * Runs the receiving side of a Wi-Fi transfer. onCreate binds ReceiveService; once connected, it
 * registers the prepare-state receiver and calls connect with the device model and icon index from
 * SenderState. Prepare states arrive in onState, which forwards them to the waiting fragment and,
 * on state 1, switches to listening for send-state broadcasts. From then on, onFile, onProgress
 * and onComplete come from sendStateReceiver, and onComplete installs the list fragment with the
 * buffered transferList. onDestroy stops and unbinds the service, may re-enable Wi-Fi and closes
 * the shared socket.
 */
package com.kk.kkfilemanager.wifisend;

import android.app.ActionBar;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MenuItem;

import com.kk.kkfilemanager.Category.Sender.SenderState;
import com.kk.kkfilemanager.Category.Sender.transfer.ByteRange;
import com.kk.kkfilemanager.Category.Sender.transfer.WifiStatus.WifiHelper;
import com.kk.kkfilemanager.Category.Sender.wifisend.Component.ActivityCallback;
import com.kk.kkfilemanager.Category.Sender.wifisend.Component.SenderStatusFragment;
import com.kk.kkfilemanager.Category.Sender.wifisend.Component.SendingListFragment;
import com.kk.kkfilemanager.Category.Sender.wifisend.Receiver.CompleteListener;
import com.kk.kkfilemanager.Category.Sender.wifisend.Receiver.FileListener;
import com.kk.kkfilemanager.Category.Sender.wifisend.Receiver.ProgressListener;
import com.kk.kkfilemanager.Category.Sender.wifisend.Receiver.ReceivingPrepareStateChangReceiver;
import com.kk.kkfilemanager.Category.Sender.wifisend.Receiver.SendStateChangedReceiver;
import com.kk.kkfilemanager.Category.Sender.wifisend.Receiver.StateListener;
import com.kk.kkfilemanager.Category.Sender.wifisend.entity.SendTask;
import com.kk.kkfilemanager.Category.Sender.wifisend.model.FileType;
import com.kk.kkfilemanager.Category.Sender.wifisend.model.TransferState;
import com.kk.kkfilemanager.KKFileManagerApplication;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.transfer.ReceiveBinder;
import com.kk.kkfilemanager.transfer.ReceiveService;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Receiving screen. It shows SenderStatusFragment until the first sender connects, then
 * SendingListFragment. Transfers reported while SendingListFragment is not resumed are kept in
 * transferList.
 */
public class ReciveActivity extends BaseActivity implements ActivityCallback,StateListener,FileListener,CompleteListener,ProgressListener{
	public static String TAG = "ReceiveActivity";
	/**
	 * Binder of ReceiveService. It stays null until onServiceConnected runs, which is why
	 * onDestroy checks it before calling stop.
	 */
	ReceiveBinder service;
	private ServiceConnection connection;
	private FragmentManager fragmentManager;
	private SenderStatusFragment waitingFragment;
	/**
	 * Result of bindService. onDestroy unbinds and stops the service only when this is true, then
	 * clears it so the unbind is not repeated.
	 */
	private boolean bound = false;
	private boolean restoreWifi;
	ReceivingPrepareStateChangReceiver recvingPrepareReceiver = new ReceivingPrepareStateChangReceiver();
	private SendStateChangedReceiver sendStateReceiver = new SendStateChangedReceiver();
	/**
	 * Holds files reported by onFile while no resumed list fragment exists. onProgress updates
	 * these entries by id, and onComplete hands the fragment this same list object.
	 */
	private ArrayList<SendTask> transferList = new ArrayList<SendTask>();
	
	private SendingListFragment resultFragment = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ActionBar actionbar = getActionBar();
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setTitle(R.string.title_getting_files);
		connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName className, IBinder service) {
				ReciveActivity.this.service = (ReceiveBinder) service;
				// Registered before connect, so the prepare states it broadcasts reach this screen.
				recvingPrepareReceiver.register();
				ReciveActivity.this.service.connect(SenderState.deviceModel, SenderState.iconIndex);
			}

			@Override
			public void onServiceDisconnected(ComponentName arg0) {
				// Here service refers to the activity's field, because this callback's parameter
				// is named arg0.
				service.stop();
			}
		};
		// bind to service
		bound = KKFileManagerApplication.getAppContext().bindService(new Intent(KKFileManagerApplication.getAppContext(), ReceiveService.class), connection, Context.BIND_AUTO_CREATE);

		new WifiHelper();
		// When restoreWifi is set, onDestroy turns Wi-Fi back on.
		if (WifiHelper.getWifiConnectionState() != WifiHelper.STATE_DISCONNECTED)
			restoreWifi = true;

		// Only the listeners are attached here; sendStateReceiver itself is registered later, in
		// onState.
		recvingPrepareReceiver.setStateListener(this);
		sendStateReceiver.setCompleteListener(this);
		sendStateReceiver.setProgressListener(this);
		sendStateReceiver.setFileListener(this);
		fragmentManager = getFragmentManager();
		FragmentTransaction tran = fragmentManager.beginTransaction();
		waitingFragment = new SenderStatusFragment();
		// The waiting fragment is added under the same tag that onComplete later uses for the list
		// fragment.
		tran.replace(android.R.id.content, waitingFragment, SendingListFragment.class.getSimpleName());

		tran.commit();
	}

	@Override
	protected void onDestroy() {
		// If the service never connected, service is still null and stop is skipped.
		if (service != null) {
			service.stop();
		}
		
		sendStateReceiver.unregister();
		// unregister
		recvingPrepareReceiver.unregister();

		if (bound) {
			// unbind service
			KKFileManagerApplication.getAppContext().unbindService(connection);
			stopService(new Intent(KKFileManagerApplication.getAppContext(), ReceiveService.class));
			bound = false;
		}

		if (restoreWifi)
			new WifiHelper().enableWifi(true);
		
		// The socket is shared through SenderState. It is cleared only when close succeeds, so a
		// failed close leaves the old reference in place.
		if (SenderState.socket != null && !SenderState.socket.isClosed()){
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

	@Override
	public void onState(int state) {
		// waitingFragment is null after onComplete, so later states reach only the switch below.
		if (waitingFragment != null)
			waitingFragment.onState(state);
		// State -1 only stops listening for prepare states. State 1 also starts listening for send
		// states. Any other value reaches only the fragment.
		switch (state) {
			case -1: {
				recvingPrepareReceiver.unregister();
				break;
			}
			case 1:{
				recvingPrepareReceiver.unregister();
				sendStateReceiver.register();
			}
		}
	}

	@Override
	public void onComplete() {
		getActionBar().setTitle(R.string.title_receiving);
		FragmentTransaction tran = fragmentManager.beginTransaction();
		// Cleared so that onState no longer forwards to the fragment being replaced.
		waitingFragment = null;
		resultFragment = new SendingListFragment();
		// The fragment receives this list object itself, holding every file and progress update
		// buffered so far.
		resultFragment.queuedItems = transferList;
		tran.replace(android.R.id.content, resultFragment, SendingListFragment.class.getSimpleName());
		tran.commit();
	}

	@Override
	public void onProgress(String tid, TransferState state, float progress) {
		// Updates go straight to the fragment only while it is resumed. Otherwise they are written
		// into the buffered entry with the same id, and an AllFinish state or an id with no entry
		// changes nothing. Example: tid "t2" with progress 0.5 while the fragment is paused sets
		// that entry's status and progress to 0.5.
		if(resultFragment != null && resultFragment.resumed){
			resultFragment.onProgress(tid,state,progress);
		}else if(state != TransferState.AllFinish){
			SendTask item = null;
			for (int i = 0; i < transferList.size(); i++) {
				if (tid.equals(transferList.get(i).getId())) {
					item = transferList.get(i);
					break;
				}
			}
			if (item != null) {
				item.setStatus(state);
				item.setProgress(progress);
			}
		}
	}

	@Override
	public void onFile(String tid, String fileName, String fileDesc, ByteRange range, FileType fileType) {
		// Uses the same routing as onProgress: a resumed fragment gets the file directly,
		// otherwise a new SendTask is appended. A repeated tid adds a second entry.
		if(resultFragment != null && resultFragment.resumed){
			resultFragment.onFile(tid,fileName,fileDesc,range,fileType);
		}else{
			SendTask file = new SendTask(tid);
			file.setFileName(fileName);
			file.setFileDesc(fileDesc);
			file.setTransfer(range);
			file.setFileType(fileType);
			transferList.add(file);
		}
	}

	@Override
	public void onStartSending() {
		// Delegates to the ReceiveService binder set in onServiceConnected.
		service.stopServer();
	}
}
