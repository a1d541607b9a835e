/*
 * Image picker that works in two steps: a grid of folders that hold images, then a grid of the
 * images in the folder the user taps. The first onCreateView asks MediaStore for external images
 * larger than zero bytes of type JPEG, GIF, PNG or BMP, newest first, and groups them by parent
 * folder into folders. Tapping a folder runs the same query again and keeps only files that sit
 * directly in that folder. Tapping an image toggles its check mark and its path in selectedPaths;
 * getSelectedItems turns that set into send tasks and clearSelection empties it. showFolders
 * switches from the image grid back to the folder grid.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.Selector;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.Category.Sender.transfer.ByteRange;
import com.kk.kkfilemanager.Category.Sender.transfer.FileNames;
import com.kk.kkfilemanager.Category.Sender.wifisend.WorkaroundFragment;
import com.kk.kkfilemanager.Category.Sender.wifisend.callback.Resettable;
import com.kk.kkfilemanager.Category.Sender.wifisend.callback.SelectionProvider;
import com.kk.kkfilemanager.Category.Sender.wifisend.entity.SendTask;
import com.kk.kkfilemanager.Category.Sender.wifisend.model.FileType;
import com.kk.kkfilemanager.Category.Sender.wifisend.model.TransferState;
import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.fileops.FileUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;

public class ImageSelectorFragment extends WorkaroundFragment implements
        AdapterView.OnItemClickListener, Resettable, SelectionProvider {
    /**
     * Passed to Picasso's pauseTag and resumeTag by the scroll listeners of both grids.
     */
    public static String TAG = "ImageSelector";

    GridView folderGrid;
    GridView imageGrid;

    Context context;

    /**
     * Paths of every checked image across all folders. Tapping a different folder does not clear
     * it, and each new image adapter is given this same set.
     */
    HashSet<String> selectedPaths = new HashSet<String>();

    SelectableFileAdapter imageAdapter;

    private View rootView = null;
    private ImageFolderAdapter folderAdapter;
    /**
     * Filled once by the first onCreateView; each entry's childCount and cover are set during that
     * scan.
     */
    ArrayList<FileItem> folders = new ArrayList<FileItem>();
    ArrayList<FileItem> images = new ArrayList<FileItem>();
    FileItem selectedFolder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is built once per fragment instance. On later calls the cached view is detached
        // from its old parent, since a view may have only one parent, and the MediaStore scan is
        // not repeated.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.activity_image_selector,
                    container, false);
            context = getActivity();
            folderGrid = (GridView) rootView.findViewById(R.id.content_folders);
            imageGrid = (GridView) rootView.findViewById(R.id.content_images);
            imageGrid.setOnItemClickListener(this);

            folderAdapter = new ImageFolderAdapter(
                    context, R.layout.file_item, folders);
            folderGrid.setAdapter(folderAdapter);
            folderGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectedFolder = folders.get(position);
                    if (selectedFolder != null) {
                        String targetPath = selectedFolder.path;
                        // A new list is made for each tap, so the adapter built below holds only
                        // this folder's images.
                        images = new ArrayList<FileItem>();
                        Uri uri = MediaStore.Images.Media.getContentUri("external");
                        String[] projection = new String[] {
                                MediaStore.Images.Media.DATA,
                                MediaStore.Images.Media.DISPLAY_NAME,
                                MediaStore.Images.Media.DATE_MODIFIED,
                                MediaStore.Images.Media.MIME_TYPE,
                                MediaStore.Images.Media.SIZE,
                                MediaStore.Images.Media._ID,
                        };
                        // The selection keeps rows with a size above zero whose MIME type is one
                        // of the four bound values; date_modified desc puts the newest images
                        // first.
                        Cursor c = context.getContentResolver().query(uri, projection,
                                projection[4] + ">0 AND (" +
                                        projection[3]  + "=? OR " +
                                        projection[3] + "=? OR " +
                                        projection[3] + "=? OR " +
                                        projection[3] + "=?)",
                                new String[] {"image/jpeg", "image/gif", "image/png", "image/bmp"}, "date_modified desc");
                        if (c != null) {
                            if (c.getCount() > 0) {
                                c.moveToFirst();
                                do {
                                    String path = c.getString(c.getColumnIndex(projection[0]));
                                    // A row with no path is skipped, as the folder scan skips it.
                                    if (path == null) continue;
                                    File file = new File(path);
                                    String parentPath = file.getParent();
                                    // This is an exact match on the parent directory, so images in
                                    // subfolders of the tapped folder are not shown.
                                    if (targetPath.equals(parentPath)) {
                                        images.add(FileUtil.getFileInfo(path));
                                    }
                                } while (c.moveToNext());
                            }
                            c.close();
                        }
                    }

                    // Rebuilt on each folder tap and handed the shared selectedPaths rather than a
                    // new set.
                    imageAdapter = new SelectableFileAdapter(context, images, selectedPaths);
                    imageGrid.setAdapter(imageAdapter);
                    // Swaps which grid is visible; showFolders reverses this.
                    imageGrid.setVisibility(View.VISIBLE);
                    folderGrid.setVisibility(View.GONE);
                }
            });
            folderGrid.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Pauses Picasso requests tagged TAG during a fling and resumes them in any
                    // other scroll state, so loading waits until the fling ends.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                        Picasso.with(view.getContext()).pauseTag(TAG);
                    } else {
                        Picasso.with(view.getContext()).resumeTag(TAG);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {

                }
            });
            imageGrid.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                        Picasso.with(view.getContext()).pauseTag(TAG);
                    } else {
                        Picasso.with(view.getContext()).resumeTag(TAG);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {

                }
            });
            Uri uri = MediaStore.Images.Media.getContentUri("external");
            String[] projection = new String[] {
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.DATE_MODIFIED,
                    MediaStore.Images.Media.MIME_TYPE,
                    MediaStore.Images.Media.SIZE,
                    MediaStore.Images.Media._ID,
            };
            Cursor c = getActivity().getContentResolver().query(uri, projection,
                    projection[4] + ">0 AND (" +
                            projection[3]  + "=? OR " +
                            projection[3] + "=? OR " +
                            projection[3] + "=? OR " +
                            projection[3] + "=?)",
                    new String[] {"image/jpeg", "image/gif", "image/png", "image/bmp"}, "date_modified desc");
            folders.clear();
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    // Group images by their folder; the first image found becomes the folder's cover
                    do {
                        String path = c.getString(c.getColumnIndex(projection[0]));
                        if (path != null && path.length() != 0) {
                            File file = new File(path);
                            String parent = file.getParent();
                            // Because rows arrive newest first, the cover is the folder's most
                            // recently modified image. For example, three matching images in one
                            // folder end with childCount 3 and the newest of them as cover.
                            FileItem folder = findFolder(parent);
                            if (folder == null) {
                                folder = FileUtil.getFileInfo(parent);
                                // If getFileInfo returns null for the parent, this image is
                                // dropped, and the next image in the same folder tries again
                                // because findFolder still finds nothing.
                                if (folder != null) {
                                    FileItem cover = FileUtil.getFileInfo(path);
                                    folder.cover = cover;
                                    folders.add(folder);
                                    folder.childCount = 1;
                                }
                            } else {
                                folder.childCount++;
                            }
                        }
                    } while (c.moveToNext());
                    c.close();
                    folderAdapter.setItems(folders);
                } else {
                    c.close();
                }
            }
            folderGrid.setAdapter(folderAdapter);
        }
        return rootView;
    }

    /**
     * Returns true only when the folder grid was hidden and is now shown again. Returns false when
     * it is already shown or was never created.
     */
    public boolean showFolders() {
        if (folderGrid != null && !folderGrid.isShown()) {
            folderGrid.setVisibility(View.VISIBLE);
            imageGrid.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Linear search by exact path; TextUtils.equals treats two nulls as equal. The scan calls this
     * once per row, so its cost grows with rows times folders.
     */
    private FileItem findFolder(String path) {
        if (folders != null) {
            for (FileItem folder : folders) {
                if (folder != null && TextUtils.equals(folder.path, path)) {
                    return folder;
                }
            }
        }
        return null;
    }

    /**
     * Cleared by the first image tap in this fragment instance, so the call guarded by it runs
     * once.
     */
    private boolean firstSelection = true;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked row's tag must be a SelectableFileViewHolder. The visible check mark, not
        // selectedPaths, decides whether this tap selects or deselects.
        SelectableFileViewHolder holder = (SelectableFileViewHolder) view.getTag();

        if (holder.checkMark.getVisibility() == View.VISIBLE) {
            holder.checkMark.setVisibility(View.GONE);
            selectedPaths.remove(holder.path);
            // Each toggle reports one step through SelectorChangedReceiver: false for a removal,
            // true for an addition.
            SelectorChangedReceiver.broadcastIncrease(false);
        } else {
            holder.checkMark.setVisibility(View.VISIBLE);
            selectedPaths.add(holder.path);
            SelectorChangedReceiver.broadcastIncrease(true);
        }

        if (firstSelection) {
            com.d.a.b.a(getActivity(), "select_file_transfer_para", "image");
            firstSelection = false;
        }
    }


    @Override
    public Collection<SendTask> getSelectedItems() {
        // Builds one task per selected path, typed as image, starting in SendingBegin at zero
        // progress with the file name as its description. The order follows the HashSet, not the
        // order of taps, and an empty selection gives an empty list.
        Collection<SendTask> tasks = new LinkedList<SendTask>();

        for (String path : selectedPaths) {
            SendTask task = new SendTask();
            task.setFileType(FileType.image);
            task.setFileName(path);
            task.setTransfer(ByteRange.fromFile(path));

            task.setStatus(TransferState.SendingBegin);
            task.setFileDesc(FileNames.getFileName(path));
            task.setProgress(0.0f);
            tasks.add(task);
        }
        return tasks;
    }

    @Override
    public void clearSelection() {

        // Only the set is cleared here; notifyDataSetChanged then asks the current image grid to
        // redraw its rows.
        selectedPaths.clear();
        if (imageAdapter != null) {
            imageAdapter.notifyDataSetChanged();
        }
    }

}
