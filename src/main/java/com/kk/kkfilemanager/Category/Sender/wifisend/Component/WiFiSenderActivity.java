/*
 * Hosts WiFiSenderFragment in the container, with a tinted, translucent status bar and an up
 * button that finishes. It also takes the result of a document tree pick with request code 42. It
 * keeps persistent read and write access to that tree, stores its URI string under
 * "ExternalStorageURI" and confirms with a dialog.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.Component;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.kk.kkfilemanager.ActionBarHelper;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.fileops.PreferenceHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class WiFiSenderActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_sender);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(attributes);
        }
        ActionBarHelper mActionBarHelper = new ActionBarHelper(this);
        mActionBarHelper.setTintEnabled(true);
        mActionBarHelper.setTintResource(R.color.primary);
        Window window = getWindow();

        // Dark status bar icons on MIUI; ignored elsewhere
        Class<? extends Window> aClass = window.getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field darkModeFlagField = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = darkModeFlagField.getInt(layoutParams);
            Method extraFlagField = aClass.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(getWindow(), darkModeFlag, darkModeFlag);
        } catch (Exception e) {

        }
            // The fragment is replaced on every onCreate, so the container always holds a new
            // instance.
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, new WiFiSenderFragment())
                    .commit();

        //Sets the UP navigation
        ActionBar actionBar = getActionBar();
        actionBar.show();
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 处理ActionBar item clicks里的功能，这里处理系统ActionBar自动处理home/up按钮的点击事件
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Home only closes this activity.
                finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    //进行授权操作，并且将结果写入存储器
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is handled from API 21 (where document trees start) with request code 42. A
        // null result is ignored.
        if (data != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == 42) {
                // Taking the persistable permission keeps read and write access to the chosen tree
                // across restarts, for use through the stored URI.
                getContentResolver().takePersistableUriPermission(data.getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                PreferenceHelper.putString(this,"ExternalStorageURI", data.getDataString());
                // The dialog only confirms. Its button has no listener and simply closes it.
                new AlertDialog.Builder(this)
                        .setMessage(R.string.externaldir_writing_metadata)
                        .setPositiveButton(R.string.dialog_sure, null)
                        .create()
                        .show();
            }
        }
    }
}
