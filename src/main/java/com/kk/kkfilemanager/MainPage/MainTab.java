/*
 * Tab title and index; createView inflates the tab view and tags it with the index as its id.
 */
package com.kk.kkfilemanager.MainPage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kk.kkfilemanager.R;

/**
 * One tab of the main screen's tab strip: its title and position.
 */
public final class MainTab {
    /**
     * Position of the page this tab selects.
     */
    private final int index;
    private final String title;

    public MainTab(int index, String title) {
        this.index = index;
        this.title = title;
    }

    public final View createView(LayoutInflater inflater, ViewGroup root) {
        // Not attached to root; the caller adds the returned view itself.
        View tabView = inflater.inflate(R.layout.main_tab_indicator, root, false);
        ((TextView) tabView.findViewById(R.id.main_tab_title)).setText(title);
        // MainPageTitleIndicator reads the view id back as the page to select.
        tabView.setId(index);
        return tabView;
    }
}
