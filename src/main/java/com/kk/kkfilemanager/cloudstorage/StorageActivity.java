/*
 * Adds CloudStorageFragment only on first creation and turns on the up button, which closes the
 * activity.
 */
package com.kk.kkfilemanager.cloudstorage;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

import com.kk.kkfilemanager.Category.cloudstorage.CloudStorageFragment;
import com.kk.kkfilemanager.R;

import java.util.concurrent.Executors;

/**
 * Hosts CloudStorageFragment in R.id.container with an up button.
 */
public class StorageActivity extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_storage);
		

		// A recreated activity gets its fragment back from the saved state.
		if (savedInstanceState == null)
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.container,
							Fragment.instantiate(this, CloudStorageFragment.class.getName(),
									null)).commit();

		ActionBar actionBar = getActionBar();
		actionBar.show();
		actionBar.setDisplayHomeAsUpEnabled(true);

         Executors.newFixedThreadPool(1);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Up finishes the activity and reports the item handled; any other item returns the
		// superclass's answer.
		boolean result = true;

		switch (item.getItemId()) {
			case android.R.id.home:
                finish();
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}

		return result;
	}

}
