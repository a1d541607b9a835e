package com.kk.kkfilemanager;

import com.kk.kkfilemanager.fileops.FileUtil;

import java.text.Collator;
import java.util.Comparator;

/**
 * Comparators for the file lists. Folders always come before files; within each group the items
 * are ordered by name, size (largest first), date (newest first) or type (extension, then name).
 */
public class FileSorter {
    private SortOrder sortOrder = SortOrder.name;

    public SortOrder getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(SortOrder sortOrder) {
        this.sortOrder = sortOrder;
    }

    public Comparator<FileItem> getComparator() {
        return getComparator(sortOrder);
    }

    public Comparator<FileItem> getDefaultComparator() {
        return getComparator(SortOrder.name);
    }

    /** The comparator for a stored "SortMethod" value; null or an unknown value sorts by name. */
    public Comparator<FileItem> getComparator(String sortMethod) {
        SortOrder order = SortOrder.name;
        for (SortOrder o : SortOrder.values()) {
            if (o.toString().equals(sortMethod)) order = o;
        }
        return getComparator(order);
    }

    private static Comparator<FileItem> getComparator(final SortOrder order) {
        final Collator collator = Collator.getInstance();
        return new Comparator<FileItem>() {
            @Override
            public int compare(FileItem a, FileItem b) {
                if (a.isDirectory != b.isDirectory) {
                    return a.isDirectory ? -1 : 1;
                }
                int result = 0;
                switch (order) {
                    case size:
                        result = Long.compare(b.size, a.size);
                        break;
                    case date:
                        result = Long.compare(b.lastModified, a.lastModified);
                        break;
                    case type:
                        result = collator.compare(FileUtil.getFileExtension(a.name), FileUtil.getFileExtension(b.name));
                        break;
                    default:
                        break;
                }
                return result != 0 ? result : collator.compare(a.name, b.name);
            }
        };
    }
}
