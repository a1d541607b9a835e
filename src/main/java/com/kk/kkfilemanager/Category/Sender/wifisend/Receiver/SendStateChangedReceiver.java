/*
 * Multiplexes three kinds of send events over one broadcast action, told apart by the integer
 * extra "flag": 1 for progress, 2 for a file change, 3 for completion. Each static broadcast
 * method writes its flag and payload. onReceive branches on the flag and unpacks the matching
 * extras for the listener of that kind. Listeners are set independently, and an event whose
 * listener is null is dropped. TransferState, ByteRange and FileType travel as Serializable extras
 * and are cast back on receipt, so sender and receiver must agree on keys and types.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.Receiver;

import android.content.Context;
import android.content.Intent;

import com.kk.kkfilemanager.Category.Sender.transfer.ByteRange;
import com.kk.kkfilemanager.Category.Sender.wifisend.BaseReceiver;
import com.kk.kkfilemanager.Category.Sender.wifisend.model.FileType;
import com.kk.kkfilemanager.Category.Sender.wifisend.model.TransferState;
import com.kk.kkfilemanager.KKFileManagerApplication;

public class SendStateChangedReceiver extends BaseReceiver {

	private static final String ACTION = SendStateChangedReceiver.class.getName();
	private static String TAG = "SendStateChangedReceiver";

	private ProgressListener progressListener;
	private FileListener fileListener;
	private CompleteListener completeListener;

	public SendStateChangedReceiver() {
		super(ACTION);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION.equals(intent.getAction())) {
			// A missing flag reads as 0, which matches no branch, so such an intent does nothing.
			int flag = intent.getIntExtra("flag", 0);
			if(flag == 1) { // 进度
				if(progressListener != null) {
					String uuid= intent.getStringExtra("uuid");
					TransferState state = (TransferState) intent.getSerializableExtra("state");
					float percent = intent.getFloatExtra("percent", 0);
					progressListener.onProgress(uuid, state, percent);
				}
			}else if(flag == 2) { // 文件变化
				if(fileListener != null) {
					String uuid = intent.getStringExtra("uuid");
					String filePath = intent.getStringExtra("filePath");
					String fileDesc= intent.getStringExtra("fileDesc");
					ByteRange range = (ByteRange) intent.getSerializableExtra("range");
					FileType type = (FileType) intent.getSerializableExtra("type");
					fileListener.onFile(uuid, filePath, fileDesc,range,type);
				}
			} else if(flag == 3) {  // 完成
				if(completeListener != null) {
					completeListener.onComplete();
				}
			}
		}
	}

	/**
	 * Each setter only stores the reference. The last one set wins, and passing null silences that
	 * event kind.
	 */
	public final void setProgressListener(ProgressListener listener) {
		this.progressListener = listener;
	}
	
	public final void setFileListener(FileListener listener) {
		this.fileListener = listener;
	}
	
	public final void setCompleteListener(CompleteListener listener) {
		this.completeListener = listener;
	}

	public static void broadcastProgress(String uuid, TransferState state, float percent) {
		Intent intent = new Intent(ACTION);
		intent.putExtra("flag", 1);
		intent.putExtra("uuid", uuid);
		intent.putExtra("state", state);
		intent.putExtra("percent", percent);
		intent.setPackage(KKFileManagerApplication.getInstance().getPackageName());
		KKFileManagerApplication.getInstance().sendBroadcast(intent);
	}

	public static void broadcastFile(String uuid, String filePath, String fileDesc,ByteRange range,FileType type) {
		Intent intent = new Intent(ACTION);
		intent.putExtra("flag", 2);
		intent.putExtra("uuid", uuid);
		intent.putExtra("filePath",filePath);
		intent.putExtra("fileDesc",fileDesc);
		intent.putExtra("range",range);
		intent.putExtra("type",type);
		intent.setPackage(KKFileManagerApplication.getInstance().getPackageName());
		KKFileManagerApplication.getInstance().sendBroadcast(intent);
	}
	
	/**
	 * Sends flag 3 alone, which is all onReceive needs to call onComplete.
	 */
	public static void broadcastComplete() {
		Intent intent = new Intent(ACTION);
		intent.putExtra("flag", 3);
		intent.setPackage(KKFileManagerApplication.getInstance().getPackageName());
		KKFileManagerApplication.getInstance().sendBroadcast(intent);
	}
}
