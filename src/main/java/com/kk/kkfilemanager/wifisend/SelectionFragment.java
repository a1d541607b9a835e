/*
 * Shows the descriptions of every send task the host FileChoseActivity reports as selected, and
 * rebuilds the whole list whenever a selection-changed broadcast arrives. The receiver is
 * registered once the adapter exists and unregistered when the view is destroyed.
 */
package com.kk.kkfilemanager.wifisend;

import android.app.ListFragment;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.kk.kkfilemanager.Category.Sender.wifisend.Selector.SelectionCallback;
import com.kk.kkfilemanager.Category.Sender.wifisend.Selector.SelectorChangedReceiver;
import com.kk.kkfilemanager.Category.Sender.wifisend.callback.Resettable;
import com.kk.kkfilemanager.Category.Sender.wifisend.callback.SelectionProvider;
import com.kk.kkfilemanager.Category.Sender.wifisend.entity.SendTask;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The "selected" tab of FileChoseActivity: the names of what the other tabs have chosen, redrawn
 * on each change of the selection. It chooses nothing itself.
 */
public class SelectionFragment extends ListFragment implements SelectionProvider, Resettable, SelectionCallback {
	private final ArrayList<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private final SelectorChangedReceiver changedReceiver = new SelectorChangedReceiver();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names);
		setListAdapter(adapter);
		changedReceiver.setListener(this);
		changedReceiver.register();
		// Draws the selection already made, since only later changes arrive by broadcast.
		onSelectionChanged(true);
	}

	@Override
	public void onDestroyView() {
		changedReceiver.unregister();
		super.onDestroyView();
	}

	@Override
	public void onSelectionChanged(boolean increase) {
		names.clear();
		for (SendTask task : ((FileChoseActivity) getActivity()).getSelectedFiles()) {
			names.add(task.getFileDesc());
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public Collection<SendTask> getSelectedItems() {
		return new ArrayList<SendTask>();
	}

	@Override
	public void clearSelection() {
		names.clear();
		// The adapter is null until onActivityCreated has run, so clearing earlier only empties
		// the list.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
