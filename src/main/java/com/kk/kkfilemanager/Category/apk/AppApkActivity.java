/*
 * Shows two swipeable pages, an app list and the apk files found on storage, and keeps the action
 * bar tabs and the ViewPager in step. onCreate styles the window first. It then creates both tabs
 * with this activity as their listener, and creates the two fragments in the same order before
 * handing them to AppApkPagerAdapter. Tab index and page index must stay equal, because each side
 * selects the other by position: taps move the pager in onTabSelected, and swipes select the
 * matching tab in the page listener. Back on page 0 is passed to the app fragment.
 */
package com.kk.kkfilemanager.Category.apk;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.kk.kkfilemanager.ActionBarHelper;
import com.kk.kkfilemanager.Category.BaseCategoryActivity;
import com.kk.kkfilemanager.Category.apk.apkfiles.ApkFragment;
import com.kk.kkfilemanager.Category.apk.appinfo.AppFragment;
import com.kk.kkfilemanager.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * A two tab Activity that shows apps and apk files
 *
 */
public class AppApkActivity extends BaseCategoryActivity implements ActionBar.TabListener {
    //Declare the tabs and list fragment.
    ActionBar actionBar;
    private ActionBar.Tab tabApps, tabApkFiles;
    ApkFragment apkFragment;
    private AppFragment appListFragment;
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    /** We use a custom adapter to display the tabs and their respective fragments */

    private AppApkPagerAdapter pagerAdapter;
    ViewPager viewPager;


    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, since Android refuses window feature requests once content
        // has been set.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.activity_doc_and_video_list);

        // On API 19 and later the status bar is made translucent, so the colour set through
        // ActionBarHelper below shows behind it.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            Window window=getWindow();
            WindowManager.LayoutParams lp=window.getAttributes();
            lp.flags|=WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(lp);

        }
        ActionBarHelper abhelper = new ActionBarHelper(this);
        abhelper.setTintEnabled(true);
        abhelper.setTintResource(R.color.md_blue_400);

        //设置miui6状态栏图标为黑色
        Class<? extends Window> clazz = getWindow().getClass();
            // The dark status bar icon flag exists only on some vendor builds and is looked up by
            // reflection. Elsewhere Class.forName or getMethod throws, and the empty catch leaves
            // the window as it was.
            try {
                int darkModeFlag = 0;
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                if (field != null) {
                    darkModeFlag = field.getInt(layoutParams);
                }
                Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
                // The flag is passed as both value and mask, so just that bit is set and the other
                // extra flags keep their values.
                setExtraFlags.invoke(this.getWindow(), darkModeFlag, darkModeFlag);
            } catch (Exception e) {

            }



        //获取ViewPager实例
        viewPager = (ViewPager) findViewById(R.id.category_vp);

        // 初始化ActionBar
        actionBar = getActionBar();
        actionBar.setTitle(R.string.apk);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);//开启返回
        actionBar.setHomeButtonEnabled(true);

        //添加选项卡
        tabApps = actionBar.newTab().setText(R.string.apkinstall).setTabListener(this);
        tabApkFiles = actionBar.newTab().setText(R.string.apkinfo).setTabListener(this);
        // Tabs are added in the same order as the fragments list below, so position 0 is the app
        // list and position 1 is the apk files page.
        actionBar.addTab(tabApps);
        actionBar.addTab(tabApkFiles);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);// 开启去切换

        //初始化Fragment对象
        appListFragment = new AppFragment();
        apkFragment = new ApkFragment();
        fragments.add(appListFragment);
        fragments.add(apkFragment);

        //给分页管理器添加数据
        pagerAdapter = new AppApkPagerAdapter(AppApkActivity.this, getSupportFragmentManager(),
                fragments);
        viewPager.setAdapter(pagerAdapter);

        // Launches from a notification open the apk files page (index 1) and select its tab to
        // match. The default of false keeps every other launch on page 0.
        if (getIntent().getBooleanExtra("from_Notification", false)) {
            viewPager.setCurrentItem(1);
            actionBar.setSelectedNavigationItem(1);
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping to page 0 closes any contextual action mode left open on the apk list (the
                // activity holds it).
                // Other pages call apkFragment.onResume, which reloads only while
                // ApkFragment.needsLoad is true.
                if(position==0 && actionMode!=null){
                    actionMode.finish();
                }
                else {
                    apkFragment.onResume();
                }
                // Selecting the tab calls onTabSelected, which sets the pager to the page it is
                // already on.
                actionBar.setSelectedNavigationItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        com.d.a.b.a(false);
    }



    //选项卡选中时切换viewpager
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {

        // The tab position is used directly as the page index, which only holds while tabs and
        // fragments are added in the same order.
        viewPager.setCurrentItem(tab.getPosition());

    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // The up arrow enabled in onCreate closes the activity.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // On the app list page, back goes to AppFragment.finishWithResult instead of the default
        // handling. getItem(0) returns the same appListFragment that was put in the list.
        if(viewPager.getCurrentItem()==0){
            ((AppFragment) pagerAdapter.getItem(0)).finishWithResult();
        }
    }
}
