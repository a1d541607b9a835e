/*
 * Hosts EncryptFragment under a tinted, up-navigable action bar and a translucent status bar. It
 * also persists a URI the user grants for external storage. onCreate places the fragment.
 * onActivityResult takes lasting read/write permission on the returned URI and saves it under
 * "ExternalStorageURI" through PreferenceHelper. actionMode is only held here, exposed through
 * getActionMode and setActionMode.
 */
package com.kk.kkfilemanager.Category.Encrypt.Activity;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.kk.kkfilemanager.ActionBarHelper;
import com.kk.kkfilemanager.Category.Encrypt.Fragment.EncryptFragment;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.fileops.PreferenceHelper;

public class EncryptActivity extends Activity
{
    /**
     * Null until setActionMode is called.
     */
    ActionMode actionMode;
    
    public final ActionMode getActionMode() {
        return this.actionMode;
    }
    
    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        // Acts only when data is present, the request code is 42 and the device runs API 21 or 23.
        // A result on API 22, a different code or a null intent is ignored.
        if (intent != null && (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.M) && requestCode == 42) {
            // A persistable grant keeps access to the URI after restarts; saving the data string
            // lets it be reused.
            this.getContentResolver().takePersistableUriPermission(intent.getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            PreferenceHelper.putString(this, "ExternalStorageURI", intent.getDataString());
            new AlertDialog.Builder(this).setMessage(R.string.message_for_external_storage).setPositiveButton(R.string.got_it, null).create().show();
        }
    }
    
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.encrypt_activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // translucent status bar
            final Window window = this.getWindow();
            final WindowManager.LayoutParams attributes = window.getAttributes();
            // OR-ing adds the translucent flag without clearing flags already set.
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(attributes);
        }
        final ActionBarHelper actionBarHelper = new ActionBarHelper(this);
        actionBarHelper.setTintEnabled(true);
        actionBarHelper.setTintResource(R.color.titlebar_color);
        final Class<? extends Window> windowClass = this.getWindow().getClass();
        // MIUI only: request dark status bar icons; fails silently elsewhere
        try {
            // Class, field and method names must match exactly. Any lookup failure throws, is
            // swallowed, and leaves the default icons.
            final Class<?> layoutParamsClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            final int darkModeFlag = layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParamsClass);
            windowClass.getMethod("setExtraFlags", Integer.TYPE, Integer.TYPE).invoke(this.getWindow(), darkModeFlag, darkModeFlag);
        }
        catch (Exception ex) {}
        // replace, rather than add, swaps out a restored fragment when onCreate runs again,
        // instead of stacking a second one.
        this.getFragmentManager().beginTransaction().replace(R.id.encrypt_fragment, EncryptFragment.newInstance()).commit();
        final ActionBar actionBar = this.getActionBar();
        actionBar.show();
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            default: {
                return super.onOptionsItemSelected(menuItem);
            }
            case android.R.id.home: {
                // Up finishes, returning to whatever started this activity.
                this.finish();
                return true;
            }
        }
    }
    
    public final void setActionMode(final ActionMode actionMode) {
        this.actionMode = actionMode;
    }
}
