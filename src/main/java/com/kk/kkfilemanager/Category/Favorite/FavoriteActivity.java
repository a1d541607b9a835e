/*
 * Hosts FavoriteFragment inside favorite_fragment, under a translucent, tinted status bar and an
 * action bar with up navigation enabled. Both the home button and Back set result code 4 and
 * finish, unless FavoriteManager.openItem has already set RESULT_OK with a folder path and
 * finished the activity. Page start and end are reported to the analytics agent under the name
 * FavoriteActivity.
 */
package com.kk.kkfilemanager.Category.Favorite;

import android.app.ActionBar;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.analytics.agent.AnalyticsAgent;
import com.kk.kkfilemanager.ActionBarHelper;
import com.kk.kkfilemanager.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class FavoriteActivity extends FragmentActivity {
	
	/**
	 * This code goes back to the caller on home and Back. A folder tap in FavoriteManager sets
	 * RESULT_OK instead.
	 */
	private int resultCode = 4;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.favorite_layout);
		
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			Window window = this.getWindow();    
			WindowManager.LayoutParams attribute = window.getAttributes();
			attribute.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			window.setAttributes(attribute);
		}
		
		ActionBarHelper mActionBar = new ActionBarHelper(this);
		mActionBar.setTintEnabled(true);
		mActionBar.setTintResource(R.color.header_bg);
		
		// Same reflective dark-status-bar attempt as in the FTP screen: a missing class, field or
		// method throws, and the exception is swallowed.
		@SuppressWarnings("rawtypes")
		Class activityClass = getWindow().getClass();
		try {
			@SuppressWarnings("rawtypes")
			Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
			Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
			@SuppressWarnings("unchecked")
			int darkModeFlag = field.getInt(layoutParams); 
			@SuppressWarnings("unchecked")
			Method extraFlagField = activityClass.getMethod("setExtraFlags",
					Integer.TYPE, Integer.TYPE);
			extraFlagField.invoke(this.getWindow(), darkModeFlag, darkModeFlag);
		} catch (Exception e) {
		}
    
		// ActionBar settings
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
       
		FragmentManager fm = getSupportFragmentManager();
		// A recreated activity gets its fragment back from the saved state.
		if (savedInstanceState == null)
			fm.beginTransaction().add(R.id.favorite_fragment, Fragment.instantiate(this, FavoriteFragment.class.getName(), null)).commit();
        
        // Activity tracking is switched off here. This screen is then reported by name through the
        // onResume and onPause calls below.
        AnalyticsAgent.setActivityTracking(false);
	}
    
	@Override
	protected void onResume() {
		super.onResume();
        
        AnalyticsAgent.onPageStart("FavoriteActivity");
        AnalyticsAgent.onResume(this);
	}
    
	@Override
	protected void onPause() {
		super.onPause();
        
        AnalyticsAgent.onPageEnd("FavoriteActivity");
        AnalyticsAgent.onPause(this);
	}
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean b = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			setResult(resultCode);
			finish();
			b = true;
			break;
		default:
			// Any item other than home is left to the superclass, and its result is returned.
			b = super.onOptionsItemSelected(item);
			break;
		}
		
		return b;
	}

	/**
	 * Back bypasses the default handling so that the result code is set before the activity
	 * finishes.
	 */
	@Override
	public void onBackPressed() {
		setResult(resultCode);
		finish();
	}
}
