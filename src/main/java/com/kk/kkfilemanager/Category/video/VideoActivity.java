/*
 * Hosts the video grid. onCreate puts a new VideoFragment into the content frame and shows the
 * action bar with an up arrow. It colours the status bar with a translucent flag on API 19 and
 * later, plus a reflective window call where the device supports it. The up arrow finishes the
 * activity directly, while the back key is routed to the fragment so it can finish with a result.
 * onActivityResult keeps a persistable tree-URI grant the user chose, saves it, and shows a
 * message.
 */
package com.kk.kkfilemanager.Category.video;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.kk.kkfilemanager.ActionBarHelper;
import com.kk.kkfilemanager.Category.BaseCategoryActivity;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.fileops.PreferenceHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class VideoActivity extends BaseCategoryActivity {
    /**
     * 创建Activity
     *
     * @param savedInstanceState Activity之前存储的状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_content);
        //用VideoFragment替换FrameLayout
        FragmentManager fm = getSupportFragmentManager();
        VideoFragment videoFragment = (VideoFragment) Fragment.instantiate(
                this, VideoFragment.class.getName(), null);
        // replace runs on every onCreate, so after a recreation any restored fragment in the frame
        // is swapped for a new VideoFragment.
        fm.beginTransaction().replace(R.id.content_frame, videoFragment).commit();
        ActionBar actionBar = getActionBar();
        //显示ActionBar
        actionBar.show();
        //设置返回图标
        actionBar.setDisplayHomeAsUpEnabled(true);
        // FLAG_TRANSLUCENT_STATUS needs API 19 (KITKAT). The ActionBarHelper below is then given
        // the action bar colour as its tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(winParams);
        }
        ActionBarHelper helper = new ActionBarHelper(this);
        helper.setTintEnabled(true);
        helper.setTintResource(R.color.actionbar_bg);

        //自定义小米系统的状态栏颜色
        Window window = getWindow();
        Class<? extends Window> clazz = window.getClass();
        // The class, field and method are found by name through reflection, and darkModeFlag is
        // passed as both arguments. On devices without them, any exception is caught and ignored,
        // so the window keeps the settings made above.
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", Integer.TYPE, Integer.TYPE);
            extraFlagField.invoke(getWindow(), darkModeFlag, darkModeFlag);
        } catch (Exception e) {
        }
    }

    /**
     * 菜单选项选择监听事件
     *
     * @param item 选中的菜单项
     * */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            //如果是点击了返回箭头图标
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * 申请到权限后的回调
     *
     * @param requestCode 申请时传递的requestcode
     * @param resultCode  申请结果代码
     * @param data        intent
     * */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no result data there is no URI to keep, so nothing is stored or shown.
        if (data == null) return;
        // API 21 and later take this branch.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Uri treeUri = data.getData();
            // The persistable read and write grant keeps access to the chosen tree across
            // restarts. The full data string is then saved under ExternalStorageURI.
            getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            // 存储URI
            PreferenceHelper.putString(this, "ExternalStorageURI", data.getDataString());
            //弹出提示框
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage(R.string.message_for_external_storage)
                .setPositiveButton(R.string.ok, null)
                .create();
            alertDialog.show();
        }
    }

    /**
     * 当按下返回键的事件
     * */
    @Override
    public void onBackPressed() {
        ((VideoFragment) this.getSupportFragmentManager().findFragmentById(R.id.content_frame)).finishWithResult();
    }

}
