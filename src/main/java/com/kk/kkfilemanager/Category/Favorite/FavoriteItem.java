/*
 * Holds one favorite: its database id, title, location path, and the FileItem that
 * FavoriteManager.reload fills in.
 */
package com.kk.kkfilemanager.Category.Favorite;

import com.kk.kkfilemanager.FileItem;

public final class FavoriteItem {
	public long id;
	public String title;
	public String location;
	public FileItem fileInfo;

	/**
	 * id stays 0 here. Such items, like those from FileUtil.getFavoriteList, are used only for
	 * their title and location.
	 */
	public FavoriteItem(String title, String location) {
		this.title = title;
		this.location = location;
	}

	public FavoriteItem(long id, String title, String location) {
		this.id = id;
		this.title = title;
		this.location = location;
	}
}
