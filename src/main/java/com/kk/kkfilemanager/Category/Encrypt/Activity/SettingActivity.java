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

public class SettingActivity extends Activity
{
    @Override
    public void onBackPressed() {
        if (this.getFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();
            return;
        }
        this.getFragmentManager().popBackStack();
    }
    
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(2130903156);
        if (Build.VERSION.SDK_INT >= 19) {
            // translucent status bar
            final Window window = this.getWindow();
            final WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.flags |= 0x4000000;
            window.setAttributes(attributes);
        }
        final ActionBarHelper actionBarHelper = new ActionBarHelper(this);
        actionBarHelper.setTintEnabled(true);
        actionBarHelper.setTintResource(2131558520);
        final Class<? extends Window> windowClass = this.getWindow().getClass();
        // MIUI only: request dark status bar icons; fails silently elsewhere
        try {
            final Class<?> layoutParamsClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            final int darkModeFlag = layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParamsClass);
            windowClass.getMethod("setExtraFlags", Integer.TYPE, Integer.TYPE).invoke(this.getWindow(), darkModeFlag, darkModeFlag);
        }
        catch (Exception ex) {}
        this.getFragmentManager().beginTransaction().replace(2131689819, PasswordInputFragment.newInstance()).commit();
    }
    
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            default: {
                return super.onOptionsItemSelected(menuItem);
            }
            case 16908332: {
                this.finish();
                return true;
            }
        }
    }
}
