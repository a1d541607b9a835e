package com.kk.kkfilemanager.ZipDoc;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.kk.kkfilemanager.Category.ZipDoc.ZipTab;

import java.util.List;

/**
 * Row of tab title views with a stripe drawn along the bottom that follows the linked ViewPager as
 * it scrolls.
 */
public class TitleIndicator extends LinearLayout implements View.OnClickListener {

	private ViewPager pager;
	private LayoutInflater inflater;

	private int scrollOffset;
	private int height;
	private int width;
	private int tabWidth;
	private int stripeHeight;

	/* this corresponds to LinerLayout's children index */
	private int selectedIndex = 0;
	private int tabCount = 0;
	private Path indicatorPath = new Path();
	private Path underlinePath = new Path();
	private boolean measured = false;
	private Paint paint = new Paint();
	/* indicate if we need to draw an underline */
	private boolean showBottomLine;
	private int lineThickness = 2;

	/**
	 * inflate from layout xml as the {@link LayoutInflater} require activity
	 * object
	 */
	public TitleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast requires an Activity context; any other context throws ClassCastException.
		inflater = ((Activity) context).getLayoutInflater();
	}

	/**
	 * Once layout is inflated, use this method to setup object
	 * 
	 * @param tabs
	 *            Array of {@link ZipTab} instances
	 * @param pager
	 *            linked {@link ViewPager} instances
	 */
	public final void setup(List<ZipTab> tabs, ViewPager pager) {// 初始化
		this.pager = pager;

		// make sure we can use onDraw method
		// 每次调用invalidate之后自动地执行onDraw方法
		this.setWillNotDraw(false);

		// Title views are added only when there are two or more tabs. With one tab the row stays
		// empty and selectTab is not called.
		int count = tabs.size();
		tabCount = count;

		// place the tabs
		if (count > 1) {
			for (int i = 0; i < count; ++i) {
				ZipTab tab = tabs.get(i);
				View rootView = tab.createView(inflater, this);
				// to make sure it centers vertically
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rootView.getLayoutParams();
				params.gravity = Gravity.CENTER_VERTICAL;

				rootView.setOnClickListener(this);
				this.addView(rootView);
			}

			// 压缩包文件列表默认选择第一个为当前选择的列表项
			this.selectTab(selectedIndex);
		}

	}

	/**
	 * onDraw method to draw two 'paths' that are 'indicatorPath' and
	 * 'underlinePath'
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Sizes are read only on the first draw, so a later resize keeps the old tab width.
		if (!measured) {
			width = this.getWidth();
			height = this.getHeight();
			// avoid divide by zero error, this may happen if the user code
			// doesn't add some view pages to the ViewPager instance
			if (tabCount != 0)
				tabWidth = width / tabCount;
			else
				tabWidth = width;

			// For example, a row 60 pixels high gives a 4-pixel stripe.
			stripeHeight = height / 15;

			// reuse the paint object for drawing
			paint.setStyle(Paint.Style.FILL);
			paint.setARGB(255, 255, 255, 255);
		}

		// scrollOffset自定义的，表示左右滑动偏移量
		float tranOffset;

		// 没有标签时直接使用滑动偏移量
		if (tabCount != 0)
			tranOffset = (scrollOffset - selectedIndex * (width + pager.getPageMargin())) / tabCount;
		else
			tranOffset = scrollOffset;

		// reuse paths
		indicatorPath.rewind();

		// start drawing from left
		float left = 0;
		float right = 0;

		// The stripe moves by the scroll distance past the selected page, divided by the tab count
		// using integer division. For example, width 1000, margin 0, two tabs, selectedIndex 0 and
		// scrollOffset 500 give a shift of 250, so the stripe runs from 250 to 750.
		left = selectedIndex * tabWidth + tranOffset;
		right = tranOffset + (selectedIndex + 1) * tabWidth;

		float top = height - stripeHeight;
		float bottom = height;

		indicatorPath.moveTo(left, top);
		indicatorPath.lineTo(right, top);
		indicatorPath.lineTo(right, bottom);
		indicatorPath.lineTo(left, bottom);
		indicatorPath.close();

		canvas.drawPath(indicatorPath, paint);

		// The underline path is built only once and then drawn on every frame. If it is never
		// built, it stays empty and draws nothing.
		if (showBottomLine && !measured) {
			underlinePath.moveTo(0, height);
			underlinePath.lineTo(0, height - lineThickness);
			underlinePath.lineTo(width, height - lineThickness);
			underlinePath.lineTo(width, height);
			underlinePath.close();
		}
		canvas.drawPath(underlinePath, paint);
		measured = true;
	}

	/**
	 * set scroll offset, this method gets called while the linked pager is
	 * scrolled
	 */
	public final void setScrollOffset(int offset) {
		this.scrollOffset = offset;
		// 强制重绘
		invalidate();
	}

	/**
	 * this gets called when the user clicks on a tab or a page is selected
	 */
	public final void selectTab(int index) {
		// deselect previous tab
		View pTab = getChildAt(selectedIndex);
		// Needs child views at both the old and new index, and setup adds children only for two or
		// more tabs.
		pTab.setSelected(false);// 取消选中状态

		selectedIndex = index;
		View tab = getChildAt(selectedIndex);
		tab.setSelected(true);

		// 重绘指示条
		invalidate();

		// Skips the pager update when the pager already shows this page, as when called from
		// onPageSelected.
		if (pager.getCurrentItem() != index) {
			pager.setCurrentItem(index);
		}
	}

	@Override
	public void onClick(View v) {
		// The clicked view's id is used as the tab index.
		this.selectTab(v.getId());
	}

	/**
	 * 供PagerScrollerActive调用，传递 当前的位置索引值，后进行 初始化的作用 设置当前的pager和indicator
	 */
	public final void setSelectedIndex(int selectedIndex) {
		// Only stores the index; no child is marked selected and nothing is redrawn.
		this.selectedIndex = selectedIndex;
	}
}
