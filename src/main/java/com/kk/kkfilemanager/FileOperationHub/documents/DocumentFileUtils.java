/*
 * Static helpers for writing through the Storage Access Framework: they delete a document, create
 * a child directory and copy a local file into a directory document, and report outcomes as toasts
 * when the context is an Activity. hasFullUriPermission checks whether persisted grants cover both
 * read and write, and showPermissionDialog asks the user to pick a document tree. showProgress and
 * dismissProgress share one static dialog field, so they are meant to be called in pairs.
 */
package com.kk.kkfilemanager.FileOperationHub.documents;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.support.v4.provider.DocumentFile;
import android.widget.Toast;

import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.fileops.FileUtil;
import com.kk.kkfilemanager.fileops.MimeTypeHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.Iterator;
import java.util.List;

public final class DocumentFileUtils {
	/**
	 * Holds only the dialog from the latest showProgress call, and dismissProgress clears it.
	 */
	private static ProgressDialog progressDialog;

	/**
	 * Deletes the document behind the given DocumentFile. A null file or URI returns silently, and
	 * a provider failure such as FileNotFoundException escapes unchecked through sneakyThrow.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void deleteDocument(Context context, DocumentFile documentFile) {
		try {
			if (documentFile == null) {
				return;
			}
			Uri uri = documentFile.getUri();
			if (uri == null) {
				return;
			}
			DocumentsContract.deleteDocument(context.getContentResolver(), uri);
		}
		catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Creates a child directory named directoryName under documentFile's URI by asking the
	 * provider for a document with the directory MIME type. A null result means the provider
	 * refused, which is reported but not thrown.
	 */
	@SuppressLint("NewApi")
	public static void createDirectory(final Context context, DocumentFile documentFile, final String directoryName) {
		try {
			Uri uri;
			ContentResolver contentResolver = context.getContentResolver();
			if (documentFile == null) {
				return;
			}
			if ((uri = DocumentsContract.createDocument(contentResolver, documentFile.getUri(), "vnd.android.document/directory", directoryName)) == null) {
				String.format("Failed to create a directory : %s, Uri %s", new Object[]{directoryName, documentFile});
				// Toasts are posted with runOnUiThread so the call also works from a worker
				// thread. A non-Activity context gets no feedback at all.
				if (context instanceof Activity) {
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public final void run() {
							Toast.makeText(context, String.format("Failed to created a directory [%s]", new Object[]{directoryName}), Toast.LENGTH_SHORT).show();
						}
					});
				}
				return;
			}
			String.format("Create directory : %s, Document Uri : %s, Create directory Uri : %s", new Object[]{directoryName, documentFile, uri});
			if (context instanceof Activity) {
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public final void run() {
						Toast.makeText(context, String.format("Create a directory [%s]", new Object[]{directoryName}), Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
		catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Copies the local file at originalFilePath into the directory documentFile under the same
	 * name, with a MIME type looked up from its extension. A missing source or any I/O error shows
	 * the copy_to_sd_failed toast and returns false. A null created document or stream returns
	 * false without a toast.
	 */
	public static boolean copyFileToDocument(final Context context, String originalFilePath, DocumentFile documentFile) {
		FileInputStream inputStream = null;
		OutputStream outputStream = null;
		// never opened; closing them only raises the caught NullPointerException
		FileChannel inputChannel = null;
		FileChannel outputChannel = null;
		boolean success;
		try {
			File originalFile = new File(originalFilePath);
			inputStream = new FileInputStream(originalFile);
			DocumentFile targetDocumentFile = documentFile.createFile(MimeTypeHelper.getMimeType(FileUtil.getFileExtension(originalFile.getName())), originalFile.getName());
			if (targetDocumentFile != null) {
				outputStream = context.getContentResolver().openOutputStream(targetDocumentFile.getUri());
			}
			if (outputStream != null) {
				// Copies in 4096-byte chunks until read returns -1. For example, a 10000-byte file
				// takes three writes of 4096, 4096 and 1808 bytes.
				byte[] buffer = new byte[4096];
				int read;
				while ((read = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, read);
				}
			}
			// Nothing was written when the provider made no document or gave no stream.
			success = outputStream != null;
		}
		catch (Exception e) {
			e.printStackTrace();
			if (context instanceof Activity) {
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public final void run() {
						Toast.makeText(context, R.string.copy_to_sd_failed, Toast.LENGTH_SHORT).show();
					}
				});
			}
			success = false;
		}
		finally {
			try {
				inputStream.close();
				outputStream.close();
				inputChannel.close();
				outputChannel.close();
			}
			catch (NullPointerException e) {
			}
			catch (IOException iOException) {
			}
		}
		return success;
	}

	/**
	 * Returns true when the app holds at least one persisted read grant and at least one persisted
	 * write grant, which may be on different URIs. An empty list yields false. For example, grants
	 * read-only A and read+write B give read found, write found, count 2, true.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static boolean hasFullUriPermission(Context context) {
		int hasRead;
		List<UriPermission> persistedUriPermissions = context.getContentResolver().getPersistedUriPermissions();
		Iterator<UriPermission> iterator = persistedUriPermissions.iterator();
		do {
			if (iterator.hasNext()) {
				if (!iterator.next().isReadPermission()) continue;
				hasRead = 1;
				break;
			}
			hasRead = 0;
			break;
		} while (true);
		int permissionCount = 0;
		if (hasRead != 0) {
			permissionCount = 1;
		} else {
			permissionCount = 0;
		}
		Iterator<UriPermission> iterator2 = persistedUriPermissions.iterator();
		int hasWrite = 0;
		do {
			if (iterator2.hasNext()) {
				if (!iterator2.next().isWritePermission()) continue;
				hasWrite = 1;
				break;
			}
			hasWrite = 0;
			break;
		} while (true);
		if (hasWrite != 0) {
			++permissionCount;
		}
		if (permissionCount != 2) {
			return false;
		}
		return true;
	}

	/**
	 * The positive button launches the system tree picker with request code 42, so the Activity's
	 * onActivityResult receives the chosen tree under that code. The context must be an Activity
	 * for the cast in the click handler.
	 */
	@SuppressLint("NewApi")
	public static void showPermissionDialog(final Context context) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).setView(R.layout.sd_grant_dialog).setPositiveButton(R.string.sd_grant_positive, new DialogInterface.OnClickListener() {
			@Override
			public final void onClick(DialogInterface dialogInterface, int i) {
				try {
					Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
					((Activity) context).startActivityForResult(intent, 42);
				}
				catch (ActivityNotFoundException activityNotFoundException) {
					activityNotFoundException.printStackTrace();
					// A device without a document-tree picker gets a toast instead of a crash.
					Toast.makeText(context, R.string.sd_grant_no_picker, Toast.LENGTH_SHORT).show();
				}
			}
		}).setNegativeButton(R.string.sd_grant_negative, new DialogInterface.OnClickListener() {
			@Override
			public final void onClick(DialogInterface dialogInterface, int i) {
				Toast.makeText(context, R.string.sd_grant_refused, Toast.LENGTH_SHORT).show();
			}
		}).create();
		alertDialog.show();
		// getButton returns the buttons only after show(), so coloring follows it.
		alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(android.R.color.holo_green_light));
		alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(android.R.color.darker_gray));
	}

	/**
	 * Shows an indeterminate, non-cancelable dialog. Back cannot close it, so each call needs a
	 * matching dismissProgress.
	 */
	public static void showProgress(Context context, String progressMessage) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(progressMessage);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public static void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
		// The cast to T is erased at runtime, so any Throwable passes through unchanged. The
		// RuntimeException return type lets callers write throw sneakyThrow(...), so the compiler
		// treats that path as ending.
		throw (T) throwable;
	}
}
