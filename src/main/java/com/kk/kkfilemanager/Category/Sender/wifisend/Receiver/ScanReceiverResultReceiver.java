/*
 * Passes a list of FileEntry objects from a static broadcaster to one ResultsListener, using the
 * class name as the action on both sides. broadcastResults puts the whole list into a Bundle as a
 * Serializable under "infos". onReceive reads it back and casts it, so the sender must put only
 * FileEntry elements in the list.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.Receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kk.kkfilemanager.Category.Sender.wifisend.BaseReceiver;
import com.kk.kkfilemanager.Category.Sender.wifisend.entity.FileEntry;
import com.kk.kkfilemanager.KKFileManagerApplication;

import java.util.ArrayList;

public class ScanReceiverResultReceiver extends BaseReceiver {

	private ResultsListener listener;

	public ScanReceiverResultReceiver() {
		super(ScanReceiverResultReceiver.class.getName());
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Compares against action, the value inherited from BaseReceiver, which the constructor
		// supplied as the class name.
		if (intent.getAction().equals(action) && listener != null) {
			@SuppressWarnings("unchecked")
			ArrayList<FileEntry> infos = (ArrayList<FileEntry>) intent.getExtras().getSerializable("infos");
			listener.onResults(infos);
		}
	}

	public final void setListener(ResultsListener listener) {
		this.listener = listener;
	}

	public static void broadcastResults(ArrayList<FileEntry> infos) {
		Intent intent = new Intent(ScanReceiverResultReceiver.class.getName());
		Bundle bundle = new Bundle();
		bundle.putSerializable("infos", infos);
		intent.putExtras(bundle);
		intent.setPackage(KKFileManagerApplication.getInstance().getPackageName());
		KKFileManagerApplication.getInstance().sendBroadcast(intent);
	}
}
