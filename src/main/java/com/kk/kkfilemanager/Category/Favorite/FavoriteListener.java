/*
 * Marker interface with no methods. FavoriteManager implements it and passes itself to
 * FavoriteDatabase.
 */
package com.kk.kkfilemanager.Category.Favorite;

public interface FavoriteListener {
}
