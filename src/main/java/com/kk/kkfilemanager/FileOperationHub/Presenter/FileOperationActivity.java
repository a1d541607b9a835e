/*
 * Hosts the destination-folder picker for copy, move and encrypt requests, and hands all list,
 * path and button logic to a FileOperationPresenter built in onCreate once the layout is set. The
 * activity tints the status bar and reports page start and end to the analytics agent by hand in
 * onResume and onPause. It routes the back key through the presenter, which calls close() when it
 * decides to leave. onActivityResult keeps a granted document-tree URI in preferences.
 */
package com.kk.kkfilemanager.FileOperationHub.Presenter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.analytics.agent.AnalyticsAgent;
import com.kk.kkfilemanager.ActionBarHelper;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.fileops.PreferenceHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Activity that lets the user pick a destination folder for copying, moving or encrypting files.
 */
public class FileOperationActivity extends Activity implements FileOperationView {
    /**
     * Created once in onCreate; it looks views up through findView, so it must be built after
     * setContentView.
     */
    private FileOperationPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fileoperation);

        // The translucent status flag exists only from API 19, so older systems keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final Window win = getWindow();
            final WindowManager.LayoutParams winParams = win.getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            win.setAttributes(winParams);
        }

        ActionBarHelper actionBarHelper = new ActionBarHelper(this);
        actionBarHelper.setTintEnabled(true);
        actionBarHelper.setTintResource(R.color.titlebar_color);
        
        Window window = getWindow();
        Class clazz = window.getClass();

        // Reflection looks up a vendor LayoutParams class, reads its dark-mode flag and passes it
        // twice to the window's setExtraFlags; on systems lacking the class, field or method the
        // exception is swallowed and nothing changes.
        try {
            int darkModeFlag = 0;            
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
            setExtraFlags.invoke(getWindow(),darkModeFlag,darkModeFlag);
        } catch (Exception e) {
            // only available on MIUI
        }
        presenter = new FileOperationPresenter(this, this);
        // Automatic tracking is turned off so the manual onPageStart and onPageEnd calls below are
        // what gets recorded for this screen.
        AnalyticsAgent.setAutoActivityTracking(false);
        
    }

    @Override
    protected void onResume() {
      super.onResume();
      AnalyticsAgent.onPageStart("FileOperationActivity");
      AnalyticsAgent.onResume(this);
    }
  
    @Override
    protected void onPause() {
      super.onPause();
      AnalyticsAgent.onPageEnd("FileOperationActivity");
      AnalyticsAgent.onPause(this);
    }
    
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are not checked. From API 21 (where document trees start) the
        // returned URI is given persistable read/write access and stored under "ExternalStorageURI".
        if (data != null) {
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                uri = data.getData();
                getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                PreferenceHelper.putString(this, "ExternalStorageURI", data.getDataString());
                // The dialog's button has no listener, so tapping it only dismisses the tip.
                new AlertDialog.Builder(this).setMessage(R.string.grant_permission_tips)
                        .setPositiveButton(R.string.yes, null).create().show();
            }
        }
    }
    
    @Override
    public void onBackPressed() {
        // Back does not finish directly: the presenter either moves up a folder, returns to the
        // storage chooser, or calls close().
        presenter.goBack();
    }

    @Override
    public final View findView(int id) {
        return findViewById(id);
    }
    
    @Override
    public final void close() {
        // Calls the superclass back handling rather than this class's override, so finishing does
        // not loop back into presenter.goBack().
        super.onBackPressed();
    }
}
