/*
 * Fourteen constants; CategoryManager keeps one count and size entry for each of them.
 */
package com.kk.kkfilemanager.MainPage;

/**
 * The kinds of files and the home-page features. The ordinal is the request code of the category
 * screens started for a result, so the order must not change.
 */
public enum Category {
    App, Doc, Music, Picture, Video, Zip, Other, FreeSpace, Large, Favorite, Storage, FTP, Sender, Strongbox
}
