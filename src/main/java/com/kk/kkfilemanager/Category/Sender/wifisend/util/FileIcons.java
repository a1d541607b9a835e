/*
 * Chooses a drawable to show for a file path. getIcon builds a real preview where it can: the icon
 * inside an APK, a video frame, or a 96x96 image thumbnail. It falls back to bundled resources
 * when it cannot, while getSmallIcon returns bundled resources only. Both re-derive the type from
 * the extension when given null or the generic file type. Anything their switch does not return
 * goes to getDocumentIcon, which maps document kinds to icons and uses a default for the rest.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.kk.kkfilemanager.Category.Sender.wifisend.model.FileType;
import com.kk.kkfilemanager.KKFileManagerApplication;
import com.kk.kkfilemanager.R;

import java.io.File;

public final class FileIcons {

	public static Drawable getIcon(FileType fileType, String path) {

		String extension = getExtension(path);

		// A specific type supplied by the caller wins over the extension; only null or the generic
		// file type is re-derived.
		if (fileType == null || fileType == FileType.file) {
			fileType = FileType.fromExtension(extension);
		}

		Resources r = KKFileManagerApplication.getInstance().getResources();
		if (fileType != null) {
			switch (fileType) {
			case app:
				PackageManager packageManager = KKFileManagerApplication.getInstance().getPackageManager();
				PackageInfo packageInfo = packageManager
						.getPackageArchiveInfo(path,
								PackageManager.GET_ACTIVITIES);
				if (packageInfo != null) {
					ApplicationInfo appInfo = packageInfo.applicationInfo;
					// Points the parsed archive's source at the file path so the icon is loaded
					// from the APK itself rather than from an installed package.
					appInfo.publicSourceDir = path;
					Drawable icon = packageManager.getApplicationIcon(appInfo);
					if (icon != null) {
						return icon;
					}	
				}
				return KKFileManagerApplication.getInstance().getResources()
						.getDrawable(R.drawable.sender_icon_app);
			case audio:
				return r.getDrawable(R.drawable.sender_icon_audio);

			case video:
				Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path,
						MediaStore.Video.Thumbnails.MICRO_KIND);
				if (bitmap != null) {
					return new BitmapDrawable(KKFileManagerApplication.getInstance()
							.getResources(), bitmap);
				}
				return KKFileManagerApplication.getInstance().getResources()
						.getDrawable(R.drawable.sender_icon_video);
			case image:
				Resources resources = KKFileManagerApplication.getInstance()
						.getResources();

				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inDither = false;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				final BitmapFactory.Options options2 = new BitmapFactory.Options();
				// The first pass only reads the image's dimensions, without allocating pixels.
				options2.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options2);
				options2.inJustDecodeBounds = false;
				final int outHeight = options2.outHeight;
				// The sample size is the smaller of width/96 and height/96, and at least 1. A
				// 1000x400 image gives 10 and 4, so it decodes at 1/4 scale.
				int sampleSize = options2.outWidth / 96;
				final int heightScale = outHeight / 96;

				// use the smaller of the two scale factors
				if (sampleSize >= heightScale)
					sampleSize = heightScale;
				if (sampleSize <= 0) {
					sampleSize = 1;
				}
				options2.inSampleSize = sampleSize;
				Bitmap img = BitmapFactory.decodeFile(path, options2);
				// Center-crops to 96x96 and recycles the larger decoded bitmap.
				img = ThumbnailUtils
						.extractThumbnail(img, 96, 96,
								ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
				if (img != null) {
					return new BitmapDrawable(resources, img);
				}
				return KKFileManagerApplication.getInstance().getResources()
						.getDrawable(R.drawable.sender_icon_image);
			// Generic files that the extension did not refine get the document icon here and never
			// reach getDocumentIcon.
			case file:
				return r.getDrawable(R.drawable.sender_icon_doc);
			}
		}

		if (extension != null) {
			Drawable drawable = getDocumentIcon(r, extension);
			if (drawable != null) {
				return drawable;
			}
		}
		return r.getDrawable(R.drawable.sender_icon_default);
	}

	public static Drawable getSmallIcon(FileType fileType, String path) {

		String extension = getExtension(path);

		if (fileType == null || fileType == FileType.file) {
			fileType = FileType.fromExtension(extension);
		}

		Resources r = KKFileManagerApplication.getInstance().getResources();
		if (fileType != null) {
			switch (fileType) {
			// Unlike getIcon, these branches read no file and return fixed resources only; file
			// and unmatched types fall through to the extension lookup.
			case app:
				return r.getDrawable(R.drawable.sender_icon_app);
			case audio:
				return r.getDrawable(R.drawable.sender_icon_audio_small);
			case video:
				return r.getDrawable(R.drawable.sender_icon_video_small);
			case image:
				return r.getDrawable(R.drawable.sender_icon_image_small);
			}
		}

		if (extension != null) {
			Drawable drawable = getDocumentIcon(r, extension);
			if (drawable != null) {
				return drawable;
			}
		}
		return r.getDrawable(R.drawable.sender_icon_default);
	}

	private static Drawable getDocumentIcon(Resources r, String extension) {
		// Maps the kind name from FileType.getDocumentType: "word", "excel" and "archive" have
		// their own icons, and null or any other kind gets the default.
		String type = FileType.getDocumentType(extension);
		if (type == null) {
			return r.getDrawable(R.drawable.sender_icon_default);
		}
		if (type.equals("word")) {
			return r.getDrawable(R.drawable.sender_icon_doc);
		}
		if (type.equals("excel")) {
			return r.getDrawable(R.drawable.sender_icon_excel);
		}
		if (type.equals("archive")) {
			return r.getDrawable(R.drawable.sender_icon_archive);
		}
		return r.getDrawable(R.drawable.sender_icon_default);
	}

	/**
	 * Returns the extension of the file name, or "" if it has none.
	 */
	public static String getExtension(String filePath) {
		// Only a dot after the last path separator counts, so "/a.b/c" gives "", "/x/y.tar.gz"
		// gives "gz", and a path with no dot gives "".
		int extensionPos = filePath.lastIndexOf(File.separatorChar);
		int lastDot = filePath.lastIndexOf(".");
		if (lastDot <= extensionPos) {
			return "";
		} else {
			return filePath.substring(lastDot + 1);
		}
	}
}
