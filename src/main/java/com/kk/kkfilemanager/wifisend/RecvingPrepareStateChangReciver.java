/*
 * Broadcast receiver for receiving-prepare states. sendState broadcasts an int under the "state"
 * extra, using the class name as the action, and onReceive passes matching broadcasts to the
 * listener given to setListener. A missing extra arrives as 0, and broadcasts received with no
 * listener set are dropped.
 */
package com.kk.kkfilemanager.wifisend;

import android.content.Context;
import android.content.Intent;

import com.kk.kkfilemanager.Category.Sender.wifisend.Receiver.StateListener;
import com.kk.kkfilemanager.KKFileManagerApplication;

public class RecvingPrepareStateChangReciver extends BaseReciver{

	private static final String ACTION = RecvingPrepareStateChangReciver.class.getName();
	private StateListener listener;
	
	public RecvingPrepareStateChangReciver(){
		super(ACTION);
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if(ACTION.equals(intent.getAction())){
			if(listener != null){
				final int state = intent.getIntExtra("state", 0);
				listener.onState(state);
			}
		}
	}


	public static void sendState(int status){
		Intent intent = new Intent(ACTION);
		intent.putExtra("state", status);
		KKFileManagerApplication.getAppContext().sendBroadcast(intent);
	}

	/**
	 * @param listener the listener to set
	 */
	public final void setListener(StateListener listener) {
		this.listener = listener;
	}

}
