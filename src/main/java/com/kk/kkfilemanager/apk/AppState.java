/*
 * Static state shared by the start manager's pages and ActionModeCallback.
 */
package com.kk.kkfilemanager.apk;

import android.view.ActionMode;

import com.kk.kkfilemanager.Category.Cleaner.model.AppCleanItem;

import java.util.ArrayList;

/**
 * The start manager's selection and the action mode that shows it, shared by its pages.
 */
final class AppState {
	/**
	 * null whenever no selection mode is showing.
	 */
	static ActionMode actionMode;
	static ArrayList<AppCleanItem> selectedItems = new ArrayList<AppCleanItem>();
}
