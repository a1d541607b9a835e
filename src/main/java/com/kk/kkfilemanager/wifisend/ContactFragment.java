/*
 * Lists the device's contacts by display name and turns each one the user checks into a send task
 * for its vCard. Contacts are read once, when the activity is created, into two parallel lists of
 * names and lookup keys, so one list position indexes both. A check copies the contact's vCard
 * into a cache file and stores a task under the lookup key in selected; an uncheck removes that
 * key. Every change is announced through SelectorChangedReceiver.
 */
package com.kk.kkfilemanager.wifisend;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.ListView;

import com.kk.kkfilemanager.Category.Sender.transfer.ByteRange;
import com.kk.kkfilemanager.Category.Sender.wifisend.Selector.SelectorChangedReceiver;
import com.kk.kkfilemanager.Category.Sender.wifisend.entity.SendTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The contacts tab of FileChoseActivity: the phone's contacts; each one chosen is sent as a vCard
 * file.
 */
public class ContactFragment extends ChoiceListFragment {
	private final ArrayList<String> names = new ArrayList<String>();
	private final ArrayList<String> keys = new ArrayList<String>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		names.clear();
		keys.clear();
		// Column 0 is the display name and column 1 the lookup key, matching the getString indexes
		// below; rows come sorted by name.
		Cursor cursor = getActivity().getContentResolver().query(Contacts.CONTENT_URI,
				new String[] { Contacts.DISPLAY_NAME, Contacts.LOOKUP_KEY }, null, null, Contacts.DISPLAY_NAME);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				names.add(cursor.getString(0));
				keys.add(cursor.getString(1));
			}
			cursor.close();
		}
		showChoices(names, keys);
	}

	@Override
	public void onListItemClick(ListView list, View view, int position, long id) {
		boolean checked = list.isItemChecked(position);
		if (checked) {
			File file = new File(getActivity().getCacheDir(), names.get(position) + ".vcf");
			try {
				InputStream in = getActivity().getContentResolver().openInputStream(
						Uri.withAppendedPath(Contacts.CONTENT_VCARD_URI, keys.get(position)));
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				out.close();
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
				list.setItemChecked(position, false);
				return;
			}
			SendTask task = new SendTask();
			task.setFileName(file.getPath());
			task.setFileDesc(file.getName());
			task.setTransfer(ByteRange.fromFile(file.getPath()));
			selected.put(keys.get(position), task);
		} else {
			selected.remove(keys.get(position));
		}
		SelectorChangedReceiver.broadcastIncrease(checked);
	}
}
