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

import com.kk.kkfilemanager.MyApplication;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.config.SocketHolder;
import com.kk.kkfilemanager.transfer.ReceiveBinder;
import com.kk.kkfilemanager.transfer.ReceiveService;
import com.kk.kkfilemanager.transfer.TransferRecord;
import com.kk.kkfilemanager.transfer.WifiHelper;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Receiving screen. It shows WaitingFragment until prepare state 1, then ResultFragment. Transfers
 * reported while ResultFragment is not active are kept in transferList.
 */
public class ReciveActivity extends BaseActivity implements ConnectionListener,PrepareStateListener,TransferAddListener,ResultListener,ProgressListener{
	public static String TAG = "ReceiveActivity";
	ReceiveBinder service;
	private ServiceConnection connection;
	private FragmentManager fragmentManager;
	private WaitingFragment waitingFragment;
	private boolean bound = false;
	private boolean startedService;
	RecvingPrepareStateChangReciver recvingPrepareReceiver = new RecvingPrepareStateChangReciver();
	private SendStateChangedReciver sendStateReceiver = new SendStateChangedReciver();
	private ArrayList<TransferFile> transferList = new ArrayList<TransferFile>();
	
	private ResultFragment resultFragment = null;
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
				// Registered only once the binder is set, so onRecvStart, which calls
				// service.listen(), never sees a null service.
				recvingPrepareReceiver.register();
				ReciveActivity.this.service.connect(SocketHolder.hostName, SocketHolder.hostPort);
			}

			@Override
			public void onServiceDisconnected(ComponentName arg0) {
				service.stop();
			}
		};
		// bind to service
		bound = MyApplication.a().bindService(new Intent(MyApplication.a(), ReceiveService.class), connection, Context.BIND_AUTO_CREATE);

		new WifiHelper();
		// When startedService is set, onDestroy turns the access point back on.
		if (WifiHelper.getWifiApState() != 2)
			startedService = true;

		recvingPrepareReceiver.setListener(this);
		sendStateReceiver.setResultListener(this);
		sendStateReceiver.setProgressListener(this);
		sendStateReceiver.setTransferAddListener(this);
		fragmentManager = getFragmentManager();
		FragmentTransaction tran = fragmentManager.beginTransaction();
		waitingFragment = new WaitingFragment();
		tran.replace(android.R.id.content, waitingFragment, ResultFragment.class.getSimpleName());

		tran.commit();
	}

	@Override
	protected void onDestroy() {
		if (service != null) {
			service.stop();
		}
		
		sendStateReceiver.unregister();
		// unregister
		recvingPrepareReceiver.unregister();

		if (bound) {
			// unbind service
			MyApplication.a().unbindService(connection);
			stopService(new Intent(MyApplication.a(), ReceiveService.class));
			bound = false;
		}

		if (startedService)
			new WifiHelper().setApEnabled(true);
		
		// The socket is shared through SocketHolder. It is cleared only when close succeeds, so a
		// failed close leaves the old reference in place.
		if (SocketHolder.socket != null && !SocketHolder.socket.isClosed()){
			try {
				SocketHolder.socket.close();
				SocketHolder.socket = null;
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
	public void onPrepareStateChanged(int state) {
		if (waitingFragment != null)
			waitingFragment.onPrepareStateChanged(state);
		// Every state goes to the waiting fragment. State -1 stops prepare updates. State 1 also
		// starts listening for transfer progress. Other states change no receivers.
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
	public void showResultFragment() {
		getActionBar().setTitle(R.string.title_receiving);
		FragmentTransaction tran = fragmentManager.beginTransaction();
		// Cleared so later prepare states are not forwarded to the replaced fragment.
		waitingFragment = null;
		resultFragment = new ResultFragment();
		// The list is shared, not copied, so transfers buffered before this point appear in the
		// result view.
		resultFragment.items = transferList;
		tran.replace(android.R.id.content, resultFragment, ResultFragment.class.getSimpleName());
		tran.commit();
	}

	@Override
	public void onProgressChanged(String tid, TransferState state, float progress) {
		if(resultFragment != null && resultFragment.active){
			resultFragment.updateProgress(tid,state,progress);
		}else if(state != TransferState.AllFinish){
			TransferFile item = null;
			for (int i = 0; i < transferList.size(); i++) {
				if (tid.equals(transferList.get(i).getId())) {
					item = transferList.get(i);
					break;
				}
			}
			if (item != null) {
				item.setState(state);
				item.setProgress(progress);
			}
		}
	}

	@Override
	public void onTransferAdded(String tid, String fileName, String percent, TransferRecord record, TransferInfo info) {
		if(resultFragment != null && resultFragment.active){
			resultFragment.addTransfer(tid,fileName,percent,record,info);
		}else{
			TransferFile file = new TransferFile(tid);
			file.setPath(fileName);
			file.setSize(percent);
			file.setRecord(record);
			file.setInfo(info);
			transferList.add(file);
		}
	}

	@Override
	public void onRecvStart() {
		// service is null until onServiceConnected runs.
		service.listen();
	}
}
