/*
 * Subclasses fill selected, which is keyed by row key and keeps insertion order, and call
 * showChoices with matching lists of names and keys. getSelectedItems returns a copy of the chosen
 * tasks, so later changes to the map do not affect it.
 */
package com.kk.kkfilemanager.wifisend;

import android.app.ListFragment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.kk.kkfilemanager.Category.Sender.wifisend.callback.Resettable;
import com.kk.kkfilemanager.Category.Sender.wifisend.callback.SelectionProvider;
import com.kk.kkfilemanager.Category.Sender.wifisend.entity.SendTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * A tab of FileChoseActivity whose rows are checked to choose them: what is chosen is kept by the
 * row's key, so the checks come back when the tab's view is made again.
 */
abstract class ChoiceListFragment extends ListFragment implements SelectionProvider, Resettable {
	final LinkedHashMap<String, SendTask> selected = new LinkedHashMap<String, SendTask>();

	/** Shows the names as rows with check boxes, each checked while its key is chosen. */
	final void showChoices(ArrayList<String> names, ArrayList<String> keys) {
		setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_multiple_choice, names));
		getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// Row i is checked according to keys.get(i), so keys must line up with names. For example,
		// keys [x, y] with only y chosen checks row 1.
		for (int i = 0; i < keys.size(); i++) {
			getListView().setItemChecked(i, selected.containsKey(keys.get(i)));
		}
	}

	@Override
	public Collection<SendTask> getSelectedItems() {
		return new ArrayList<SendTask>(selected.values());
	}

	@Override
	public void clearSelection() {
		selected.clear();
		// Without a view, only the map is cleared, because getListView cannot be used before the
		// content view exists.
		if (getView() != null) {
			getListView().clearChoices();
			getListView().invalidateViews();
		}
	}
}
