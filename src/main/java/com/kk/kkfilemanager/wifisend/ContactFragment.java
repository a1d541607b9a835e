package com.kk.kkfilemanager.wifisend;

import android.app.ListFragment;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.kk.kkfilemanager.Category.Sender.transfer.ByteRange;
import com.kk.kkfilemanager.Category.Sender.wifisend.Selector.SelectorChangedReceiver;
import com.kk.kkfilemanager.Category.Sender.wifisend.callback.Resettable;
import com.kk.kkfilemanager.Category.Sender.wifisend.callback.SelectionProvider;
import com.kk.kkfilemanager.Category.Sender.wifisend.entity.SendTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * The contacts tab of FileChoseActivity: the phone's contacts; each one chosen is sent as a vCard
 * file.
 */
public class ContactFragment extends ListFragment implements SelectionProvider, Resettable {
	private final ArrayList<String> names = new ArrayList<String>();
	private final ArrayList<String> keys = new ArrayList<String>();
	private final LinkedHashMap<String, SendTask> selected = new LinkedHashMap<String, SendTask>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		names.clear();
		keys.clear();
		Cursor cursor = getActivity().getContentResolver().query(Contacts.CONTENT_URI,
				new String[] { Contacts.DISPLAY_NAME, Contacts.LOOKUP_KEY }, null, null, Contacts.DISPLAY_NAME);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				names.add(cursor.getString(0));
				keys.add(cursor.getString(1));
			}
			cursor.close();
		}
		setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_multiple_choice, names));
		getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		for (int i = 0; i < keys.size(); i++) {
			getListView().setItemChecked(i, selected.containsKey(keys.get(i)));
		}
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
			task.setRemoteAddress(file.getName());
			task.setTransfer(ByteRange.fromFile(file.getPath()));
			selected.put(keys.get(position), task);
		} else {
			selected.remove(keys.get(position));
		}
		SelectorChangedReceiver.broadcastIncrease(checked);
	}

	@Override
	public Collection<SendTask> getSelectedItems() {
		return new ArrayList<SendTask>(selected.values());
	}

	@Override
	public void clearSelection() {
		selected.clear();
		if (getView() != null) {
			getListView().clearChoices();
			getListView().invalidateViews();
		}
	}
}
