/*
 * Hosts FavoriteFragment under an action bar with up navigation enabled. Both the up button and
 * back set the same result code before finishing.
 */
package com.kk.kkfilemanager.Favorite;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.kk.kkfilemanager.R;

public class FavoriteActivity extends FragmentActivity {
	private ActionBar actionBar;
	/**
	 * Returned through setResult on both exits.
	 */
	private int resultCode = 4;
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite);
		actionBar  = getActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		FragmentManager fm = getSupportFragmentManager();
    	// Adds the favorites fragment into R.id.favorite_frag on the first create; a recreated
    	// activity gets it back from the saved state.
    	if (savedInstanceState == null) {
    		FragmentTransaction ft = fm.beginTransaction();
    		Fragment fragment = Fragment.instantiate(this,FavoriteFragment.class.getName(), null);
    		ft.add(R.id.favorite_frag, fragment);
    		ft.commit();
    	}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean toRet;
		switch (item.getItemId()) {
		// The up arrow behaves like back: it sets the result and finishes.
		case android.R.id.home:
			setResult(resultCode);
			finish();
			toRet = true;
			break;
		default:
			toRet = super.onOptionsItemSelected(item);
		}
		return toRet;
	}
	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called. The result is set before finish so the caller
		// receives it.
		setResult(resultCode );
		finish();
	}
}
