/*
 * Hosts the settings screen built from the preferences XML, under the shared custom action bar,
 * and keeps the primary-folder summary in step with its stored value. Preference changes are
 * handled only between onResume and onPause: the folder summary is refreshed, and root access is
 * probed when the root option is switched on. Two static helpers read the primary folder and
 * push-notification settings from the default shared preferences for use by other code.
 */
package com.kk.kkfilemanager;

import android.app.ActionBar;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.kk.kkfilemanager.fileops.FileUtil;
import com.stats.agent.StatsAgent;

import java.io.File;

public class FileExplorerPreferenceActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Compared against the last character of the primary folder path to strip a trailing
	 * separator.
	 */
	private static final String fileSeparator = File.separator;

	private EditTextPreference primaryFolderPref;
	private EditTextPreference versionPref;
	private android.app.ActionBar actionBar;
	private View headerView;
	private View backButton;
	private TextView titleText;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		
		actionBar = getActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_TITLE
				| ActionBar.DISPLAY_SHOW_HOME);
		headerView = LayoutInflater.from(this).inflate(
				R.layout.activity_main_action_bar, null);
		actionBar.setCustomView(headerView);
		backButton = headerView.findViewById(R.id.backIcon);
		titleText = (TextView) headerView.findViewById(R.id.titleText);
		titleText.setText(getResources().getString(R.string.title_setting));
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		// Sets the list background to white only when a list view exists.
		ListView listView = getListView();
		if (listView != null) {
			listView.setBackgroundColor(Color.WHITE);
		}
		primaryFolderPref = (EditTextPreference) findPreference("pref_key_primary_folder");
		versionPref = (EditTextPreference) findPreference("pref_key_version_info");
		// A failed package lookup or a missing version preference is caught here, and the version
		// summary is then left unset.
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String version = pInfo.versionName;
			versionPref.setSummary(version);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		final android.content.SharedPreferences sp = getPreferenceScreen()
				.getSharedPreferences();
		// Read again on each resume because the listener is not registered while paused, so
		// changes made then would otherwise not reach the summary.
		String primaryFolder = sp.getString("pref_key_primary_folder", "/");
		primaryFolderPref.setSummary(getString(
				R.string.primary_folder_summary, primaryFolder));
		// Registered here and removed in onPause, so changes are handled only while the screen is
		// in the foreground.
		sp.registerOnSharedPreferenceChangeListener(this);
		StatsAgent.onPageStart("FileExplorerPreferenceActivity");
		StatsAgent.onResume(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPause() {
		super.onPause();
		PreferenceScreen preferenceScreen = getPreferenceScreen();
		preferenceScreen.getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		StatsAgent.onPageEnd("FileExplorerPreferenceActivity");
		StatsAgent.onPause(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
		if ("pref_key_primary_folder".equals(key)) {
			String primaryFolder = sp.getString(key, "/");
			primaryFolderPref.setSummary(getString(
					R.string.primary_folder_summary, primaryFolder));
		}
		
		// Root access is probed only when the option is turned on; turning it off does nothing
		// here.
		if ("pref_key_get_root".equals(key)) {
			boolean preferMount = sp.getBoolean(key, false);
			if (preferMount) {
				FileUtil.isRootAvailable();
			}
		} 
	}

	public static String getPrimaryFolder(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// The fallback is the default_primary_folder string formatted with "/".
		String primaryFolder = sharedPreferences.getString(
				"pref_key_primary_folder",
				context.getString(R.string.default_primary_folder, "/"));
		
		// A null or empty stored value falls back to the root path.
		if (TextUtils.isEmpty(primaryFolder)) {
			primaryFolder = "/";
		}
		// Strip a trailing separator unless the path is the root itself
		int strLen = primaryFolder.length();
		// For example, "/sdcard/" becomes "/sdcard", while "/" alone is kept because its length is
		// 1.
		if (strLen > 1 && fileSeparator.equals(primaryFolder.substring(strLen - 1))) {
			primaryFolder = primaryFolder.substring(0, strLen - 1);
		}
		return primaryFolder;
	}

	public static boolean isPushNotificationEnabled(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to enabled when the setting has never been stored.
		return sharedPreferences.getBoolean("pref_key_push_notification", true);
	}
	
}
