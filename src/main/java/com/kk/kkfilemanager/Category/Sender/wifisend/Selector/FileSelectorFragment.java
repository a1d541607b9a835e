package com.kk.kkfilemanager.Category.Sender.wifisend.Selector;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.system.Os;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.kk.kkfilemanager.KKFileManagerApplication;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.MainPage.CategoryManager;
import com.kk.kkfilemanager.FileIconProvider;
import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.FileSorter;
import com.kk.kkfilemanager.SettingsHolder;
import com.kk.kkfilemanager.StorageVolume;
import com.kk.kkfilemanager.Category.Sender.wifisend.WorkaroundFragment;
import com.kk.kkfilemanager.Category.Sender.wifisend.callback.Resettable;
import com.kk.kkfilemanager.Category.Sender.wifisend.callback.SelectionProvider;
import com.kk.kkfilemanager.Category.Sender.wifisend.entity.SendTask;
import com.kk.kkfilemanager.Category.Sender.wifisend.model.FileType;
import com.kk.kkfilemanager.Category.Sender.wifisend.model.TransferState;
import com.kk.kkfilemanager.Category.Sender.wifisend.util.FileIcons;
import com.kk.kkfilemanager.Category.Sender.transfer.ByteRange;
import com.kk.kkfilemanager.Category.Sender.transfer.FileNames;
import com.kk.kkfilemanager.fileops.FileUtil;
import com.kk.kkfilemanager.fileops.PreferenceHelper;
import com.kk.kkfilemanager.fileops.ShellUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class FileSelectorFragment extends WorkaroundFragment implements
		AdapterView.OnItemClickListener, Resettable, SelectionProvider {

	private ListView fileList;
	View emptyLayout;
	private View listLayout;

	String currentPath = "";
	String homePath;
	String rootPath;

	private ArrayList<FileItem> fileItems = new ArrayList<FileItem>();
	private CategoryManager fileFilter;
	private FileIconProvider iconProvider;
	private FileBrowserAdapter adapter;
	private HashSet<String> selectedPaths = new HashSet<String>();
	private Activity hostActivity;
	private View contentView;

	private View homeButton;
	private View sdcardButton;
	View headerBar;
	private TextView pathText;
	View pathBar;
	private ImageView sdcardIcon;
	private View breadcrumbButton;
	private ImageView upButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		hostActivity = getActivity();

		contentView = inflater.inflate(R.layout.fragment_file_selector_new,
				container, false);
		emptyLayout = contentView.findViewById(R.id.empty_layout);

		listLayout = contentView.findViewById(R.id.list_layout);

		homeButton = contentView.findViewById(R.id.home_button);
		sdcardButton = contentView.findViewById(R.id.sdcard_button);

		headerBar = contentView.findViewById(R.id.header_bar);
		pathText = (TextView) contentView.findViewById(R.id.path_text);
		pathBar = contentView.findViewById(R.id.path_bar);
		sdcardIcon = (ImageView) contentView.findViewById(R.id.sdcard_icon);
		upButton = (ImageView) contentView.findViewById(R.id.up_button);
		breadcrumbButton = contentView.findViewById(R.id.breadcrumb_button);

		fileList = (ListView) contentView.findViewById(R.id.list_view);

		View header = inflater.inflate(
				R.layout.file_selector_list_header_new, fileList, false);

		fileList.addHeaderView(header);
		fileList.setOnItemClickListener(this);
		// Hides the header bar while the list content moves up and shows it again when it moves down
		fileList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			private int lastFirstVisibleItem = 0;
			private int lastTop = 0;
			private boolean scrolled;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				View v = view.getChildAt(0);
				int top = (v == null) ? 0 : v.getTop();

				boolean isScrollUp;
				boolean actived;
				if (lastFirstVisibleItem == firstVisibleItem) {
					final int pixelsScrolled = lastTop - top;
					isScrollUp = top < lastTop;
					actived = Math.abs(pixelsScrolled) > 1;
				} else {
					isScrollUp = firstVisibleItem > lastFirstVisibleItem;
					actived = true;
				}

				if (actived && scrolled) {
					headerBar.setVisibility(isScrollUp ? View.GONE
							: View.VISIBLE);
				}

				lastFirstVisibleItem = firstVisibleItem;
				lastTop = top;
				scrolled = true;
			}

		});
		

		final List<StorageVolume> storageVolumes = StorageVolume.getStorageVolumes(hostActivity);
		homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (storageVolumes.size() > 0 && KKFileManagerApplication.internalStorage != null) {
					currentPath = KKFileManagerApplication.internalStorage.path;
					homePath = KKFileManagerApplication.internalStorage.path;
				}
				setEmptyVisible(false);
				loadDirectory(currentPath);
			}
		});
		if (KKFileManagerApplication.externalStorage != null) {
			sdcardButton.setVisibility(View.VISIBLE);
			sdcardButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					currentPath = KKFileManagerApplication.externalStorage.path;
					homePath = KKFileManagerApplication.externalStorage.path;
					setEmptyVisible(false);
					loadDirectory(currentPath);
				}
			});
		}

		breadcrumbButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final LinearLayout bar = (LinearLayout) pathBar.findViewById(R.id.path_items);
				bar.removeAllViews();
				int start = 0;
				int padding = 0;
				int paddingDiff = 20;
				boolean lineStart = true;
				String path = currentPath;
				while (start != -1) {
					if (path.equals("/")) {
						break;
					}
					final int end = path.indexOf("/", start);
					if (end == -1) {
						break;
					}
					final LayoutInflater inflater = LayoutInflater.from(getActivity());
					final View item = inflater.inflate(R.layout.path_bar_item_new, null);
					final View itemBase = item.findViewById(R.id.item_base);
					itemBase.setPadding(padding, 0, 0, 0);
					padding += paddingDiff;
					final ImageView itemIcon = (ImageView) item.findViewById(R.id.item_icon);
					itemIcon.setImageResource(lineStart ? R.drawable.path_item_first_icon: R.drawable.path_item_second_icon);
					final TextView itemText = (TextView) item.findViewById(R.id.item_text);
					String text = path.substring(start, end);
					itemText.setText(text.isEmpty() ? "/" : text);
					
					bar.addView(item);
					lineStart = false;
					start = end + 1;
				}
			}
		});
		upButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (currentPath != null && !currentPath.equals(homePath)
						&& !currentPath.equals(rootPath)) {

					currentPath = new File(currentPath).getParent();
					loadDirectory(currentPath);
				} else if (emptyLayout != null) {
					final boolean isShown = emptyLayout.isShown();
					if (!isShown) {
						setEmptyVisible(true);
					}
				}
			}
		});

		fileFilter = new CategoryManager(hostActivity);

		iconProvider = new FileIconProvider(hostActivity);

		adapter = new FileBrowserAdapter(hostActivity, R.layout.file_selector_item_new,
				fileItems, iconProvider, selectedPaths);

		fileList.setAdapter(adapter);

		return contentView;
	}

	private boolean loadDirectory(String path) {
		currentPath = path;
		pathText.setText(path);

		if (path == null) {
			return false;
		}

		File currentPathFile = new File(path);

		if (!currentPathFile.exists()) {
			return false;
		}
		if (!currentPathFile.isDirectory()) {
			return false;
		}
		String ownMode = null;
		if (!currentPathFile.canRead() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Opened only while it is listed: the folder's own mode is put back below.
			try {
				ownMode = Integer.toOctalString(Os.stat(path).st_mode & 07777);
				ShellUtils.runChmodAsRoot("775", path);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		final ArrayList<FileItem> list = fileItems;
		list.clear();

		File[] files = currentPathFile.listFiles(fileFilter.getFilter());
		if (files == null) {
			files = new File[0];
		}

		for (File file : files) {
			String absolutePath = file.getAbsolutePath();
			if (FileUtil.isNotSecureDir(absolutePath)&& FileUtil.isVisiblePath(absolutePath)) {
				FileItem fileItem = FileUtil.getFileInfoWithChildCount(file,
						fileFilter.getFilter(),
						SettingsHolder.getInstance().isShowHiddenFiles());

				list.add(fileItem);
			}
		}

		FileSorter fileSorter = new FileSorter();
		String sortMethod = PreferenceHelper.getString(hostActivity, "SortMethod", null);
		if (sortMethod == null) {
			Collections.sort(fileItems, fileSorter.getDefaultComparator());
		} else {
			Collections.sort(fileItems, fileSorter.getComparator(sortMethod));
		}

		if (!currentPathFile.canRead()) {
			boolean chmodRst = ownMode != null && ShellUtils.runChmodAsRoot("775", path);
			if (chmodRst == false) {
				updateEmptyState(fileItems.size() == 0, false);
			} else {
				updateEmptyState(fileItems.size() == 0, true);
			}
		} else {
			updateEmptyState(fileItems.size() == 0, currentPathFile.canRead());
		}
		if (ownMode != null) {
			ShellUtils.runChmodAsRoot(ownMode, path);
		}
		adapter.notifyDataSetChanged();
		return true;
	}

	private void updateEmptyState(boolean necessary, boolean isEnable) {
		View iconView = contentView.findViewById(R.id.empty_icon);
		View pgView = contentView.findViewById(R.id.progress_bar);
		View titleView = contentView.findViewById(R.id.empty_title);
		View msgView = contentView.findViewById(R.id.empty_message);
		if (iconView != null && titleView != null && msgView != null) {

			iconView.setVisibility(necessary ? View.VISIBLE : View.GONE);
			titleView.setVisibility(necessary ? View.VISIBLE : View.GONE);
			msgView.setVisibility(necessary ? View.VISIBLE : View.GONE);
			if (pgView != null) {
				pgView.setVisibility(!isEnable? View.VISIBLE : View.GONE);
				titleView.setVisibility(necessary && isEnable ? View.VISIBLE : View.GONE);
				msgView.setVisibility(necessary && isEnable ? View.VISIBLE : View.GONE);
			}
		}
	}

	private void setEmptyVisible(boolean visible) {
		emptyLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		listLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
	}

	@Override
	public final void clearSelection() {
		selectedPaths.clear();

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public final Collection<SendTask> getSelectedItems() {
		List<SendTask> list = new LinkedList<SendTask>();

		for (String selectedPath : selectedPaths) {

			SendTask sendItem = new SendTask();
			sendItem.setFileDesc(FileNames.getFileName(selectedPath));
			sendItem.setTransfer(ByteRange.fromFile(selectedPath));
			sendItem.setProgress(0.0f);
			sendItem.setStatus(TransferState.SendingBegin);

			String extension = FileIcons.getExtension(selectedPath);
			FileType mediaType = FileType.fromExtension(extension);
			sendItem.setFileType(mediaType);

			sendItem.setFileName(selectedPath);

			list.add(sendItem);
		}

		return list;
	}

	private boolean firstSelection = true;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position == 0) {
			return;
		}

		FileItem fileItem = adapter.getItem(position - 1);

		if (fileItem.isDirectory) {
				loadDirectory(fileItem.path);
		} else {


			FileBrowserViewHolder holder = (FileBrowserViewHolder) view.getTag();
			if (holder.checkMark.getVisibility() == View.VISIBLE) {
				holder.checkMark.setVisibility(View.GONE);
				SelectorChangedReceiver.broadcastIncrease(false);

				selectedPaths.remove(holder.path);
			} else {
				holder.checkMark.setVisibility(View.VISIBLE);
				SelectorChangedReceiver.broadcastIncrease(true);

				selectedPaths.add(holder.path);
			}

			if (firstSelection) {

					com.d.a.b.a(getActivity(),"select_file_transfer_para", "file");
					firstSelection = false;
			}
		}
	}

	public final boolean goBack() {
		// An empty path means no storage was chosen yet: nothing to go up from.
		if (currentPath != null && !currentPath.isEmpty() && !currentPath.equals(homePath)
			&& !currentPath.equals(rootPath)) {
			currentPath = new File(currentPath).getParent();
			loadDirectory(currentPath);
		} else {
			if (emptyLayout != null && !emptyLayout.isShown()) {
				setEmptyVisible(true);
			} else {
				return false;
			}
		}
		return true;
	}
}
