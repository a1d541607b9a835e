package com.kk.kkfilemanager.Category.picture.Activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.kk.kkfilemanager.Category.BaseCategoryActivity;
import com.kk.kkfilemanager.Category.picture.Fragment.ImageFolderFragment;
import com.kk.kkfilemanager.R;

/**
 * The image grid of one folder: hosts ImageFolderFragment, which reads the folder from this
 * activity's EXTRA_SELECTED_FOLDER extra and keeps its scroll position in its arguments.
 */
public class ImageActivity extends BaseCategoryActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_content);
        if (savedInstanceState == null) {
            ImageFolderFragment fragment = new ImageFolderFragment();
            fragment.setArguments(new Bundle());
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        }
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
