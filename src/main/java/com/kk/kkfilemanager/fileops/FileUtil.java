/*
 * Static helpers for a file manager. They turn paths into FileItem records, copy single files
 * under a free numbered name, decide which files to show, and format sizes, dates and ages for
 * display. Others fill list-row TextViews, with optional coloured spans, and save or load short
 * comma-separated number arrays in app-private files. The only shared state is the static fields
 * below, which isVisibleFile, isNotSecureDir and the saved-file names read. SettingsHolder decides
 * whether hidden entries are shown.
 */
package com.kk.kkfilemanager.fileops;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ActionMode;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.kkfilemanager.Category.Favorite.FavoriteItem;
import com.kk.kkfilemanager.Category.apk.appinfo.PackageSizeScanner;
import com.kk.kkfilemanager.FileExplorerTabActivity;
import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.FileOperationHub.a.FileOperator;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.SettingsHolder;
import com.kk.kkfilemanager.listing.FileListFragment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FileUtil {
	public static int homePageIndex = 0;
	public static int browserPageIndex = 1;
	/**
	 * Each entry is relative to the external storage root. When hidden files are not shown,
	 * isVisibleFile hides any path starting with the root joined with an entry.
	 */
	private static String[] cacheDirNames = {
			"miren_browser/imagecaches"
	};

	/**
	 * isNotSecureDir compares against this by exact string. A differently spelled path, such as
	 * one with a trailing slash, does not match.
	 */
	private static String secureDirPath = "/mnt/sdcard/.android_secure";

	/**
	 * Built once, at class load, from the absolute form of the secure directory path.
	 */
	public static HashSet<String> excludedPaths = new HashSet<String>(Arrays.asList(
			new File(secureDirPath).getAbsolutePath().toString()
	));

	public static boolean isSdCardMounted() {
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Walks up one parent at a time and compares each level case-insensitively. For dirname
	 * "/sdcard", path "/sdcard/DCIM/a.jpg" checks "/sdcard/DCIM/a.jpg", then "/sdcard/DCIM", then
	 * "/sdcard", which is true. The walk stops at "/", or when getParent returns null for a
	 * relative path. A path equal to dirname also counts.
	 */
	public static boolean isPathUnder(String dirname, String path) {
		String parentPath = path;
		while(parentPath != null) {
			if(parentPath.equalsIgnoreCase(dirname)) {
				return true;
			}

			if(parentPath.equals("/")) {
				break;
			}

			parentPath =  new File(parentPath).getParent();
		}
		return false;
	}
	
	/**
	 * Adds a separator only when the parent lacks one: "/sdcard" and "a" give "/sdcard/a", while
	 * "/" and "a" give "/a".
	 */
	public static String joinPath(String parentPath, String fileName) {
		String fullPath = parentPath;

		if (!parentPath.endsWith(File.separator)) {
			fullPath += File.separator;
		}

		fullPath += fileName;

		return fullPath;
	}
	
	public static String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	public static boolean isNotSecureDir(String path) {
		return !path.equals(secureDirPath);
	}

	/**
	 * Returns null for a null or missing path. The name is the text after the last '/', so a path
	 * with no slash gets an empty name.
	 */
	public static FileItem getFileInfo(String path) {
		if (path != null) {
			File file = new File(path);
			if (file.exists()) {
				FileItem item = new FileItem();
				item.canRead = file.canRead();
				item.canWrite = file.canWrite();
				item.hidden = file.isHidden();
				item.name = getFileNameFromPath(path);
				item.lastModified = file.lastModified();
				item.isDirectory = file.isDirectory();
				item.path = path;
				item.size = file.length();
				return item;
			}
		}

		return null;
	}

	/**
	 * Returns 1 when the archive's package name is among the installed package names. It returns 0
	 * otherwise, including when the archive cannot be parsed.
	 */
	public static int checkApkInstalled(String path,PackageManager pm){
		int result = 0;

		ArrayList<String> pkgs;
		pkgs = PackageSizeScanner.getInstalledPackageNames(pm);
		PackageInfo pkgInfo = pm.getPackageArchiveInfo(
				path, PackageManager.GET_ACTIVITIES);

		if (pkgInfo != null) {
			if(pkgs.contains(pkgInfo.packageName)){
				result = 1; 
			}		
		}
		return result;
	}


	/**
	 * get all parent paths
	 */
	public static List<String> getParentPaths(String path) {
		// Expects an absolute path. For an existing file "/sdcard/DCIM/a.jpg", parts are "",
		// "sdcard", "DCIM", "a.jpg" and count drops from 4 to 3, giving "/sdcard" and
		// "/sdcard/DCIM". For a directory or missing path, the path itself is the last entry.
		File file = new File(path);
		List<String> paths = new ArrayList<String>();
		String[] parts = path.split("/");
		int count = parts.length;
		if (file.exists() && file.isFile()) {
			count--;
		}
		StringBuilder pPath = new StringBuilder();
		// Starting at 1 skips the empty part before the leading slash.
		for (int i = 1; i < count; i++) {
			pPath.append("/" + parts[i]);
			paths.add(pPath.toString());
		}

		return paths;
	}
	
	/**
	 * Builds a FileItem from a File, re-created from its path. For directories it fills childCount
	 * instead of size. The count covers only entries accepted by the filter that are not hidden,
	 * unless showHidden is set, and are not the secure directory.
	 */
	public static FileItem getFileInfoWithChildCount(File file, FilenameFilter filter, boolean showHidden) {
		FileItem item = new FileItem();
		String path = file.getPath();
		File nFile = new File(path);

		item.canRead = nFile.canRead();
		item.canWrite = nFile.canWrite();
		item.hidden = nFile.isHidden();
		item.name = file.getName();
		item.lastModified = nFile.lastModified();
		item.isDirectory = nFile.isDirectory();
		item.path = path;

		if(item.isDirectory) {
			File[] files = nFile.listFiles(filter);
			//listFiles would be equals to null when no access to the path directory
			//use length 0 array instead to eliminate a crash
			if (files == null) {
				files = new File[0];
			}
			int count = 0;
			for (File file2 : files) {
				if ((!file2.isHidden() || showHidden) && isNotSecureDir(file2.getAbsolutePath())) {
					count++;
				}
			}

			item.childCount = count;
		} else {
			item.size = nFile.length();
		}

		return item;
	}

	/**
	 * Reads the icon from an APK that need not be installed, or returns null when the archive
	 * can't be parsed or loading the icon runs out of memory.
	 */
	public static Drawable getApkIcon(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
    	PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);

    	if (info != null) {
	        ApplicationInfo appInfo = info.applicationInfo;
	        // Both source paths must point at the archive so loadIcon resolves the icon from its
	        // resources.
	        appInfo.sourceDir = apkPath;
	        appInfo.publicSourceDir = apkPath;
	        try {
	        	return appInfo.loadIcon(pm);
	        } catch (OutOfMemoryError e) {
	        	e.toString();
	        }
        }

        return null;
	}

	/**
	 * Returns "" until the folder table has loaded. The lookup key is the full path.
	 */
	public static String getFolderPackage(String path) {
		if (FileListFragment.folderPackagesLoaded) {
			return FileListFragment.folderPackages.get(path);
		} else {
			return "";

		}
	}
	
	/*
	 *  return extension of file.
	 *  if no extension, input 'test' return ''
	 *  if extension not exist, input 'test.' return ''
	 *  normal input 'test.java' return 'java'
	 */

	public static String getFileExtension(String name) {
		int dot =  name.lastIndexOf('.');
		String extension = "";
		if(dot != -1) {
			extension = name.substring(dot + 1, name.length());
		}
		
		return extension;
	}
	
	/**
	 * The text before the last dot: "a.b.c" gives "a.b", while "test" and ".nomedia" both give "".
	 */
	public static String getBaseName(String name) {
		int dot =  name.lastIndexOf('.');
		String basename = "";
		if(dot != -1) {
			basename = name.substring(0, dot);
		}

		return basename;
	}

	/**
	 * The copy's name for a taken one: "photo.jpg" with index 1 gives "photo 1.jpg", and a name with
	 * no base before its dot, such as "README", gives "README 1".
	 */
	static String numberedName(String name, int index) {
		// An empty base also covers dot-leading names, so ".nomedia" with index 2 gives ".nomedia
		// 2".
		String basename = getBaseName(name);
		return basename.isEmpty() ? name + " " + index : basename + " " + index + "." + getFileExtension(name);
	}
	
	/**
	 * "/a/b" gives "/a", "/a" gives "", a name with no slash gives "", and null gives "".
	 */
	public static String getParentDir(String path) {
		if (path == null) {
			return "";
		}

		int slash = path.lastIndexOf('/');
		String parentPath = "";
		if(slash != -1) {
			parentPath = path.substring(0, slash);		
		}
		
		return parentPath;
	}

	/*
	 * name of the directory that contains the given path
	 */
	public static String getFileNameOfDir(String path) {
		// For "/a/b/c.txt" the parent is "/a/b" and its last slash is at index 2, so the substring
		// from 3 to 4 of the original path gives "b". This works because the parent is a prefix of
		// the path.
		String parentPath = getParentDir(path);
		int slash = parentPath.lastIndexOf('/');
		String fileName = "";
		if(slash != -1) {
			fileName = path.substring(slash + 1, parentPath.length());			
		}
		
		return fileName;
	}
	
	/**
	 * "/a/b.txt" gives "b.txt". A path with no slash gives "".
	 */
	public static String getFileNameFromPath(String path) {
        int slash = path.lastIndexOf('/');
        String fileName = "";
        if(slash != -1) {
        	fileName = path.substring(slash + 1);
        }
        
        return fileName;
    }
	
	/**
	 * Creates the destination directory if needed, then picks the first free name: "photo.jpg"
	 * becomes "photo 1.jpg", then "photo 2.jpg", and "README" becomes "README 1". Returns the
	 * written path, or null on any failure.
	 * createNewFile returning false, for example because another writer took the name, also yields
	 * null.
	 */
	public static String copyFile(String srcFileString, String dstFilePath) {
		FileInputStream in = null;
		FileOutputStream out = null;

		File srcFile = new File(srcFileString);
		if (!srcFile.exists() || srcFile.isDirectory()) {
			Log.v("FileAssistantUtil", "copyFile: file not exist or is directory, " + srcFileString);
			return null;
		}

		try {
			in = new FileInputStream(srcFile);
			File parentDir = new File(dstFilePath);

			if (!parentDir.exists()) {
				if(!parentDir.mkdirs()) {
					return null;
				}	
			}

			String targetFileString = joinPath(dstFilePath, srcFile.getName());
			File targetFile = new File(targetFileString);

			// Probes numbered names one by one until none exists, starting from the plain name.
			int index = 1;

			while (targetFile.exists()) {
				String baseString = numberedName(srcFile.getName(), index);
				targetFileString = joinPath(dstFilePath, baseString);
				targetFile = new File(targetFileString);
				index++;
			}
			

			// The file is created before any stream opens, so the name chosen above is claimed on
			// disk first.
			if (targetFile.createNewFile()) {
				out = new FileOutputStream(targetFile);
			} else {
				return null;
			}
			

			// 100 KB chunks. A partial last read writes only the bytes read.
			byte[] buffer = new byte[1024 * 100];
			int length;

			while ((length = in.read(buffer, 0, buffer.length)) != -1) {
				out.write(buffer, 0, length);
			}

			return targetFileString;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			// copy failed, null is returned below
		} finally {
			// Runs on every exit after the try begins, including the early null returns, so any
			// opened stream is closed.
			try {
				if (in != null) {
					in.close();
				}

				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return null;
	}


	/**
	 * Same naming rules as copyFile. The streams come from FileOperator, which gets the context,
	 * and the source length on the input side. No createNewFile call claims the name; the output
	 * stream is opened on the chosen path.
	 */
	public static String copyFileWithHub(Context context, String srcFileString, String dstFilePath) {
		InputStream in = null;
		OutputStream out = null;

		File srcFile = new File(srcFileString);
		if (!srcFile.exists() || srcFile.isDirectory()) {
			Log.v("FileAssistantUtil", "copyFile: file not exist or is directory, " + srcFileString);
			return null;
		}


		String targetFileString = joinPath(dstFilePath, srcFile.getName());
		File targetFile = new File(targetFileString);
		File parentDir = new File(dstFilePath);

		// A directory that exists, or that mkdirs creates, allows the name search. Otherwise the
		// copy stops with null before any stream opens.
		if (parentDir.exists() || parentDir.mkdirs()) {
			int index = 1;

			while (targetFile.exists()) {
				String baseString = numberedName(srcFile.getName(), index);
				targetFileString = joinPath(dstFilePath, baseString);
				targetFile = new File(targetFileString);
				index++;
			}
		} else {
			return null;
		}

		// A null stream from either FileOperator call ends the copy with null. The finally block
		// still closes whichever stream did open.
		try {
			in = FileOperator.openInputStream(context, srcFile, srcFile.length());

			if (in != null) {
				out = FileOperator.openOutputStream(targetFileString , context);
			} else {
				return null;
			}

			if (out == null) {
				return null;
			}

			// 4 KB chunks here, against 100 KB in copyFile.
			byte[] buffer = new byte[1024 * 4];
			int length;

			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}

			return targetFileString;
		} catch (IOException e) {
			// copy failed, null is returned below
		} finally {
			try {
				if (in != null) {
					in.close();
				}

				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return null;
	}		

	/**
	 * Copies through FileChannel with the same numbered-name search and createNewFile step as
	 * copyFile. On success it returns dstFilePath as passed in.
	 */
	public static String copyFileByChannel(String srcFileString, String dstFilePath) {
		File srcFile = new File(srcFileString);
		if (!srcFile.exists() || srcFile.isDirectory()) {
			Log.v("FileAssistantUtil", "copyFile: file not exist or is directory, " + srcFileString);
			return null;
		}

		FileInputStream in;
		FileOutputStream out;

		try {
			in = new FileInputStream(new File(srcFileString));
			File parentDir = new File(dstFilePath);

			if (!parentDir.exists()) {
				if(!parentDir.mkdirs()) {
					return null;
				}
			}

			String targetFileString = joinPath(dstFilePath, srcFile.getName());
			File targetFile = new File(targetFileString);

			int index = 1;

			while (targetFile.exists()) {
				String baseString = numberedName(srcFile.getName(), index);
				targetFileString = joinPath(dstFilePath, baseString);
				targetFile = new File(targetFileString);
				index++;
			}

			if (targetFile.createNewFile()) {
				out = new FileOutputStream(targetFile);
			} else {
				return null;
			}

			FileChannel inChannel = in.getChannel();
			FileChannel outChannel = out.getChannel();
			// Transfers inChannel.size() bytes into the new file, starting at its position 0.
			outChannel.transferFrom(inChannel, 0, inChannel.size());

			//close
			in.close();
			out.close();
			inChannel.close();
			outChannel.close();

			return dstFilePath;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/* 
	 * check file size if is large for android || 50M
	 */
	private static final long LARGE_NUM = 1024 * 1024;
	/**
	 * True at or above 1024 MB (LARGE_NUM * 1024), false below 1 MB, and in between true only
	 * above 50 MB. For example, 60 MB is 62914560 bytes, which divides to 60.0, so the result is
	 * true. Exactly 50 MB gives false.
	 */
	public static boolean isLargeSize(long size) {
		boolean ret = true;
		float fileSize;
		
		if (size < LARGE_NUM * 1024){
			if (size >= LARGE_NUM) {
				fileSize = (float) size / LARGE_NUM;
				if (fileSize > 50) {
					ret = true;
				} else {
					ret = false;
				}
			} else {
				ret = false;
			}
		}
		
		return ret;
	}
	
	public static boolean isVisiblePath(String path) {
		return isVisibleFile(new File(path));
	}

	/**
	 * With hidden files shown, every file is visible. Otherwise, isHidden, a leading dot, or a
	 * path under a cache directory of the external storage root hides it.
	 */
	private static boolean isVisibleFile(File file) {
		if (!SettingsHolder.getInstance().isShowHiddenFiles()) {
			if (file.isHidden()) {
				return false;
			}

			if (file.getName().startsWith(".")) {
				return false;
			}

			for (String cacheDirName : cacheDirNames) {
				String sdcardPath = Environment.getExternalStorageDirectory().getPath();
				String cacheDirPath = joinPath(sdcardPath, cacheDirName);
				if(file.getPath().startsWith(cacheDirPath)) {
					return false;
				}
			}
		}

		return true;
	}
	
	/**
	 * Three fixed entries in order: camera folder, storage root, download folder. Each has its
	 * localized label.
	 */
	public static ArrayList<FavoriteItem> getFavoriteList(Context context) {
		ArrayList<FavoriteItem> list = new ArrayList<FavoriteItem>();

		list.add(new FavoriteItem(context.getString(R.string.category_camera), 
				FileUtil.joinPath(Environment.getExternalStorageDirectory().getPath(), "DCIM/Camera")));
		list.add(new FavoriteItem(context.getString(R.string.category_sdcard), 
				Environment.getExternalStorageDirectory().getPath()));
		list.add(new FavoriteItem(context.getString(R.string.category_download), 
				FileUtil.joinPath(Environment.getExternalStorageDirectory().getPath(), "Download")));

		Environment.getExternalStorageDirectory().getPath();
		
		return list;
	}

	/**
	 * Returns false when the view has no child with that id, so callers can tell whether the text
	 * was set.
	 */
	public static boolean setTextById(View view, int id, String text) {
		TextView textView = (TextView) view.findViewById(id);
		if (textView == null) {
			return false;
		}

		textView.setText(text);

		return true;	
	}

	/**
	 * Always returns true. The click opens the browser page at the captured path.
	 */
	public static boolean bindOpenClickListener(final Context context, View view, final String path) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FileUtil.startBrowserActivity(context, path);
			}
		});

		return true;
	}

	/**
	 * Opens the browser page of the main screen at the path, as a launcher shortcut does.
	 */
	public static void startBrowserActivity(Context context, String path) {
		Intent intent = new Intent(context, FileExplorerTabActivity.class);
		intent.putExtra("fileName", path);
		context.startActivity(intent);
	}

	/**
	 * reg is compiled as a regular expression, so characters such as '.' or '(' in it act as regex
	 * syntax. Every match is coloured opaque green (ARGB 0xFF00FF00).
	 */
	public static boolean highlightMatches(View view, int id, String text, String reg) {
		TextView textView = (TextView) view.findViewById(id);
		if (textView == null) {
			return false;
		}

		SpannableString styledText = new SpannableString(text);
		Pattern pattern = Pattern.compile(reg);
		Matcher matcher = pattern.matcher(styledText);
		while (matcher.find()) {
			int start = matcher.start();
			int end = matcher.end();
			// A setSpan that throws, such as for a zero-length match, which exclusive spans
			// refuse, is logged and the next match is still coloured.
			try{
				styledText.setSpan(new ForegroundColorSpan(0xFF00FF00), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}catch(Exception e){
				e.printStackTrace();
			}				
		}

		textView.setText(styledText);

		return true;
	}

	/**
	 * Colours the text before the first '/': "sdcard/DCIM" colours "sdcard". It uses green for the
	 * file_name view and gray for any other id.
	 */
	public static boolean setTextWithColoredRoot(View view, int id, String text, Context context) {
		TextView textView = (TextView) view.findViewById(id);
		if (textView == null) {
			return false;
		}

		SpannableStringBuilder spb = new SpannableStringBuilder(text);
		int secondSlashIndex = text.indexOf("/");
		int fontColor;
		if (id == R.id.file_name) {
			fontColor = context.getResources().getColor(R.color.green_color);
		} else {
			fontColor = context.getResources().getColor(R.color.gray_color);
		}

		// Text that starts with '/' (index 0) or has no slash (-1) gets no span.
		if(secondSlashIndex > 0) {
			spb.setSpan(new ForegroundColorSpan(fontColor),
					0, secondSlashIndex,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		textView.setText(spb);

		return true;	
	}

	/**
	 * Uses units of 1024. Values above 100 in a unit drop the decimal: 153600 bytes is 150.0 KB
	 * and prints "150 KB", while 5242880 prints "5.0 MB". Gigabytes always keep one decimal. The
	 * decimal separator follows the default locale.
	 */
	public static String formatFileSize(long fileSize) {
		if(fileSize >= 1024 * 1024 * 1024) {
			return String.format("%.1f GB", (float) fileSize / (1024 * 1024 * 1024));
		} else if (fileSize >= 1024 * 1024) {
			float temp = (float) fileSize / (1024 * 1024);
			String formatString;
			if (temp > 100) {
				formatString = "%.0f MB";
			} else {
				formatString = "%.1f MB";
			}
			return String.format(formatString, temp);
		} else if (fileSize >= 1024) {
			float temp = (float) fileSize / 1024;
			String formatString;
			if (temp > 100) {
				formatString = "%.0f KB";
			} else {
				formatString = "%.1f KB";
			}
			return String.format(formatString, temp);
		} else {
			return String.format("%d B", fileSize);
		}
	}

	/**
	 * Uses the user's date and time formats from system settings, joined by a space.
	 */
	public static String formatDateTime(Context context, long lastModified) {
		java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
		java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
		Date date = new Date(lastModified);
		return  dateFormat.format(date) + " " + timeFormat.format(date);
	}
	
	/**
	 * lastModifed is in seconds, matched against the current time divided by 1000. A value in
	 * milliseconds would make delta negative and return "wrong".
	 */
	public static String formatTimeAgo(Context context, long lastModifed) {
		long delta = ((long) (System.currentTimeMillis() / 1000)) - lastModifed;

		if(delta < 0) {
			return "wrong";
		} else if(delta < 60 * 60 ) {
			// Plural strings only start at 2. A delta of 90 seconds gives 1 minute with the
			// singular string, and under 60 seconds gives 0, also singular. This branch alone
			// passes its number as a String.
			if ((delta /60) > 1) {
				return context.getString(R.string.time_minutes_ago,(delta /60)) ;
			} else {
				return context.getString(R.string.time_minute_ago, delta/60+"");
			}
		} else if(delta < 60 * 60 * 24) {
			// 7200 seconds gives 2 and the plural string, and 3600 to 7199 give 1.
			if ((delta /3600) > 1) {
				return context.getString(R.string.time_hours_ago, delta /3600);
			} else {
				return context.getString(R.string.time_hour_ago,delta /3600);
			}

		} else {
			// Whole days: 172800 seconds or more reach 2 and the plural string.
			if((delta / 3600 / 24) > 1 ) {
				return context.getString(R.string.time_days_ago, delta / 3600 / 24);
			} else {
				return context.getString(R.string.time_day_ago, delta / 3600 / 24);
			}
		}
	}

	/**
	 * Ends the action mode once nothing is selected, after setting the title to the count.
	 */
	public static void updateActionModeTitle(ActionMode mode, Context context, int mSelectedCount) {
		if (mode != null) {
			mode.setTitle(context.getString(R.string.selected_num, mSelectedCount));
			if (mSelectedCount == 0) {
				mode.finish();
			}
		}
		
	}

	/**
	 * Same as updateActionModeTitle but the title shows the count out of maxCount.
	 */
	public static void updateSelectionTitle(ActionMode mode, Context context, int selectedCount, int maxCount) {
		if (mode != null) {
			mode.setTitle(context.getString(R.string.selected_num_total, selectedCount, maxCount));
		}

		if (selectedCount == 0 && mode != null) {
			mode.finish();
		}
	}

	/**
	 * Starts "su" and sends "exit". An exit code of 0 means root is granted. Any exception,
	 * including su being absent, leaves false.
	 */
	public static boolean isRootAvailable() {
		DataOutputStream os = null;
		Process process = null;
		
		boolean isRoot =false;
		
		try {
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes("exit\n");
			os.flush();
			// waitFor blocks the calling thread until su exits, which includes the time any
			// permission prompt stays open.
			int exitValue = process.waitFor();
			if(exitValue==0) {
				isRoot = true;
			} 
		} catch (Exception e){
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				process.destroy();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		
		return isRoot;
	}

	/**
	 * The dialog is already showing on return, and the caller owns dismissing it. Back cancels it,
	 * but a touch outside does not.
	 */
	public static ProgressDialog showProgressDialog(Context context, String message) {
		ProgressDialog progress = new ProgressDialog(context);

		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setCancelable(true);
		progress.setCanceledOnTouchOutside(false);
		progress.setMessage(message);
		progress.show();

		return progress;
	}

	/**
	 * Writes one count per cursor to the private file "data", replacing it, as a single
	 * comma-separated line that loadCounts reads.
	 */
	public static void saveCursorCounts(Context context, Cursor[] counts) {
		if(null != counts) {
			int[] cursorCounts = new int[counts.length];
			BufferedWriter out = null;
			for(int i=0; i < counts.length; i++) {
				// A cursor with rows starts at 1 and gains one per row whose path in column 1
				// still exists. For 3 rows with 2 existing paths the count is 3. An empty cursor
				// stays 0. The cursors are left advanced past their rows.
				if (counts[i].getCount() > 0) {
					cursorCounts[i]++;
					while(null != counts[i] && counts[i].moveToNext()) {
						if (null != FileUtil.getFileInfo(counts[i].getString(1))) {
							cursorCounts[i]++;
						}
					}
				}
			}
			try {
				// Mode 0 is private and overwrites the whole file.
				FileOutputStream fos = context.openFileOutput("data", 0);
				out = new BufferedWriter(new OutputStreamWriter(fos));
				out.write(joinInts(cursorCounts));
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e2) {
						e2.printStackTrace();						
					}
				}
			}
		}
	}
	
	/**
	 * Null or empty arrays write nothing, and any previous file stays. The array goes to fileName
	 * as one line, such as {3,0,7} giving "3,0,7".
	 */
	public static void saveLongArray(Context context, long[] array, String fileName) {
		if(array != null && array.length != 0) {
			BufferedWriter out = null;
			try {
				FileOutputStream fos = context.openFileOutput(fileName, 0);
				out = new BufferedWriter(new OutputStreamWriter(fos));
				out.write(joinLongs(array));
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e2) {
						e2.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Needs at least one element, since the trailing comma is removed by deleting the last
	 * character.
	 */
	private static String joinInts(int[] input) {
		StringBuilder joinBuilder = new StringBuilder();		
		for(int i : input) {
			joinBuilder.append(i).append(",");
		}
		joinBuilder.deleteCharAt(joinBuilder.length() - 1);
		
		return joinBuilder.toString();
	}
	
	private static String joinLongs(long[] input) {
		StringBuilder joinBuilder = new StringBuilder();		
		for(long i : input) {
			joinBuilder.append(i).append(",");
		}
		joinBuilder.deleteCharAt(joinBuilder.length() - 1);
		
		return joinBuilder.toString();
	}
	
	/**
	 * Returns six zeros, after a toast, when "data" is missing. Otherwise the array's length
	 * follows the number of fields on the first line.
	 */
	public static int[] loadCounts(Context context) {
		int[] cursorCounts = new int[6];
		BufferedReader in = null;
		
		try {
			if(!context.getFileStreamPath("data").exists()) {
				Toast.makeText(context, R.string.data_store_not_found, Toast.LENGTH_LONG).show();
				return cursorCounts;
			}
			// Only the first line is read. An empty file keeps the six zeros.
			FileInputStream fis = context.openFileInput("data");
			in = new BufferedReader(new InputStreamReader(fis));
			String line = in.readLine();
			if(line != null) {
				cursorCounts = parseInts(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
			    try {
					in.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
		}
		
		return cursorCounts;
	}
	
	/**
	 * A missing or unreadable file shows a toast and returns six zeros. A read line gives an array
	 * sized to its fields.
	 */
	public static long[] loadLongArray(Context context, String fileName) {
		long[] cursorCounts = new long[6];
		BufferedReader in = null;
		
		try {
			FileInputStream fis = context.openFileInput(fileName);
			in = new BufferedReader(new InputStreamReader(fis));
			String line = in.readLine();
			if(line != null) {
				cursorCounts = parseLongs(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(context, R.string.data_store_not_found, Toast.LENGTH_LONG).show();
		} finally {
			if (in != null) {
			    try {
					in.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
		}
		
		return cursorCounts;
	}
	
	/**
	 * A field that fails to parse is logged and left as 0, so the other positions keep their
	 * values.
	 */
	private static int[] parseInts(String line) {
		String[] ints = line.split(",");
		int[] intArray = new int[ints.length];
		
		for(int i = 0; i < ints.length; i++) {
		    try {
				intArray[i] = Integer.parseInt(ints[i]);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
		
		return intArray;
	}
	
	/**
	 * Any non-numeric field throws NumberFormatException to the caller.
	 */
	private static long[] parseLongs(String line) {
		String[] ints = line.split(",");
		long[] intArray = new long[ints.length];
		
		for(int i = 0; i < ints.length; i++) {
		    intArray[i] = Long.parseLong(ints[i]);
		}
		
		return intArray;
	}
	
	/**
	 * Returns year, month and day in that order, in the default time zone. The month is made
	 * 1-based, so January gives "1".
	 */
	public static String[] splitDate(long time) {
		String[] strs = new String[3];
		Date date = new Date(time);
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		
		strs[0] = c.get(Calendar.YEAR) + "";
		strs[2] = c.get(Calendar.DAY_OF_MONTH) + "";
		strs[1] = (c.get(Calendar.MONTH) + 1) + "";
		
		return strs;
	}
}
