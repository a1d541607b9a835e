/*
 * Abstracts the list screen AppFragment implements: its views, live item list and count, context
 * and a list refresh.
 */
package com.kk.kkfilemanager.Category.apk.appinfo;

import android.content.Context;
import android.view.View;

import com.kk.kkfilemanager.Category.Cleaner.model.AppCleanItem;

import java.util.ArrayList;

public interface AppListHost 
{
   View findViewById(int id);
   void refreshList();
   ArrayList<AppCleanItem> getItems();
   int getItemCount();
   Context getContext();
}
