/*
 * Hosts PasswordInputFragment in the settings container and routes Back through the fragment back
 * stack before leaving. Its status bar and action bar tint are styled like the other encrypt
 * screens.
 */
package com.kk.kkfilemanager.Category.Encrypt.Activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.kk.kkfilemanager.ActionBarHelper;
import com.kk.kkfilemanager.Category.Encrypt.Fragment.PasswordInputFragment;
import com.kk.kkfilemanager.R;

public class SettingActivity extends Activity
{
    @Override
    public void onBackPressed() {
        // With an empty back stack, Back finishes as usual. Otherwise it pops one entry, so pushed
        // fragments unwind one at a time.
        if (this.getFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();
            return;
        }
        this.getFragmentManager().popBackStack();
    }
    
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.setting_activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // translucent status bar
            final Window window = this.getWindow();
            final WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(attributes);
        }
        final ActionBarHelper actionBarHelper = new ActionBarHelper(this);
        actionBarHelper.setTintEnabled(true);
        actionBarHelper.setTintResource(R.color.titlebar_color);
        final Class<? extends Window> windowClass = this.getWindow().getClass();
        // MIUI only: request dark status bar icons; fails silently elsewhere
        try {
            final Class<?> layoutParamsClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            final int darkModeFlag = layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParamsClass);
            windowClass.getMethod("setExtraFlags", Integer.TYPE, Integer.TYPE).invoke(this.getWindow(), darkModeFlag, darkModeFlag);
        }
        catch (Exception ex) {}
        // Placed without a back-stack entry, this fragment is the base. Popping never removes it,
        // and Back at that point leaves the activity.
        this.getFragmentManager().beginTransaction().replace(R.id.settings, PasswordInputFragment.newInstance()).commit();
    }
    
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Adds no items of its own and keeps the default menu result.
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            default: {
                return super.onOptionsItemSelected(menuItem);
            }
            case android.R.id.home: {
                // Unlike Back, Up finishes at once even while fragments remain on the back stack.
                this.finish();
                return true;
            }
        }
    }
}
