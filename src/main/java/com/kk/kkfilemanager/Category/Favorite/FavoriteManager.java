/*
 * Keeps an in-memory list of favorites that mirrors FavoriteDatabase and drives the ListView
 * showing it. reload seeds the table from FileUtil's list right after the table is created, then
 * reads all rows and attaches file info. It also drops rows whose paths no longer exist while the
 * SD card is mounted. A tap on a folder returns its path to the calling activity, and a tap on a
 * file passes it to FileOpener. A long press offers deletion, which removes the row from the
 * database and the list and then broadcasts a change action.
 */
package com.kk.kkfilemanager.Category.Favorite;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.analytics.agent.AnalyticsAgent;
import com.kk.kkfilemanager.FileIconProvider;
import com.kk.kkfilemanager.FileOpener;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.fileops.FileUtil;

import java.io.File;
import java.util.ArrayList;

public final class FavoriteManager implements FavoriteListener {
	Activity activity;
    ArrayList<FavoriteItem> items = new ArrayList<FavoriteItem>();
    ArrayAdapter<FavoriteItem> adapter;
    FavoriteDatabase database;
    private ListView listView;
    
    /**
     * With this constructor the adapter stays null; reload checks for that before notifying.
     */
    public FavoriteManager(Activity context) {
    	this.activity = context;
    	this.database = new FavoriteDatabase(context, this);
    }
	
	public FavoriteManager(Activity context, ListView listView, FileIconProvider provider) {
		this.activity = context;
		this.database = new FavoriteDatabase(context, this);
		
		// The adapter shares the items list, so changes to items appear after
		// notifyDataSetChanged.
		this.adapter = new FavoriteAdapter(context, R.layout.favorite_item, this.items, provider);
		this.listView = listView;
		this.listView.setAdapter(this.adapter);
		this.listView.setLongClickable(true);
		this.listView.setOnCreateContextMenuListener(this.contextMenuListener);
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openItem(position);
			}
		});
	}

	private View.OnCreateContextMenuListener contextMenuListener = new View.OnCreateContextMenuListener() {
		@Override
		public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        	// Item id 100 is the value menuItemListener switches on.
        	menu.add(0, 100, 0, R.string.delete_bookmark).setOnMenuItemClickListener(menuItemListener);
		}
	};

    MenuItem.OnMenuItemClickListener menuItemListener = new MenuItem.OnMenuItemClickListener() {

		@Override
		public final boolean onMenuItemClick(MenuItem item) {
			boolean b = false;
			switch (item.getItemId()) {
			case 100: // Delete bookmark
				int position = -1;
				// position stays -1 when there is no menu info, and the size check skips positions
				// past the end of the list.
				AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
				if(menuInfo != null) {
					position = menuInfo.position;
				}
				if(position != -1) {
					if(position < items.size()) {
						FavoriteItem f = items.get(position);
						// The row is removed from the database first, then from the list, and then
						// the adapter is notified, which keeps the table and the shown list in
						// step. The broadcast lets receivers of that action react to the change.
						database.removeFavorite(f.id);
						items.remove(position);
						adapter.notifyDataSetChanged();
						
						Intent intent = new Intent();
						intent.setAction("android.intent.action.FAVORITE_DATABASE_CHANGED");
						activity.sendBroadcast(intent);
					}
				}
				
				b = true;
				break;
			default:
			}
			
			return b;
		}        	
    };

	public final void reload() {
		// Seeding happens only on the pass right after the table is created, because
		// isTableCreated clears its flag. addFavorite skips locations that are already present.
		if(this.database.isTableCreated()) {
			ArrayList<FavoriteItem> list = FileUtil.getFavoriteList(this.activity);
			for(FavoriteItem f : list) {
				this.database.addFavorite(f.title, f.location);
			}
		}
		
		this.items.clear();
		
		Cursor cursor = this.database.queryAll();
		
		
		if(cursor != null) {
			while(cursor.moveToNext()) {
				// Columns are read by position: 0 is _id, 1 is title and 2 is location, the order
				// of the create statement, which a null column list returns.
				FavoriteItem f = new FavoriteItem(cursor.getLong(0), cursor.getString(1), cursor.getString(2));
				f.fileInfo = FileUtil.getFileInfo(f.location);
				this.items.add(f);
			}
			cursor.close();
		}

		// Drop favorites whose files no longer exist
		if(FileUtil.isSdCardMounted()) {
			// Walks backward so that removing index i does not shift the indexes still to visit.
			// For example, with 3 items, removing index 1 leaves index 0 next and unchanged.
			for(int i = this.items.size() - 1; i >= 0; i --) {
				File f = new File(this.items.get(i).location);
				if(!f.exists()) {
					FavoriteItem item = this.items.get(i);
					this.database.removeFavorite(item.id);
					this.items.remove(i);
				}
			}
		}
		
		if(this.adapter != null) {
			this.adapter.notifyDataSetChanged();
		}
	}
	
	public final long getCount() {
		return this.items.size();
	}
	

	/**
	 * position must be a valid index into items. Items without fileInfo are ignored.
	 */
	public final void openItem(int position) {
		FavoriteItem f = this.items.get(position);
		if(f.fileInfo != null) {
			if(f.fileInfo.isDirectory) {
				if(f.location != null) {
					// The analytics label is chosen by matching the title against the camera,
					// sd_card and download strings. Other titles send no event.
					if(this.activity.getResources().getString(R.string.camera).equals(f.title)) {
						AnalyticsAgent.onEvent(this.activity, "click_favorite_para", "photo");
					} else if(this.activity.getResources().getString(R.string.sd_card).equals(f.title)) {
						AnalyticsAgent.onEvent(this.activity, "click_favorite_para", "sd_card");
					} else if(this.activity.getResources().getString(R.string.download).equals(f.title)) {
						AnalyticsAgent.onEvent(this.activity, "click_favorite_para", "download");
					}
					
					Intent intent = new Intent();
					// Folders go back to the caller with RESULT_OK and the path under "favourite".
					// Files are opened in place instead.
					intent.putExtra("favourite", f.location);
					this.activity.setResult(Activity.RESULT_OK, intent);
					this.activity.finish();
				}
			} else {
				try {
					// If no app can open the file, the ActivityNotFoundException is caught and
					// nothing is shown to the user.
					FileOpener.openFile(this.activity, f.fileInfo.path);
				} catch(ActivityNotFoundException e) {
					StringBuilder localStringBuilder = new StringBuilder();
					localStringBuilder.append("fail to view file: ");
					localStringBuilder.append(e.toString());
				}
			}
		}
	}
	
	public final boolean isEmpty() {
		return this.items.isEmpty();
	}

}
