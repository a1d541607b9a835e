/*
 * Horizontal tab strip kept in step with a ViewPager: setTabs adds one clickable view per MainTab,
 * and selectTab marks the chosen child selected and moves the pager to it. A tap selects that tab,
 * finishes any open action mode and passes a per-tab label to com.d.a.b.a.
 */
package com.kk.kkfilemanager.MainPage;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.kk.kkfilemanager.FileExplorerTabActivity;

import java.util.List;

public class MainPageTitleIndicator extends LinearLayout implements View.OnClickListener{
    private int tabCount = 0;
    
    private ViewPager pager;
    private int selectedIndex = 0;
    private Context context;
    private LayoutInflater inflater;
    
    public MainPageTitleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.inflater = ((Activity)this.context).getLayoutInflater();
    }
    
    public final void setTabs(List<MainTab> tabs, ViewPager pager) {
        this.pager = pager;
        setWillNotDraw(false);
        this.tabCount = tabs.size();
        for (int i = 0; i < this.tabCount; i++) {
            View view = tabs.get(i).createView(inflater, this);
            // The cast assumes createView gave the view LinearLayout params, that is, inflated it
            // against this layout.
            LinearLayout.LayoutParams lp = (LayoutParams) view.getLayoutParams();
            lp.gravity = Gravity.CENTER_VERTICAL;
            view.setOnClickListener(this);
            addView(view);
        }
        selectTab(selectedIndex);
    }
    
    public final void selectTab(int index) {
        // Requires setTabs to have run first, since the pager and children must exist and index
        // must lie in 0..tabCount-1.
        getChildAt(this.selectedIndex).setSelected(false);
        this.selectedIndex = index;
        getChildAt(this.selectedIndex).setSelected(true);
        invalidate();
        // Moves the pager only when it is on another page, which avoids a redundant
        // setCurrentItem.
        if (this.pager.getCurrentItem() != index) {
            this.pager.setCurrentItem(index);
        }
    }
    
	@Override
	public void onClick(View v) {
        // The tab position is read from the view id, so each tab view's id must equal its index.
        int index = v.getId();
        selectTab(index);
        ActionMode actionMode = ((FileExplorerTabActivity)context).getActionMode();
        if (actionMode != null) {
            actionMode.finish();
        }
        switch (index) {
		case 0:
	        com.d.a.b.a(context, "click_tab_para", "browser");
			break;

		case 1:
	        com.d.a.b.a(context, "click_tab_para", "file");
			break;
		}
	}

    /**
     * Only stores the index. setTabs applies it when it first selects a tab.
     */
    public final void setSelectedIndex(int index) {
        selectedIndex = index;
    }
}
