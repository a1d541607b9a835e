/*
 * Maps files to Category values by extension and MIME type, and runs the MediaStore queries behind
 * the home tiles and the storage analysis. queryCategory builds one selection per media category,
 * filtered by a modified-since bound and sorted newest first. queryAllCategories runs it for each
 * of CANDIDATE_CATEGORY, sums sizes into categoryInfos and into per-volume arrays saved through
 * FileUtil, and returns the rewound cursors. categoryInfos is created with an entry for every
 * Category and changed in place, so holders of getCategoryInfos see updates. currentCategory, set
 * by callers, decides what getFilter lets through.
 */
package com.kk.kkfilemanager.MainPage;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.kk.kkfilemanager.KKFileManagerApplication;
import com.kk.kkfilemanager.fileops.FileUtil;
import com.kk.kkfilemanager.fileops.MimeTypeHelper;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Sorts files into categories and queries the media store for each: counts and sizes for the home
 * page and the analysis screen, recent files for the home list and the notification.
 */
public class CategoryManager {
    /**
     * The categories of the storage bars and the analysis rings, in segment order. The first six
     * are queried from the media store, in the order of queryAllCategories.
     */
    public Category[] categories = {Category.Music, Category.Video, Category.Picture, Category.Doc,
            Category.App, Category.Zip, Category.Other, Category.FreeSpace};
    /** The categories whose files the media store holds. */
    public static final Category[] CANDIDATE_CATEGORY = {Category.Music, Category.Video,
            Category.Picture, Category.Doc, Category.App, Category.Zip};

    /**
     * queryAllCategories reads _data at index 1 and _size at index 2, so reordering these columns
     * breaks its size sums.
     */
    private static final String[] PROJECTION = {MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DATE_MODIFIED};
    /**
     * Shared by categoryOf and buildMimeSelection, so the in-memory test and the SQL query agree
     * on what counts as a document.
     */
    private static final String[] DOC_MIME_TYPES = {"text/plain", "text/html", "text/xml",
            "application/pdf", "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation"};
    /**
     * queryCategory has its own LIKE patterns for these, so a new archive extension has to be
     * added in both places.
     */
    private static final String[] ZIP_EXTENSIONS = {"zip", "rar", "7z"};

    /**
     * Used for the content resolver and for saving the per-volume size arrays.
     */
    private final Context context;
    /**
     * Null means no category is selected; getFilter then lists everything.
     */
    private Category currentCategory;
    /**
     * One entry per Category from construction on, so the get in setCategoryInfo never returns
     * null.
     */
    private final Map<Category, CategoryInfo> categoryInfos = new HashMap<>();

    public CategoryManager(Context context) {
        this.context = context;
        // Covers every enum value, not just the categories array, including Favorite, FTP and the
        // other feature entries.
        for (Category category : Category.values()) {
            categoryInfos.put(category, new CategoryInfo());
        }
    }

    public Category getCurrentCategory() {
        return currentCategory;
    }

    public void setCurrentCategory(Category category) {
        currentCategory = category;
    }

    public Map<Category, CategoryInfo> getCategoryInfos() {
        return categoryInfos;
    }

    /**
     * Changes the existing CategoryInfo object instead of replacing it, so maps returned earlier
     * by getCategoryInfos show the new values.
     */
    public void setCategoryInfo(Category category, long count, long size) {
        CategoryInfo info = categoryInfos.get(category);
        info.count = count;
        info.size = size;
    }

    /**
     * Same effect as setCategoryInfo.
     */
    public void updateStats(Category category, long count, long size) {
        setCategoryInfo(category, count, size);
    }

    /** The category a file belongs to by its extension; Other when it has none of them. */
    public static Category categoryOf(String path) {
        // Lowercased with Locale.US to avoid locale-specific case rules, so "a.ZIP" gives "zip"
        // and becomes Zip. Zip and apk are tested before any MIME lookup.
        String ext = FileUtil.getFileExtension(path).toLowerCase(Locale.US);
        for (String zip : ZIP_EXTENSIONS) {
            if (zip.equals(ext)) return Category.Zip;
        }
        if ("apk".equals(ext)) return Category.App;
        String mime = MimeTypeHelper.getMimeType(ext);
        // With no MIME type known for the extension, the file counts as Other.
        if (mime == null) return Category.Other;
        if (mime.startsWith("audio/")) return Category.Music;
        if (mime.startsWith("video/")) return Category.Video;
        if (mime.startsWith("image/")) return Category.Picture;
        for (String doc : DOC_MIME_TYPES) {
            if (doc.equals(mime)) return Category.Doc;
        }
        return Category.Other;
    }

    /**
     * Lists folders and the files of the current category; with no current category (the
     * browser's case) it is null and everything is listed.
     */
    public FilenameFilter getFilter() {
        // Copied into a final local, so a filter keeps the category current when it was built; a
        // later setCurrentCategory does not change it.
        final Category category = currentCategory;
        // Non-media categories such as Favorite or Large also get null and list everything.
        if (category == null || !isMediaCategory(category)) {
            return null;
        }
        return new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Directories always pass so the user can still walk into subfolders; files are
                // judged by name alone.
                return new File(dir, name).isDirectory() || categoryOf(name) == category;
            }
        };
    }

    private static boolean isMediaCategory(Category category) {
        for (Category c : CANDIDATE_CATEGORY) {
            if (c == category) return true;
        }
        return false;
    }

    /**
     * The media-store selection of documents outside the given folders. The values are written
     * into the string because its callers pass no selection arguments.
     */
    public static String buildMimeSelection(Iterator<String> excludedPaths) {
        // The result has the form (mime_type='text/plain' OR ... ) followed by one AND _data NOT
        // LIKE 'prefix%' per excluded path. sqlEscapeString quotes each value and doubles any
        // quote inside it.
        StringBuilder selection = new StringBuilder("(");
        for (int i = 0; i < DOC_MIME_TYPES.length; i++) {
            if (i > 0) selection.append(" OR ");
            selection.append(MediaStore.Files.FileColumns.MIME_TYPE).append("=")
                    .append(DatabaseUtils.sqlEscapeString(DOC_MIME_TYPES[i]));
        }
        selection.append(")");
        // A null iterator adds no exclusions.
        while (excludedPaths != null && excludedPaths.hasNext()) {
            selection.append(" AND ").append(MediaStore.Files.FileColumns.DATA).append(" NOT LIKE ")
                    .append(DatabaseUtils.sqlEscapeString(excludedPaths.next() + "%"));
        }
        return selection.toString();
    }

    /**
     * One cursor per media category in the order of categories, each on its first row, with the
     * columns _id, _data, _size, date_modified. The size of each category per volume is stored
     * for the analysis screen ("sizeEM" primary storage, "sizeSD" card).
     */
    public Cursor[] queryAllCategories() {
        // All three arrays are indexed by position in CANDIDATE_CATEGORY.
        Cursor[] cursors = new Cursor[CANDIDATE_CATEGORY.length];
        long[] internalSizes = new long[CANDIDATE_CATEGORY.length];
        long[] externalSizes = new long[CANDIDATE_CATEGORY.length];
        // With no card every file counts toward the internal sizes.
        String external = KKFileManagerApplication.externalStorage == null ? null
                : KKFileManagerApplication.externalStorage.path;
        for (int i = 0; i < CANDIDATE_CATEGORY.length; i++) {
            // A bound of 0 takes every file whose date_modified is above 0.
            cursors[i] = queryCategory(CANDIDATE_CATEGORY[i], 0);
            long total = 0;
            while (cursors[i] != null && cursors[i].moveToNext()) {
                String path = cursors[i].getString(1);
                // A plain prefix test: any path starting with the card's path counts as the
                // card's.
                if (external != null && path != null && path.startsWith(external)) {
                    externalSizes[i] += cursors[i].getLong(2);
                } else {
                    internalSizes[i] += cursors[i].getLong(2);
                }
                total += cursors[i].getLong(2);
            }
            // A null cursor leaves that category's size as it was, and its array slot stays null
            // for the caller. Only size is written here; count is left unchanged.
            if (cursors[i] != null) {
                categoryInfos.get(CANDIDATE_CATEGORY[i]).size = total;
                // The summing loop left the cursor past its last row; moveToFirst rewinds it and
                // returns false on an empty cursor.
                cursors[i].moveToFirst();
            }
        }
        // Saved even when some queries failed; those slots stay 0.
        FileUtil.saveLongArray(context, internalSizes, "sizeEM");
        FileUtil.saveLongArray(context, externalSizes, "sizeSD");
        return cursors;
    }

    /**
     * The files of a category modified after sinceSeconds (seconds since the epoch), newest first,
     * with the columns _id, _data, _size, date_modified.
     */
    public Cursor queryCategory(Category category, long sinceSeconds) {
        // Doc writes its values into the selection and has no placeholders, so its args are empty
        // and sinceSeconds fills the only ?. For Zip the final arguments are {"%.zip", "%.rar",
        // "%.7z", sinceSeconds}.
        String selection;
        String[] args;
        switch (category) {
            case Music:
                selection = MediaStore.Files.FileColumns.MIME_TYPE + " LIKE ?";
                args = new String[]{"audio/%"};
                break;
            case Video:
                selection = MediaStore.Files.FileColumns.MIME_TYPE + " LIKE ?";
                args = new String[]{"video/%"};
                break;
            case Picture:
                selection = MediaStore.Files.FileColumns.MIME_TYPE + " LIKE ?";
                args = new String[]{"image/%"};
                break;
            case Doc:
                selection = buildMimeSelection(FileUtil.excludedPaths.iterator());
                args = new String[0];
                break;
            case App:
                selection = MediaStore.Files.FileColumns.DATA + " LIKE ?";
                args = new String[]{"%.apk"};
                break;
            case Zip:
                selection = "(" + MediaStore.Files.FileColumns.DATA + " LIKE ? OR "
                        + MediaStore.Files.FileColumns.DATA + " LIKE ? OR "
                        + MediaStore.Files.FileColumns.DATA + " LIKE ?)";
                args = new String[]{"%.zip", "%.rar", "%.7z"};
                break;
            // Categories with no media-store query get null; callers must check for it.
            default:
                return null;
        }
        String[] allArgs = new String[args.length + 1];
        System.arraycopy(args, 0, allArgs, 0, args.length);
        allArgs[args.length] = String.valueOf(sinceSeconds);
        Uri uri = MediaStore.Files.getContentUri("external");
        // SQLite's LIKE ignores ASCII case by default, so "%.apk" also matches ".APK".
        // date_modified is compared in seconds.
        return context.getContentResolver().query(uri, PROJECTION,
                "(" + selection + ") AND " + MediaStore.Files.FileColumns.DATE_MODIFIED + " > ?",
                allArgs, MediaStore.Files.FileColumns.DATE_MODIFIED + " desc");
    }
}
