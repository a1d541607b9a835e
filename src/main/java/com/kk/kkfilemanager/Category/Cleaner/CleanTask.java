/*
 * Deletes whatever the user selected in the cleaner list on a background thread, then refreshes
 * the list. doInBackground walks the groups in a fixed order. App caches (group 1) go through the
 * scanner. Temporary files (group 2) and big files (group 0) go through the collector or direct
 * deletion. Cache directories from group 4 up go through the formatter. After each step it
 * rebuilds or trims the matching child list and group size. State is shared through
 * CleanerActivity fields, including the static selectedSize, cacheSize and cleanResultName, and
 * AsyncTask runs onPreExecute, doInBackground and onPostExecute in that order.
 */
package com.kk.kkfilemanager.Category.Cleaner;

import android.os.AsyncTask;
import android.widget.Toast;

import com.kk.kkfilemanager.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class CleanTask extends AsyncTask {
    final CleanerActivity activity;

    public CleanTask(CleanerActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        boolean bigFilesChanged = true;
        // cleaning stays true until onPostExecute resets it.
        activity.cleaning = true;

        // Group 1 is cleaned only as a whole; its rows show no checkboxes in the adapter, so there
        // is no per-row branch here.
        if (activity.adapter.groupChecked[1]) {
            activity.scanner.cleanCache(CleanerActivity.cacheSize);
            activity.adapter.groupChecked[1] = false;
            CleanerActivity.cacheSize = 0;
            // Zeroing the size and emptying the rows makes the header show the no-size tip after
            // the refresh.
            activity.groupData.get(1).get("group").size = 0;
            activity.childData.get(1).clear();
        }
        if (activity.adapter.groupChecked[2]) {
            // A fully checked temp group is cleaned in one call, and its rows are then rebuilt
            // through addTempChildren rather than just cleared.
            activity.collector.cleanTempFiles();
            activity.adapter.groupChecked[2] = false;
            activity.tempChildren.clear();
            activity.addTempChildren();
            activity.childData.set(2, activity.tempChildren);
        } else {
            boolean tempDeleted = false;
            //清理需要的选中的文件
            for (int i = 0; i < activity.childData.get(2).size(); i++) {
                // The row's index i is what clean receives, so group 2's rows and the collector's
                // entries are expected to share their order.
                if (activity.childData.get(2).get(i).get("temp").isChecked()) {
                    activity.collector.clean(i);
                    tempDeleted = true;
                }
            }
            if (tempDeleted) {//如果存在已删除的临时文件，更新联动ChildData
                activity.tempChildren.clear();
                activity.addTempChildren();
                activity.childData.set(2, activity.tempChildren);
            }
        }
        if (activity.adapter.groupChecked[0]) {
            activity.adapter.groupChecked[0] = false;
            activity.collector.clean(4);
        } else {
            List<Object> deletedFiles = new ArrayList<Object>(); //用于存放已删除的文件，将这部分数据去除
            bigFilesChanged = false;
            for (int i = 0; i < activity.childData.get(0).size(); i++) {
                if (activity.childData.get(0).get(i).get("big").isChecked()) {
                    //删除文件
                    if (activity.collector.bigFiles.get(i) != null) {
                        File file = new File(activity.collector.bigFiles.get(i).getPath());
                        if (file.exists()) {
                            // Every branch overwrites cleanResultName, so it ends holding the name
                            // of the last item deleted in this run.
                            CleanerActivity.cleanResultName = file.getName();
                            file.delete();
                        }
                        deletedFiles.add(activity.collector.bigFiles.get(i));
                        bigFilesChanged = true;
                    }
                }
            }
            // Removing only after the loop keeps bigFiles aligned with the rows of group 0 while i
            // walks them; removing inside the loop would shift later entries onto the wrong rows.
            activity.collector.bigFiles.removeAll(deletedFiles);
        }
        // bigFilesChanged starts true, so the big-file group is also rebuilt when group 0 was
        // cleaned as a whole.
        if (bigFilesChanged) {//如果存在已删除的大文件，更新联动ChildData
            activity.bigChildren.clear();
            activity.addBigFileChildren();
            activity.childData.set(0, activity.bigChildren);
        }

        int cleanedGroups = 0;


        // Groups from 4 up are cleaned as cache directories. Fully checked groups are deleted
        // whole, counted in cleanedGroups and left empty, as groups 0 to 2 are.
        for (int i = 4; i < activity.adapter.groupChecked.length; i++) {
            if (activity.adapter.groupChecked[i]) {
                for (Map<String, CleanerItem> cacheGroupMap : activity.childData.get(i)) {
                    File file = new File(activity.externalRoot + cacheGroupMap.get("otherCache").getGroup().getPath());
                    if (file.exists()) {
                        activity.formatter.deleteFile(file);
                        CleanerActivity.cleanResultName = cacheGroupMap.get("otherCache").getGroup().getName();
                    }
                }
                activity.childData.get(i).clear();
                activity.groupData.get(i).get("group").size = 0;
                cleanedGroups++;
            } else {
                List<Map<String, CleanerItem>> itemToRemove = new ArrayList<Map<String, CleanerItem>>();
                for (int j = 0; j < activity.childData.get(i).size(); j++) {
                    // The size is re-read on each pass and written back below, so subtractions add
                    // up. With a 10 MB group and checked rows of 4 MB and 6 MB, it drops to 6 MB
                    // and then to 0.
                    long groupSize = activity.groupData.get(i).get("group").size;
                    if (activity.childData.get(i).get(j).get("otherCache").isChecked()) {

                        File file = new File(activity.externalRoot + activity.childData.get(i).get(j).get("otherCache").getGroup().getPath());
                        activity.formatter.deleteFile(file);
                        CleanerActivity.cleanResultName = activity.childData.get(i).get(j).get("otherCache").getGroup().getName();
                        groupSize = groupSize - activity.childData.get(i).get(j).get("otherCache").getGroup().getSize();
                        itemToRemove.add(activity.childData.get(i).get(j));
                    }
                    activity.groupData.get(i).get("group").size = groupSize;
                }
                // Rows are removed after the loop so the index j stays valid while it walks the
                // list.
                activity.childData.get(i).removeAll(itemToRemove);
            }
        }


        // The new flag array keeps one slot per group (cleaned groups stay), and every flag starts
        // false.
        activity.adapter.groupChecked = new boolean[activity.adapter.groupChecked.length];
        // selectedSize still holds the total chosen before cleaning; onPostExecute shows it in the
        // toast and only then resets it to 0.
        activity.todayCleaned = activity.todayCleaned + CleanerActivity.selectedSize;
        return null;

    }

    @Override
    protected final void onPostExecute(Object result) {
        Toast.makeText(activity.getApplicationContext(), (activity.getResources().getString(R.string.cleaner_cleaned_toast)) + activity.formatter.formatSize(CleanerActivity.selectedSize), Toast.LENGTH_SHORT).show();
        CleanerActivity.selectedSize = 0;
        activity.cleaning = false;
        // Switches the adapter from the snapshot taken in onPreExecute back to the rebuilt lists.
        activity.adapter.setChildren(activity.childData);
        activity.adapter.notifyDataSetChanged();
        // The clean button is clickable again only after the results are shown.
        activity.cleanButton.setClickable(true);
        super.onPostExecute(result);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // The list reads copies of the rows while doInBackground clears and rebuilds the lists;
        // onPostExecute gives it the rebuilt ones.
        List<List<Map<String, CleanerItem>>> shown = new ArrayList<List<Map<String, CleanerItem>>>();
        // Only the lists are copied; the row maps and their CleanerItems are the same objects the
        // task goes on to read.
        for (List<Map<String, CleanerItem>> rows : activity.childData) {
            shown.add(new ArrayList<Map<String, CleanerItem>>(rows));
        }
        activity.adapter.setChildren(shown);

    }
}
