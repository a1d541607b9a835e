/*
 * Lists the user's linked cloud storage accounts and handles linking, opening and unlinking them,
 * with Dropbox rows as type 1 and OneDrive rows as type 2. When the view is built, a saved Dropbox
 * token restarts the session and runs account, space and folder tasks. Their callbacks fill list
 * items and read or write the storage table. A saved OneDrive refresh token adds a fixed OneDrive
 * row. Tapping row 0 checks the network and offers a service chooser, tapping a later row opens
 * that service's files, and a long press unlinks it. The static authPending flag carries a started
 * Dropbox login across to onResume, which saves the returned token and loads the account.
 */
package com.kk.kkfilemanager.Category.cloudstorage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.dropbox.core.android.Auth;
import com.dropbox.core.v2.users.FullAccount;
import com.dropbox.core.v2.users.SpaceUsage;
import com.kk.kkfilemanager.Category.cloudstorage.Dropbox.FilesActivity;
import com.kk.kkfilemanager.Category.cloudstorage.Dropbox.DropboxSession;
import com.kk.kkfilemanager.Category.cloudstorage.Dropbox.DropboxTokenStore;
import com.kk.kkfilemanager.Category.cloudstorage.Dropbox.tasks.AccountCallback;
import com.kk.kkfilemanager.Category.cloudstorage.Dropbox.tasks.DropboxAccountTask;
import com.kk.kkfilemanager.Category.cloudstorage.Dropbox.tasks.DropboxFolderTask;
import com.kk.kkfilemanager.Category.cloudstorage.Dropbox.tasks.DropboxSpaceTask;
import com.kk.kkfilemanager.Category.cloudstorage.Dropbox.tasks.FolderListCallback;
import com.kk.kkfilemanager.Category.cloudstorage.Dropbox.tasks.SpaceUsageCallback;
import com.kk.kkfilemanager.Category.cloudstorage.OneDrive.OneDriveCallback;
import com.kk.kkfilemanager.Category.cloudstorage.OneDrive.OneDriveFileActivity;
import com.kk.kkfilemanager.Category.cloudstorage.Provider.StorageDbHelper;
import com.kk.kkfilemanager.KKFileManagerApplication;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.fileops.FileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CloudStorageFragment extends ListFragment implements OnItemLongClickListener{
	
	/**
	 * Created in onCreateView and notified after each change to items, including changes made from
	 * task callbacks.
	 */
	StorageListAdapter listAdapter;

	/**
	 * Backing rows for the list: list position p maps to items.get(p - 1), because position 0 is
	 * handled as the add-account entry.
	 */
	ArrayList<CloudStorageItem> items = new ArrayList<CloudStorageItem>();
	
	/**
	 * Static, so it survives leaving this screen for the OAuth login. It is set true when Dropbox
	 * login starts. It is cleared by onResume, by a second Dropbox tap while pending, and when the
	 * view or fragment is destroyed.
	 */
	static boolean authPending = false;
	

	/**
	 * Holds per-account space summaries under keys made of "StorageList: DropboxSpaceLeft" plus
	 * the account's display name.
	 */
	SharedPreferences storagePrefs;
	Activity activity;
	
	/**
	 * Opens the storage table. Its first column is the service key ("Dropbox" plus account id) and
	 * its second the display name, as written in loadDropboxAccount.
	 */
	StorageDbHelper dbHelper;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The adapter must exist before any task callback below calls notifyDataSetChanged.
		listAdapter = new StorageListAdapter(getActivity(), items);
		
		dbHelper = new StorageDbHelper(getActivity());
		View rootView = inflater.inflate(R.layout.content_category_listview, container, false);
		ListView listView = (ListView) rootView.findViewById(android.R.id.list);
		
		listView.setOnItemLongClickListener(this);
		
		setListAdapter(listAdapter);
				
		activity = getActivity();
		// activity is kept here because task constructors and dialogs in later callbacks use it.
		storagePrefs = activity.getSharedPreferences("storage", Context.MODE_APPEND);
			
		
			
		// Shared with the folder callback, which adds each folder list it receives before
		// buildStorageItem reads the set.
		Set<ArrayList<String>> fileList = new HashSet<ArrayList<String>>();
		
		//loading dropbox account
		SharedPreferences accountPrefs = getActivity().getSharedPreferences("dropbox", Context.MODE_PRIVATE);
		// A stored token means a Dropbox account was linked earlier; without one, no Dropbox task
		// runs here.
		String access_token = accountPrefs.getString("access-token", null);
		
			if (access_token != null){		
				
				// The session must be set before the tasks are built, since each task is handed
				// DropboxSession.getSession().
				DropboxSession.setAccessToken(access_token);
				DropboxTokenStore.save(getContext(), DropboxSession.getSession());
				
				// Shared by two callbacks: the account callback sets name and path, and the space
				// callback sets summary and type.
				final CloudStorageItem storageItem = new CloudStorageItem();
				DropboxAccountTask accountTask = new DropboxAccountTask(activity, DropboxSession.getSession(),
						new AccountCallback(){

							@Override
							public void onAccount(FullAccount account) {
								
								storageItem.setName(account.getName().getDisplayName());
								storageItem.setPath("Dropbox" + account.getAccountId());
													
							}

							@Override
							public void onError(Exception error) {
							}
							
						});
				accountTask.execute();
					
					DropboxSpaceTask spaceTask = new DropboxSpaceTask(activity, DropboxSession.getSession(), 
							new SpaceUsageCallback(){

								@Override
								public void onSpaceUsage(SpaceUsage spaceUsage) {
									
									// Summary reads as used space, then "/", then the individual
									// allocation, each formatted by FileUtil.formatFileSize.
									storageItem.setSummary(FileUtil.formatFileSize(spaceUsage.getUsed())+"/"+FileUtil.formatFileSize(spaceUsage.getAllocation().getIndividualValue().getAllocated()));
									
									storageItem.setType(1);

									// The summary is stored only if the account callback has
									// already set a non-empty name, because the preference key
									// includes that name.
									if (storageItem.getName() != null && !"".equals(storageItem.getName()))
					    				storagePrefs.edit().putString("StorageList: DropboxSpaceLeft" + storageItem.getName(), storageItem.getSummary()).apply();
									
									
								}

								@Override
								public void onError(Exception error) {
								
								}
								
						});
					spaceTask.execute();
					
					
					DropboxFolderTask folderTask = new DropboxFolderTask(activity,
							new FolderListCallback(){

								@Override
								public void onFolderList(
										ArrayList<String> folderList) {

									fileList.add(folderList);
									
									SQLiteDatabase db = dbHelper.getReadableDatabase();
									// SQLite LIKE is case-insensitive for ASCII letters, so
									// "%dropbox%" matches keys beginning "Dropbox" as written by
									// loadDropboxAccount.
									Cursor c = db.rawQuery("select * from storage where service like ?", new String[]{"%dropbox%"});
									
									Map<String, String> accounts = new HashMap<String, String>();
									
									if (c.getCount() > 0){
										while(c.moveToNext()){
											// Column 0 is the service key and column 1 the display
											// name, so accounts maps key to name.
											accounts.put(c.getString(0), c.getString(1));
										}
									}
									else
										accounts = null;
									
									db.close();

									// With no matching rows, accounts was set to null and this
									// callback adds no Dropbox row.
									if (accounts != null){
										final CloudStorageItem dropboxItem = buildStorageItem(fileList, accounts);
										
											items.add(dropboxItem);
											listAdapter.notifyDataSetChanged();
										
									}
									
								}

								@Override
								public void onError(Exception error) {

								}
								
						});
					folderTask.execute();
     
					               
			}
			
			// Only the presence of a stored OneDrive refresh token decides whether the OneDrive
			// row is shown; no network call is made for it here.
			SharedPreferences oneDrivePrefs = getActivity().getSharedPreferences("com.microsoft.live", Context.MODE_PRIVATE);	
			String oneDriveToken = oneDrivePrefs.getString("refresh_token", null);
			if (oneDriveToken != null){
				listAdapter.addItem(new CloudStorageItem("Your OneDrive", "Welcome to use", 2, ""));
				listAdapter.notifyDataSetChanged();
			}
			
		
		return rootView;
		
		

	}
	

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// Position 0 has no backing item; every other position p reads items.get(p - 1) and
		// branches on its type.
		if (position != 0)
		switch (items.get(position - 1).getType()){
		
		case 1:
			Intent openDropbox = new Intent(getActivity(), FilesActivity.class);
			startActivity(openDropbox);
			break;
			
			
		// OneDrive rows log in through the application object first; the file activity starts only
		// from the success callback.
		case 2:
			Toast.makeText(getActivity(), R.string.onedrive_login, Toast.LENGTH_LONG).show();
			
			final KKFileManagerApplication oneDriveApp = (KKFileManagerApplication) getActivity().getApplication();
			
			oneDriveApp.loginOneDrive(getActivity(), new OneDriveCallback(getActivity()){

				@Override
				public void success(Object oneDriveObject) {
					Intent openOneDrive = new Intent(getActivity(), OneDriveFileActivity.class);
					startActivity(openOneDrive);
					
				}
				
			});
			break;
	
		default:
			break;
		
		}
		
		else{
			
			// Tapping position 0 requires an active, connected network; otherwise only a toast is
			// shown.
			ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			boolean isNetwork = false;
			if (cm != null){
				NetworkInfo ni = cm.getActiveNetworkInfo();
				if (ni != null){
					isNetwork = ni.isConnected() && ni.getState() == NetworkInfo.State.CONNECTED;
			}
			}
			if (isNetwork){
			final String[] services = new String[]{"Dropbox", "OneDrive"};
			// A second connectivity query decides between showing the chooser directly on wifi and
			// first asking for confirmation on any other connection.
			boolean isWifi = false;
			ConnectivityManager cm1 = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm1 != null){
				NetworkInfo ni = cm1.getActiveNetworkInfo();
				if (ni != null){
					isWifi = ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_WIFI;
			}
			}
			 
			if (isWifi){
				new AlertDialog.Builder(activity).setTitle("Choose Cloud Service").setItems(services, new DialogInterface.OnClickListener() {
				
					
				    public void onClick(DialogInterface dialog, int which) {
				        // The 'which' argument contains the index position
				        // of the selected item
						
						switch (which){
						
						case 0:
							// Each else pairs with the nearest if. When not pending, an existing
							// token shows only a warning and a missing one starts OAuth and sets
							// authPending. When already pending, the tap just clears the flag so
							// the next tap can start login again.
							if (!authPending)
								if (getActivity().getSharedPreferences("dropbox", Context.MODE_PRIVATE).getString("access-token", null) != null)
								Toast.makeText(getActivity(), R.string.dropbox_login_warning, Toast.LENGTH_SHORT).show();
							else {
									// Login leaves this screen; on return, onResume sees
									// authPending and collects the token.
									Auth.startOAuth2Authentication(getActivity(), getString(R.string.dropbox_login));
									authPending = true;
								}
							else
								authPending = false;
								
							return;
	
						case 1:
							//login onedrive api client 
							KKFileManagerApplication oneDriveApp = (KKFileManagerApplication) getActivity().getApplication();
							
							OneDriveCallback callback = new OneDriveCallback(getActivity()){
	
								@Override
								public void success(Object oneDriveObject) {
									items.add(new CloudStorageItem("Your OneDrive", "Welcome to use", 2, ""));
									listAdapter.notifyDataSetChanged();
									
								}
								
							};
							// Only an UnsupportedOperationException from the session check leads
							// to login and to the success callback that adds the OneDrive row. If
							// the check returns normally, nothing is added here.
							try{
							oneDriveApp.checkOneDriveSession();}
							catch (UnsupportedOperationException e){
								oneDriveApp.loginOneDrive(getActivity(), callback);
							}
							
						}
					
						
				}
				
				}).setCancelable(true).show();
			
			}
			
			else{
				// Shown on non-wifi connections; "Yes" opens the same chooser, so Dropbox and
				// OneDrive handling match the wifi path.
				new AlertDialog.Builder(activity).setTitle(R.string.wifi).setPositiveButton("Yes", new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						new AlertDialog.Builder(activity).setTitle("Choose Cloud Service").setItems(services, new DialogInterface.OnClickListener() {
							
						    public void onClick(DialogInterface dialog, int which) {
						        // The 'which' argument contains the index position
						        // of the selected item
								
								switch (which){
								
								case 0:
									// Same nested if/else as the wifi chooser: warn if a token
									// exists, start OAuth if none, or clear a pending flag.
									if (!authPending)
										if (getActivity().getSharedPreferences("dropbox", Context.MODE_PRIVATE).getString("access-token", null) != null)
										Toast.makeText(getActivity(), R.string.dropbox_login_warning, Toast.LENGTH_SHORT).show();
									else {
											Auth.startOAuth2Authentication(getActivity(), getString(R.string.dropbox_login));
											authPending = true;
										}
									else
										authPending = false;
									break;
									
								case 1:
									//login onedrive api client 
									KKFileManagerApplication oneDriveApp = (KKFileManagerApplication) getActivity().getApplication();
									
									OneDriveCallback callback = new OneDriveCallback(getActivity()){

										@Override
										public void success(Object oneDriveObject) {
											items.add(new CloudStorageItem("Your OneDrive", "Welcome to use", 2, ""));
											listAdapter.notifyDataSetChanged();
											
										}
										
									};
									try{
									oneDriveApp.checkOneDriveSession();}
									catch (UnsupportedOperationException e){
										oneDriveApp.loginOneDrive(getActivity(), callback);
									}
									
								}
							
								
						}
						
						}).setCancelable(true).show();
						
						
				}
				
				}).setNegativeButton("", null).show();
			}
		}
		else
			Toast.makeText(activity, R.string.network_available, Toast.LENGTH_SHORT).show();
	}
		
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
			long id) {
		
		// Position 0 is skipped because it has no item. The method returns true for every
		// position, consuming the long press.
		if (position > 0){
		new AlertDialog.Builder(activity).setTitle(R.string.storage_delete).setPositiveButton("Yes", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// Looked up only when the user confirms, so position - 1 is read against items as
				// they are at that moment.
				final CloudStorageItem storageItem = items.get(position - 1);
				
				switch(storageItem.getType()){
				case 1:
					
					SQLiteDatabase db = dbHelper.getWritableDatabase();

	                        // The item's path is the service key "Dropbox" plus account id,
	                        // matching the table row written in loadDropboxAccount.
	                        db.execSQL("DELETE FROM storage where service=?", new String[]{
	                        storageItem.getPath()
	                });
	                        
	                db.close();
					  items.remove(storageItem);
					  
					  final SharedPreferences preferences = getActivity().getSharedPreferences("dropbox", Context.MODE_PRIVATE);
					  // Clearing the whole dropbox preferences file removes access-token, so the
					  // next onCreateView no longer restores this account.
					  preferences.edit().clear().commit();
					  listAdapter.notifyDataSetChanged();
					  break;
				case 2:
					 items.remove(storageItem);
					 final KKFileManagerApplication oneDriveApp = (KKFileManagerApplication) getActivity().getApplication();
					 oneDriveApp.logoutOneDrive();
					 final SharedPreferences refreshTokenPrefs = getActivity().getSharedPreferences("com.microsoft.live", Context.MODE_PRIVATE);
					 // Removing refresh_token keeps onCreateView from adding the OneDrive row
					 // again.
					 refreshTokenPrefs.edit().clear().commit();
					 listAdapter.notifyDataSetChanged();
					 break;
				}

			}
		}).setNegativeButton("No", null).show();
		}
			
		return true;
	
}



	@Override
	public void onResume() {
		super.onResume();

		// Acts only after a Dropbox login was started from the chooser; every path through this
		// block leaves authPending false.
		if (authPending) {
			final SharedPreferences prefs = getActivity().getSharedPreferences("dropbox", Context.MODE_PRIVATE);
			String access_token = prefs.getString("access-token", null);
			if (access_token == null) {
				// Returns the token from the finished OAuth flow; if it is null, nothing is stored
				// or loaded.
				String oauth2AccessToken = Auth.getOAuth2Token();
				if (oauth2AccessToken != null) {
					// commit writes synchronously, so the token is saved before the account is
					// loaded.
					prefs.edit().putString("access-token", oauth2AccessToken).commit();
					
					loadDropboxAccount(oauth2AccessToken);
					
					authPending = false;
						return;
				}
			}
			else{	
				// A token was already stored, so the account loads from it without a new OAuth
				// result.
				loadDropboxAccount(access_token);
				authPending = false;
			}
				
			authPending = false;			
			
		}

	}
	
	/**
	 * Sets up the Dropbox session and tasks for a token, as onCreateView does. Here, though, the
	 * account callback upserts the storage table and the space callback adds the row to items.
	 */
	private void loadDropboxAccount(String access_token){
		DropboxSession.setAccessToken(access_token);
		DropboxTokenStore.save(getContext(), DropboxSession.getSession());
		
		final CloudStorageItem storageItem = new CloudStorageItem();
		DropboxAccountTask accountTask = new DropboxAccountTask(activity, DropboxSession.getSession(),
				new AccountCallback(){

					@Override
					public void onAccount(FullAccount account) {
						
						storageItem.setName(account.getName().getDisplayName());
						storageItem.setPath("Dropbox" + account.getAccountId());
						
						if (account.getAccountId() != null || "".equals(account.getAccountId())){
					    	SQLiteDatabase db = dbHelper.getWritableDatabase();

		                    // REPLACE removes any existing row that conflicts on a unique
		                    // constraint before inserting. If the key column is unique, relinking
		                    // the same account leaves one row.
		                    db.execSQL("replace into storage values(?,?)", new String[]{
				                    	"Dropbox" + account.getAccountId(), account.getName().getDisplayName() 	                      
		                    });
		                    
		                    db.close();
						}
						
			
						
					}

					@Override
					public void onError(Exception error) {
					}
					
				});
		accountTask.execute();
			
			DropboxSpaceTask spaceTask = new DropboxSpaceTask(activity, DropboxSession.getSession(), 
					new SpaceUsageCallback(){

						@Override
						public void onSpaceUsage(SpaceUsage spaceUsage) {
							
							storageItem.setSummary(FileUtil.formatFileSize(spaceUsage.getUsed())+"/"+FileUtil.formatFileSize(spaceUsage.getAllocation().getIndividualValue().getAllocated()));
							
							storageItem.setType(1);
							if (storageItem.getName() != null && !"".equals(storageItem.getName()))
			    				storagePrefs.edit().putString("StorageList: DropboxSpaceLeft" + storageItem.getName(), storageItem.getSummary()).commit();
							
							// The row is added only from the space callback. If the space lookup
							// fails (its onError is empty), the account stays out of the list even
							// when the table was updated.
							items.add(storageItem);
							
							listAdapter.notifyDataSetChanged();
							
						}

						@Override
						public void onError(Exception error) {
						
						}
						
				});
			spaceTask.execute();
			
			
				
	}
	
	/**
	 * Builds one type-1 item from the folder summaries and the key-to-name map, pairing summary
	 * index i with the i-th map entry. accounts must have at least as many entries as summary, or
	 * nameList.get(i) throws IndexOutOfBoundsException.
	 */
	public static CloudStorageItem buildStorageItem(Set<ArrayList<String>> fileList, Map<String, String> accounts){ 
		
			// HashSet iteration order is unspecified, so with more than one list, the one reached
			// last need not be the last inserted.
			Iterator<ArrayList<String>> setIterator = fileList.iterator();
			ArrayList<String> summary = new ArrayList<String>();
			
			// only the last folder list of the set is used
			while(setIterator.hasNext()) {
			    summary = setIterator.next();
			}
			
			ArrayList<String> accountKeys = new ArrayList<String>();
			ArrayList<String> nameList = new ArrayList<String>();
			
			// Keys and names come from the same entry, so accountKeys and nameList stay aligned
			// even though HashMap order is unspecified.
			for (Map.Entry<String, String> entry: accounts.entrySet()){
				accountKeys.add(entry.getKey().toString());
				nameList.add(entry.getValue().toString());
			}
							
			CloudStorageItem dropboxItem = new CloudStorageItem();
				
			// Each pass overwrites the same item, so it ends with the values at the last index. An
			// empty summary returns the item with only what its no-argument constructor sets.
			for (int i = 0; i < summary.size(); i++){
				dropboxItem.setName(nameList.get(i));
				dropboxItem.setSummary(summary.get(i));
				dropboxItem.setPath(accountKeys.get(i));
				dropboxItem.setType(1);
				
			}
		
			return dropboxItem;
			
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the static flag so a later instance does not treat an old login attempt as
		// pending.
		authPending = false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Reset again on destroy, so both teardown hooks leave the flag false.
		authPending = false;
	}
}
