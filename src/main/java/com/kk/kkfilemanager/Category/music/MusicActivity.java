/*
 * Hosts MusicFragment in the layout_music container and sets up a translucent, tinted status bar
 * and an action bar with an up button. Back presses go through the fragment so the caller receives
 * the music count as a result. A new fragment is placed with replace on every onCreate, so a
 * recreated activity swaps out any restored one.
 */
package com.kk.kkfilemanager.Category.music;

import android.app.ActionBar;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.kk.kkfilemanager.ActionBarHelper;
import com.kk.kkfilemanager.Category.BaseCategoryActivity;
import com.kk.kkfilemanager.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MusicActivity extends BaseCategoryActivity {

    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);

        // FLAG_TRANSLUCENT_STATUS exists only from KitKat, so older versions skip this block. The
        // flag is ORed into the current flags so the others stay set.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            window.setAttributes(winParams);
        }

        ActionBarHelper actionBarHelper = new ActionBarHelper(this);
        actionBarHelper.setTintEnabled(true);
        actionBarHelper.setTintResource(R.color.light_blue);

        // Looks up a vendor-specific dark status bar flag by reflection. Where the class, field or
        // method is absent an exception is thrown and caught with nothing done, leaving the window
        // as it was.
        Class<? extends Window> winClass = getWindow().getClass();
        try {
            int darkModeFlag = 0;
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = winClass.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(getWindow(), darkModeFlag, darkModeFlag);
        }catch (Exception e)
        {
        }

        actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        // Home-as-up makes the icon send android.R.id.home, which onOptionsItemSelected handles by
        // calling finish directly, without setting a result.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment f = Fragment.instantiate(this, MusicFragment.class.getName(), null);
        ft.replace(R.id.layout_music, f);
        ft.commit();

        com.d.a.b.a(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.d.a.b.b(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        com.d.a.b.a(this);
    }

    @Override
    public void onBackPressed()
    {
        // Back does not call super. It expects the fragment in layout_music to be a MusicFragment,
        // whose finishWithResult sets RESULT_OK with the count and finishes.
        MusicFragment fragment = (MusicFragment) getSupportFragmentManager().findFragmentById(
                R.id.layout_music);
        fragment.finishWithResult();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
