/*
 * Lists audio files from the MediaStore and runs copy, move, delete, share and selection actions
 * on them. The list, the adapter and the hosting activity are static and shared with the static
 * action methods. Those methods read the selection from MusicAdapter.selectedItems and its
 * actionMode, so onCreateView must have run first. Copy, move and share pass the selection on,
 * then clear the selected flags and list, finish the action mode and refresh the adapter. onResume
 * reloads from the store.
 */
package com.kk.kkfilemanager.music;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.kk.kkfilemanager.FileOperationHub.Presenter.FileOperationActivity;
import com.kk.kkfilemanager.FileOpener;
import com.kk.kkfilemanager.fileops.FileUtil;
import com.kk.kkfilemanager.FileIconProvider;
import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 本地媒体音乐
 * 
 */
public class MusicFragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Set on every onCreateView; the static methods use it as the context for intents, dialogs and
	 * the content resolver.
	 */
	static Activity activity;
	/**
	 * A single list shared by the adapter and every static action, so in-place reloads or removals
	 * show after notifyDataSetChanged.
	 */
	static ArrayList<FileItem> allMusic = new ArrayList<FileItem>();
	static MusicAdapter adapter;
	private static boolean isMoveMode = false;

	private View rootView;
	private ListView listView;
	private FileIconProvider thumbnailLoader;
	private MusicScanner scanner;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		activity = getActivity();
		setHasOptionsMenu(true);

		thumbnailLoader = new FileIconProvider(activity);
		rootView = inflater.inflate(R.layout.media_fragment_list_layout, null);
		listView = (ListView) rootView.findViewById(R.id.media_list);
		listView.setOnItemClickListener(this);

		scanner = new MusicScanner();
		// This runs after activity is assigned, because the query uses its content resolver.
		loadMusicFromStore();
		String sizeInfo = "musics.size = " + allMusic.size();
		adapter = new MusicAdapter(activity, R.layout.file_list_item, allMusic, thumbnailLoader);
		listView.setAdapter(adapter);

		// 控制Empty View显示
		if (adapter.isEmpty())
			setEmptyState(true);
		else
			setEmptyState(false);

		return rootView;
	}

	// 从媒体库加载音乐文件
	private static void loadMusicFromStore() {

		ContentResolver mContResolver = activity.getContentResolver();

		// Queries the external audio collection for id, path, size and modified time, newest
		// first. Only the path column, index 1, is used to build each FileItem.
		Uri audioUri = MediaStore.Audio.Media.getContentUri("external");

		String[] mCols = { "_id", "_data", "_size", "date_modified" };

		String sortOrder = "date_modified desc";

		// 进行查询
		Cursor cursor = mContResolver.query(audioUri, mCols, null, null, sortOrder);

		// Cleared before refilling so that repeated loads, as on every onResume, do not duplicate
		// entries; paths for which FileUtil.getFileInfo returns null are skipped.
		allMusic.clear();
		// 查询工作完成，再次将得到的记录放入视图中
		while (cursor.moveToNext()) {
			FileItem file = FileUtil.getFileInfo(cursor.getString(1));

			if (file != null) {
				allMusic.add(file);
			}
		}

		if (cursor != null)
			cursor.close();
	}

	/**
	 * Sends the selected paths to FileOperationActivity under "Copy_path", then clears the
	 * selection. The path list must be built before unselectAll empties selectedItems.
	 */
	public static void copySelected() {
		Intent intent = new Intent(activity, FileOperationActivity.class);
		ArrayList<String> filePaths = new ArrayList<String>();
		for (FileItem item : MusicAdapter.selectedItems) {
			filePaths.add(item.path);
		}
		intent.putExtra("Copy_path", filePaths);
		activity.startActivity(intent);
		unselectAll(MusicAdapter.selectedItems);
		MusicAdapter.actionMode.finish();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Same flow as copySelected, but it also sends the isMove extra, set true here through the
	 * static isMoveMode.
	 */
	public static void moveSelected() {
		Intent intent = new Intent(activity, FileOperationActivity.class);
		ArrayList<String> filePaths = new ArrayList<String>();
		for (FileItem item : MusicAdapter.selectedItems) {
			filePaths.add(item.path);
		}
		isMoveMode = true;
		intent.putExtra("isMove", isMoveMode);
		intent.putExtra("Copy_path", filePaths);
		activity.startActivity(intent);

		unselectAll(MusicAdapter.selectedItems);
		MusicAdapter.actionMode.finish();
		adapter.notifyDataSetChanged();

	}

	public static void deleteSelected() {
		// An empty selection only shows a toast; otherwise deletion waits for confirmation in a
		// dialog.
		if (MusicAdapter.selectedItems.size() <= 0)
			Toast.makeText(activity, "请至少选择一个项目", Toast.LENGTH_SHORT).show();
		else {
			new AlertDialog.Builder(activity).setMessage(activity.getString(R.string.confirm_delete))
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
							// Walks the shared list with an explicit iterator so that matches can
							// be removed mid-walk without a ConcurrentModificationException. Each
							// match is deleted on disk and dropped from the list.
							Iterator<FileItem> iterator = allMusic.iterator();
							while (iterator.hasNext()) {
								FileItem item = iterator.next();
								if (MusicAdapter.selectedItems.contains(item)) {
									if (item == null) {
										return;
									}
									new File(item.path).delete();
									iterator.remove();
								}
							}
							MusicAdapter.actionMode.finish();
							adapter.notifyDataSetChanged();

						}
					})
					.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
							// Declining stores false under this preference key and clears the
							// selection flags and list.
							PreferenceManager.getDefaultSharedPreferences(activity).edit()
									.putBoolean("is delete from search", false).commit();
							unselectAll(MusicAdapter.selectedItems);
							adapter.notifyDataSetChanged();
						}
					}).create().show();
		}
	}

	public static void shareSelected() {
		if (MusicAdapter.selectedItems.size() <= 0) {
			Toast.makeText(activity, "请至少选择一个项目", Toast.LENGTH_SHORT).show();
		} else {
			Intent share = FileOpener.createShareIntent(MusicAdapter.selectedItems);
			// createShareIntent may return null, and then nothing is started; a missing target app
			// is only logged. The selection is cleared in both cases.
			if (share != null) {
				try {
					activity.startActivity(share);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
			unselectAll(MusicAdapter.selectedItems);
			MusicAdapter.actionMode.finish();
			adapter.notifyDataSetChanged();
		}
	}

	public static void selectAll() {

		// Cleared first so that items already selected are not added twice. Example: with 5 songs,
		// 2 of them selected, the selection ends with exactly 5 entries.
		MusicAdapter.selectedItems.clear();
		Iterator<FileItem> iterator = allMusic.iterator();
		while (iterator.hasNext()) {
			FileItem item = iterator.next();
			item.selected = true;
			MusicAdapter.selectedItems.add(item);
		}
		adapter.notifyDataSetChanged();
	}

	public static void clearSelection() {
		Iterator<FileItem> iterator = allMusic.iterator();
		while (iterator.hasNext()) {
			FileItem item = iterator.next();
			item.selected = false;
		}
		// Unlike unselectAll, this covers every loaded item and also ends the action mode.
		MusicAdapter.selectedItems.clear();
		MusicAdapter.actionMode.finish();
		adapter.notifyDataSetChanged();
	}

	public static void unselectAll(final ArrayList<FileItem> files) {
		// An empty list is left as it is; null entries are skipped but still removed by the final
		// clear.
		if (files.size() > 0) {
			Iterator<FileItem> i = files.iterator();
			while (i.hasNext()) {
				FileItem item = i.next();
				if (item != null)
					item.selected = false;
			}
			files.clear();
		}
	}

	private void setEmptyState(final boolean state) {
		final View emptyView = rootView.findViewById(R.id.empty_view);
		final View emptyImage = rootView.findViewById(R.id.f_color_0);
		final View emptyText = rootView.findViewById(R.id.no_file_txt);

		// The three empty-state views change together, and only when all three are found in the
		// inflated layout.
		if (emptyView != null && emptyImage != null && emptyText != null) {
			emptyView.setVisibility(state ? View.VISIBLE : View.GONE);
			emptyImage.setVisibility(state ? View.VISIBLE : View.GONE);
			emptyText.setVisibility(state ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FileItem item = (FileItem) parent.getAdapter().getItem(position);
		if (item != null) {
			boolean isMultiselect = false;
			// A non-empty selection means multi-select is active, so a tap toggles the item
			// instead of opening it.
			if (MusicAdapter.selectedItems.size() > 0) {
				isMultiselect = true;
			}
			if (isMultiselect) {
				// Example: with two items selected, tapping a selected one clears its flag, shows
				// the unchecked icon and leaves one item in the selection.
				item.selected = !item.selected;
				boolean selected = item.selected;

				ImageView checkIcon = (ImageView) view.findViewById(R.id.checked_btn_imageview);
				if (selected) {
					MusicAdapter.selectedItems.add(item);
					checkIcon.setBackgroundResource(R.drawable.select_checked);
				} else {
					MusicAdapter.selectedItems.remove(item);
					checkIcon.setBackgroundResource(R.drawable.select_unchecked);
				}

				// Deselecting the last item ends multi-select by finishing MusicAdapter.actionMode.
				if (MusicAdapter.selectedItems.size() == 0) {
					MusicAdapter.actionMode.finish();
				}
			} else {
				try {
					FileOpener.openFile(activity, item.path);
				} catch (ActivityNotFoundException e) {
					// 没有可打开该文件的应用时忽略
				}
			}
			// This runs after both branches, so the action mode title always shows the current
			// selection count.
			FileUtil.updateActionModeTitle(MusicAdapter.actionMode, activity,
					MusicAdapter.selectedItems.size());

			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads because files may have changed while the screen was away; the empty view is
		// recomputed from the new count.
		loadMusicFromStore();
		adapter.notifyDataSetChanged();
		setEmptyState(adapter.isEmpty());
	}

}
