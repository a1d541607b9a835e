/*
 * Picks the icon shown for a file in an ImageView. The constructor maps extensions to drawable
 * resources, and CategoryManager's category for the path decides the route. App files queue an
 * icon load through IconLoader, pictures and videos go to Glide with a placeholder, and everything
 * else gets the static icon for its extension. The provider is IconLoader's listener, so
 * onIconLoaded runs once a queued icon has been applied to its view.
 */
package com.kk.kkfilemanager;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kk.kkfilemanager.MainPage.Category;
import com.kk.kkfilemanager.MainPage.CategoryManager;
import com.kk.kkfilemanager.fileops.FileUtil;

import java.io.File;
import java.util.HashMap;

public final class FileIconProvider implements IconLoadListener {
    /**
     * Static, so every provider shares it: it maps a view to the view that onIconLoaded makes
     * visible once the icon arrives.
     */
    private static HashMap<ImageView, ImageView> pendingViews = new HashMap<ImageView, ImageView>();
    private HashMap<String, Integer> extensionIcons = new HashMap<String, Integer>();
    private IconLoader iconLoader;
    private Context context;

    public FileIconProvider(Context context) {
        registerExtensions(new String[]{"mp3"}, R.drawable.file_icon_audio);
        registerExtensions(new String[]{"txt", "log", "xml", "ini", "lrc"}, R.drawable.file_icon_txt);
        registerExtensions(new String[]{"doc", "docx"}, R.drawable.file_icon_doc);
        registerExtensions(new String[]{"ppt", "pptx"}, R.drawable.file_icon_ppt);
        registerExtensions(new String[]{"xls", "xlsx"}, R.drawable.file_icon_xls);
        registerExtensions(new String[]{"pdf"}, R.drawable.file_icon_pdf);
        registerExtensions(new String[]{"zip"}, R.drawable.file_icon_zip);
        registerExtensions(new String[]{"mtz"}, R.drawable.file_icon_theme);
        registerExtensions(new String[]{"rar", "7z"}, R.drawable.file_icon_rar);
        iconLoader = new IconLoader(context, this);
        this.context = context;
    }

    /**
     * Keys are lowercased here and in getIconResId, so matching ignores case.
     */
    private void registerExtensions(String[] extensions, int iconId) {
       for (String extension:extensions) {
           extensionIcons.put(extension.toLowerCase(), iconId);
       }
    }

    /**
     * For example "DOCX" becomes "docx" and yields file_icon_doc, while an unregistered extension
     * such as "apk" falls back to file_icon_default.
     */
    public final int getIconResId(String extension) {
        Integer iconId = extensionIcons.get(extension.toLowerCase());
        return iconId != null ? iconId.intValue() : R.drawable.file_icon_default;
    }

    public final void setFileIcon(FileItem fileItem, ImageView imageView) {
        boolean success = true;
        String filePath = fileItem.path;
        long id = fileItem.id;
        String extension = FileUtil.getFileExtension(filePath);
        Category category = CategoryManager.categoryOf(filePath);
        int defaultIconId = getIconResId(extension);
        switch (category) {
            case App:
                // True means a cached icon was applied or the entry is known empty; false queues a
                // load, and the apk placeholder stays until the loader applies a loaded icon.
                boolean loaded = iconLoader.requestIcon(imageView, filePath, id, category);
                if (!loaded) {
                    imageView.setImageResource(R.drawable.file_icon_apk);
                    break;
                }
                success = loaded;
                break;
            case Picture:
                // Pictures and videos are handed to Glide rather than iconLoader.
                Glide.with(this.context).load(Uri.fromFile(new File(filePath))).crossFade().centerCrop().placeholder(R.drawable.file_default_picture_icon_pic).diskCacheStrategy(DiskCacheStrategy.RESULT).dontAnimate().into(imageView);
                break;
            case Video:
                Glide.with(this.context).load(Uri.fromFile(new File(filePath))).crossFade().centerCrop().placeholder(R.drawable.file_icon_video).diskCacheStrategy(DiskCacheStrategy.RESULT).dontAnimate().into(imageView);
                break;
            default:
                // Dropping any queued request means a view now showing this file is not later
                // given the icon of a file it showed before.
                imageView.setImageResource(defaultIconId);
                iconLoader.cancelRequest(imageView);
                break;
        }
        if (!success) {
            imageView.setImageResource(R.drawable.file_icon_default);
        }
    }

    /**
     * IconLoader's handler calls this after applying an icon to imageView; a mapped view is shown
     * and its mapping removed.
     */
    @Override
    public final void onIconLoaded(ImageView imageView) {
        ImageView shownView = pendingViews.get(imageView);
        if (shownView != null) {
            shownView.setVisibility(View.VISIBLE);
            pendingViews.remove(imageView);
        }
    }
}
