/*
 * Shows the cloud storage screen. onCreate lays out the activity, styles the status bar and action
 * bar, and places a CloudStorageFragment in the container to supply the content. The action bar's
 * up arrow closes the activity.
 */
package com.kk.kkfilemanager.Category.cloudstorage;

import android.app.ActionBar;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.kk.kkfilemanager.ActionBarHelper;
import com.kk.kkfilemanager.R;

import java.util.concurrent.Executors;

public class StorageActivity extends FragmentActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_storage);

        // FLAG_TRANSLUCENT_STATUS exists from API 19 (KitKat) on, so older devices keep an opaque
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();

            WindowManager.LayoutParams winParams = window.getAttributes();

            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

            // OR-ing adds the flag and keeps the window's existing flags; nothing changes until
            // the attributes are set back on the window.
            winParams.flags |= bits;

            window.setAttributes(winParams);
        }

        ActionBarHelper mActionBar = new ActionBarHelper(this);
        mActionBar.setTintEnabled(true);
        mActionBar.setTintResource(R.string.title_declutter_cloud_storage);
        Class<?> windowClass = getWindow().getClass();
        // MIUI's layout params class is looked up by reflection. On any other system,
        // Class.forName or getMethod throws, and the empty catch leaves the window as it was, so
        // the screen still opens.
        try {
            // dark status bar icons on MIUI
            Class<?> layoutParamsClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            // The field is static, so the object passed to getInt is ignored; the same value is
            // then passed as both setExtraFlags arguments.
            int darkModeFlag = layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParamsClass);
            windowClass.getMethod("setExtraFlags", int.class, int.class).invoke(getWindow(),
                    darkModeFlag, darkModeFlag);
        } catch (Exception e) {
        }

        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null)
            trans.add(R.id.container, Fragment.instantiate(this, CloudStorageFragment.class.getName(), null))
                    .commit();
        final ActionBar actionBar = getActionBar();
        actionBar.show();
        actionBar.setDisplayHomeAsUpEnabled(true);
        Executors.newFixedThreadPool(1);

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // android.R.id.home is the up arrow enabled above; finish closes this activity just as
            // Back would.
            case android.R.id.home:
                // 返回事件
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
