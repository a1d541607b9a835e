/*
 * Runs a search screen built on a ViewPager whose pages come from one fragment list that is shared
 * with SearchPagerAdapter. onCreate reads the search path from the intent, puts the result
 * fragment on page 0 and wires the search, back and clear controls. showPath adds the browser
 * fragment to the same list as page 1 and tells the adapter. The search button searches the folder
 * open in the browser when page 1 is showing, then returns to page 0. Returning to page 0 reruns
 * the last search if the browser's presenter has pending refresh flags.
 */
package com.kk.kkfilemanager.search;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.kkfilemanager.FileBrowserPresenter;
import com.kk.kkfilemanager.R;

import java.util.ArrayList;

/**
 * Hosts the search pager. Page 0 is the result list from SearchResultFragment. Page 1 is a
 * directory browser (SearchBrowserFragment), which exists only after showPath is first called.
 */
public class SearchFragmentActivity extends FragmentActivity{

    /**
     * The last trimmed keyword from the search button, kept so that returning to page 0 can rerun
     * the same search; it starts empty.
     */
    String keyword = "";
    /**
     * The root of the search: first the intent extra, then replaced by the browser's current
     * folder whenever a search starts from page 1, so the label and any rerun use the newest
     * folder.
     */
    String searchPath;

    /**
     * Only stored and returned through the accessors; the activity never starts or finishes it.
     */
    ActionMode actionMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_search_result_fragment);

        Intent i = getIntent();
        // Read before the fragments are built, because both the result fragment's arguments and
        // the path label use it.
        searchPath = i.getStringExtra("searchPath");

        loadingView = findViewById(R.id.global_overlay_container);
        backButton = findViewById(R.id.search_back_button);
        searchButton = findViewById(R.id.search_search_button);

        clearButton = (Button)findViewById(R.id.search_clear_button);
        searchInput = (EditText)findViewById(R.id.search_search_input);
        resultPanel = findViewById(R.id.search_result_panel);
        pathLabel = (TextView)findViewById(R.id.search_path_indicator1);

        viewPager = (ViewPager)findViewById(R.id.search_view_pager);
        resultFragment = SearchResultFragment.newInstance(searchPath);
        // The adapter keeps this same list object, so fragments added here later are counted by
        // getCount once notifyDataSetChanged runs.
        fragments = new ArrayList<Fragment>();
        fragments.add(resultFragment);
        pagerAdapter = new SearchPagerAdapter(this,this, fragments);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        pathLabel.setText(getString(R.string.search_result_for,
                "\"" + searchPath + "\""));

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int idx) {
                // Page 0 shows the result panel again and restores the label, because page 1 hides
                // the panel.
                if (idx == 0) {

                    resultPanel.setVisibility(View.VISIBLE);
                    pathLabel.setText(getString(R.string.search_result_for,
                            "\"" + searchPath + "\""));

                    // Changes made in the browser leave pending flags on its presenter; one rerun
                    // with the stored keyword and searchPath covers all of them, and clearing the
                    // three flags afterwards stops the next return to page 0 from searching again.
                    FileBrowserPresenter fm = browserFragment.getFileManager();
                    if (fm != null) {
                        // Search
                        if (fm.isPendingRefresh()
                                || fm.isPendingCategoryRefresh()
                                || fm.isPendingReload()) {

                            resultFragment.startSearch(keyword, searchPath);
                            fm.clearPendingRefresh(false);
                            fm.clearPendingCategoryRefresh(false);
                            fm.clearPendingReload(false);
                        }
                    }

                }
                if (idx == 1) {
                    // The result panel belongs only to page 0, so it is taken out of the layout
                    // while the browser shows.
                    resultPanel.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // toString never yields null here, so the empty check is the one that matters;
                // trimming turns an input of only spaces into the empty case.
                keyword = searchInput.getText().toString().trim();
                if (keyword == null || keyword.equals("")) {
                    Toast.makeText(getApplicationContext(), "请输入关键字", Toast.LENGTH_SHORT).show();
                } else {
                    // On page 1 the search covers the folder now open in the browser, not the
                    // original intent path.
                    if (getCurrentPage() != 0) {
                        searchPath = browserFragment.getCurrentDir();
                    }
                    resultFragment.startSearch(keyword, searchPath);
                }
                // This runs even when the keyword is empty, so pressing search always brings the
                // user back to the result page.
                if (getCurrentPage() != 0) {
                    viewPager.setCurrentItem(0);
                }
                com.d.a.b.a(SearchFragmentActivity.this, "click_search_para", "search");
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                com.d.a.b.a(SearchFragmentActivity.this, "click_search_para", "back");
                finish();
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while the input has text.
                if(searchInput.getText().toString().equals("")){
                    clearButton.setVisibility(View.GONE);
                }else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged above, which hides the clear button.
                searchInput.setText("");
            }
        });


    }

    private ArrayList<Fragment> fragments;

    private SearchPagerAdapter pagerAdapter;

    ViewPager viewPager;
    SearchResultFragment resultFragment;
    /**
     * Null until showPath is first called, which adds page 1.
     */
    SearchBrowserFragment browserFragment;

    private View backButton, loadingView, searchButton;
    Button clearButton;
    EditText searchInput;
    View resultPanel;
    TextView pathLabel;

    /**
     * Shows or hides the full-screen overlay found in onCreate.
     */
    public final void setLoading(boolean loading) {
        if (loading) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    public final int getCurrentPage() {
        return viewPager.getCurrentItem();
    }

    public final Fragment getFragment(int position) {

        return pagerAdapter.getItem(1);
    }

    /**
     * Forwards to the result fragment; after onDestroy has cleared resultFragment this does
     * nothing.
     */
    public final void removeResult(int position) {

        if (resultFragment != null) {

            resultFragment.removeResult(position);

        }
    }

    /**
     * The first call adds the browser page, starting at the storage root when path is null. Later calls
     * only move its start directory. The adapter reports POSITION_NONE, so notifyDataSetChanged
     * rebuilds every page.
     */
    public final void showPath(String path) {
        // A null path makes the browser start at the external storage root.
        String startPath = path;

        if (startPath == null) {
            startPath = com.kk.kkfilemanager.fileops.FileUtil.getExternalStoragePath();
        }
        if (browserFragment == null) {

            browserFragment = new SearchBrowserFragment(startPath);
            fragments.add(browserFragment);
        } else {
            browserFragment.setStartDir(startPath);
        }
        // getItemPosition reports POSITION_NONE for the browser page, so this rebuilds it at the
        // new start folder while page 0 and its results stay.
        pagerAdapter.notifyDataSetChanged();
    }

    public final void setPage(int position) {

        if (fragments.size() >= position) {
            // Notifying after the move lets the adapter rebuild the browser page as well.
            viewPager.setCurrentItem(position);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    public final ActionMode getActionMode() {
        return actionMode;
    }

    public final void setActionMode(ActionMode actionMode) {
        this.actionMode = actionMode;
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.d.a.b.b(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        com.d.a.b.a(this);
    }

    @Override
    public void finish(){
        // The transition override runs after super.finish, so every finish of this activity,
        // including the back button's, uses the fade and out animations.
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, R.anim.activity_out_anim);
    }

    @Override
    public void onBackPressed() {
        if (viewPager.getCurrentItem() == 0) {
            // Result Fragment
            super.onBackPressed();

        }

        // While a browser page exists, back first climbs one folder; the activity's own back runs
        // only when navigateUp returns false.
        if (browserFragment != null) {
            // Go up navigation stack
            if (!browserFragment.navigateUp()) {
                super.onBackPressed();
            }

        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onDestroy(){
        // Drops the result fragment and empties the list shared with the adapter, so later
        // removeResult calls do nothing.
        super.onDestroy();
        if (resultFragment != null) {
            resultFragment = null;
        }
        if (fragments != null) {
            fragments.clear();
        }

    }

}
