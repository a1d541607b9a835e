/*
 * Sorts a list of FileItem in place by name, size or date, then tells the adapter to redraw. Each
 * method is given the same list the adapter displays, so the sort reorders what the adapter shows,
 * and notifyDataSetChanged must come after the sort for the new order to appear.
 */
package com.kk.kkfilemanager.fileops;

import android.widget.ArrayAdapter;

import com.kk.kkfilemanager.FileItem;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public final class FileSorter {
    public static void sortByName(ArrayList<FileItem> fileNames, ArrayAdapter<FileItem> adapter) {
        Collections.sort(fileNames, new Comparator<FileItem>() {
            // Collator uses the default locale, so names compare by language rules rather than by
            // raw character codes.
            private final Collator collator = Collator.getInstance();
            public int compare(FileItem object1, FileItem object2) {
                return collator.compare(object1.name, object2.name);
            }
        });
        adapter.notifyDataSetChanged();
    }

    public static void sortBySize(ArrayList<FileItem> fileNames, ArrayAdapter<FileItem> adapter) {
        Collections.sort(fileNames, new Comparator<FileItem>() {
            public int compare(FileItem object1, FileItem object2) {
                // Largest first: returning 1 when object2 is bigger places object2 ahead of
                // object1.
                if (object2.size > object1.size) return 1;
                if (object2.size < object1.size) return -1;
                return 0;
            }
        });
        adapter.notifyDataSetChanged();
    }

    public static void sortByDate(ArrayList<FileItem> fileNames, ArrayAdapter<FileItem> adapter) {
        Collections.sort(fileNames, new Comparator<FileItem>() {
            public int compare(FileItem object1, FileItem object2) {
                // Newest first, compared in whole seconds: lastModified is divided by 1000 and
                // cast to int, so 5,999 ms and 5,001 ms both become 5 and tie.
                return Integer.valueOf(Long.valueOf(object2.lastModified/1000).intValue())
                        .compareTo(Integer.valueOf(Long.valueOf(object1.lastModified/1000).intValue()));
            }
        });
        adapter.notifyDataSetChanged();
    }
}
