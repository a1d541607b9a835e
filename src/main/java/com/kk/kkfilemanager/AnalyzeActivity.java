/*
 * Builds a storage analysis screen. On creation it reads the saved per-category sizes for the
 * internal and SD volumes and the application-wide FileRecord totals for each volume, then feeds
 * both into two RingBar charts and their size labels. Each category maps to a ring segment by its
 * position in the CategoryManager list, and the label and segment helpers rely on that mapping. A
 * volume with no record has its section hidden and its sizes skipped. The action bar's back icon
 * finishes with a slide-out transition, a clean button opens CleanerActivity, and resume and pause
 * report the page to StatsAgent.
 */
package com.kk.kkfilemanager;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.kk.kkfilemanager.Category.Cleaner.CleanerActivity;
import com.kk.kkfilemanager.MainPage.Category;
import com.kk.kkfilemanager.MainPage.CategoryManager;
import com.kk.kkfilemanager.fileops.FileRecord;
import com.kk.kkfilemanager.fileops.FileUtil;
import com.kk.kkfilemanager.ui.RingBar;
import com.stats.agent.StatsAgent;

import java.util.HashMap;

/**
 * Shows per-category storage use for two volumes as ring charts with size labels. Category sizes
 * come from the arrays saved under "sizeEM" and "sizeSD"; volume totals come from
 * KKFileManagerApplication.internalSpace and .externalSpace.
 */
public class AnalyzeActivity extends Activity {

	/**
	 * Both rings are set to this full progress value before their animations start.
	 */
	int internalRingProgress = 100;
	int externalRingProgress = 100;
	/**
	 * Replaced in onCreate by the saved arrays; only indexes 0 to 5 are read, so each saved array
	 * needs at least six entries.
	 */
	private long[] internalSizes = new long[7];
	private long[] sdSizes = new long[7];

	RingBar internalRing;
	int internalPercent;
	RingBar externalRing;
	int externalPercent;

	private View internalStorageView;
	private View externalStorageView;
	private CategoryManager categoryManager;
	/**
	 * Counts the categories that have taken a stored size; once it reaches 6, the loop skips the
	 * remaining categories.
	 */
	private int processedCount = 0;

	private ActionBar actionBar;
	private View actionBarView;
	private View backButton;
	private TextView titleText;
	private TextView cleanButton;

	/**
	 * Maps each category to its position in categoryManager.categories, which is also its segment
	 * index on both rings.
	 */
	private HashMap<Category, Integer> categoryIndexes = new HashMap<Category, Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_analyze);
		Intent intent = getIntent();
		intent.getIntExtra("cardId", 0);

		internalSizes = FileUtil.loadLongArray(this, "sizeEM");
		sdSizes = FileUtil.loadLongArray(this, "sizeSD");

		categoryManager = new CategoryManager(this);

		actionBar = getActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_TITLE
				| ActionBar.DISPLAY_SHOW_HOME);

		actionBarView = LayoutInflater.from(this).inflate(
				R.layout.activity_main_action_bar, null);
		actionBar.setCustomView(actionBarView);
		backButton = actionBarView.findViewById(R.id.backIcon);

		titleText = (TextView) actionBarView.findViewById(R.id.titleText);

		cleanButton = (TextView) findViewById(R.id.cleanBtn);
		titleText.setText(getResources().getString(R.string.analyze_page_name));
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		cleanButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AnalyzeActivity.this,CleanerActivity.class);
				startActivity(intent);
			}

		});

		internalStorageView = findViewById(R.id.internal_storage_entry);
		externalStorageView = findViewById(R.id.sd_card_entry);
		// A null record marks an absent volume, so its section is hidden and the size code below
		// also skips it.
		if (KKFileManagerApplication.internalSpace == null) {
			internalStorageView.setVisibility(View.GONE);
		}
		if (KKFileManagerApplication.externalSpace == null) {
			externalStorageView.setVisibility(View.GONE);
		}

		internalRing = (RingBar) findViewById(R.id.internal_ring_bar);
		externalRing = (RingBar) findViewById(R.id.sd_card_ring_bar);

		Resources res = getResources();
		Integer[] colors = new Integer[8];
		colors[0] = res.getColor(R.color.take_photo_background);
		colors[1] = res.getColor(R.color.btn_green);
		colors[2] = res.getColor(R.color.btn_gold);
		colors[3] = res.getColor(R.color.btn_blue);
		colors[4] = res.getColor(R.color.btn_ping);
		colors[5] = res.getColor(R.color.app_title_text);
		colors[6] = res.getColor(R.color.zip_blue);
		colors[7] = res.getColor(R.color.app_input_tip_text);

		// Adds one segment per color, eight in all, in the same order on both rings, so segment i
		// has the same color on each.
		for (int i = 0; i < colors.length; i++) {
			int color = colors[i];
			internalRing.addSegment(color);
			externalRing.addSegment(color);
		}

		// Must be filled before any setCategorySize call, because those look up the segment index
		// here.
		for (int i = 0; i < categoryManager.categories.length; i++) {
			categoryIndexes.put(categoryManager.categories[i], i);
		}

		internalRing.setProgress(internalRingProgress);
		externalRing.setProgress(externalRingProgress);
		FileRecord internalSpace = KKFileManagerApplication.internalSpace;
		FileRecord externalSpace = KKFileManagerApplication.externalSpace;
		// The record's createdTime serves as the volume total and fileSize as used space; e.g.
		// 3,000,000,000 used of 8,000,000,000 gives 0.375 * 100 = 37.5, rounded to 38.
		if (internalSpace != null) {
			internalRing.setTotalSize(internalSpace.createdTime);
			internalRing.setUsedSize(internalSpace.fileSize);
			internalPercent = Math.round((float) internalSpace.fileSize / internalSpace.createdTime * 100.0F);
		}
		if (externalSpace != null) {
			externalRing.setTotalSize(externalSpace.createdTime);
			externalRing.setUsedSize(externalSpace.fileSize);
			externalPercent = Math.round((float) externalSpace.fileSize / externalSpace.createdTime * 100.0F);
		}

		// Only the first six categories have stored sizes; Other and FreeSpace are derived below.
		Category[] categories = categoryManager.categories;
		long internalCategoryTotal = 0;
		long externalCategoryTotal = 0;
		// Categories are taken in list order, so the i-th category gets entry i of each saved
		// array.
		for (Category cat : categories) {
			if (processedCount < 6) {
				setInternalCategoryLabel(cat, internalSizes[processedCount]);
				setInternalCategorySize(cat, internalSizes[processedCount]);
				internalCategoryTotal += internalSizes[processedCount];

				setExternalCategoryLabel(cat, sdSizes[processedCount]);
				setExternalCategorySize(cat, sdSizes[processedCount]);
				externalCategoryTotal += sdSizes[processedCount];
				processedCount++;
			}
		}

		if (internalSpace != null) {
			// Other is total minus free minus the six stored categories; e.g. 32 GB total, 10 GB
			// free and 15 GB in categories leave 7 GB.
			long otherSize = internalSpace.createdTime - internalSpace.modifiedTime - internalCategoryTotal;
			setInternalCategoryLabel(Category.Other, otherSize);
			setInternalCategorySize(Category.Other, otherSize);

			setInternalCategoryLabel(Category.FreeSpace, internalSpace.modifiedTime);
			setInternalCategorySize(Category.FreeSpace, internalSpace.modifiedTime);
		}

		if (externalSpace != null) {
			long otherSize = externalSpace.createdTime - externalSpace.modifiedTime - externalCategoryTotal;
			// Clamped so the label and segment never show a negative size; e.g. 16 GB total, 6 GB
			// free and 12 GB in categories give -2 GB, which is shown as 0.
			if (otherSize < 0)
				otherSize = 0;
			setExternalCategoryLabel(Category.Other, otherSize);
			setExternalCategorySize(Category.Other, otherSize);

			setExternalCategoryLabel(Category.FreeSpace, externalSpace.modifiedTime);
			setExternalCategorySize(Category.FreeSpace, externalSpace.modifiedTime);
		}

		// Each animator is posted to its ring's message queue, so it runs on the UI thread only
		// after onCreate has returned.
		internalRing.startAnimation();
		internalRing.post(new InternalRingAnimator(this));
		externalRing.startAnimation();
		externalRing.post(new ExternalRingAnimator(this));
	}

	/**
	 * Sets the ring segment at the category's list position; the category must be a key in
	 * categoryIndexes.
	 */
	private void setInternalCategorySize(Category category, long size) {
		internalRing.setSegmentValue(categoryIndexes.get(category), size);
	}

	private void setExternalCategorySize(Category category, long size) {
		externalRing.setSegmentValue(categoryIndexes.get(category), size);
	}

	/**
	 * Picks the internal-volume label for the category; for any value without a case, labelId
	 * stays 0 and no text is set.
	 */
	private void setInternalCategoryLabel(Category category, long size) {
		int labelId = 0;
		switch (category) {
		case App: {
			labelId = R.id.app_size_label_em;
			break;
		}
		case Doc: {
			labelId = R.id.doc_size_label_em;
			break;
		}
		case Music: {
			labelId = R.id.music_size_label_em;
			break;
		}
		case Picture: {
			labelId = R.id.picture_size_label_em;
			break;
		}
		case Video: {
			labelId = R.id.video_size_label_em;
			break;
		}
		case Other: {
			labelId = R.id.other_size_label_em;
			break;
		}
		case Zip: {
			labelId = R.id.yasuobao_size_label_em;
			break;
		}
		case FreeSpace: {
			labelId = R.id.free_space_label_em;
			break;
		}
		}
		if (labelId != 0)
			setTextOf(labelId, FileUtil.formatFileSize(size));
	}

	/**
	 * Uses the same mapping as the internal version, but for the SD-card label views.
	 */
	private void setExternalCategoryLabel(Category category, long size) {
		int labelId = 0;
		switch (category) {
		case App: {
			labelId = R.id.app_size_label_sd;
			break;
		}
		case Doc: {
			labelId = R.id.doc_size_label_sd;
			break;
		}
		case Music: {
			labelId = R.id.music_size_label_sd;
			break;
		}
		case Picture: {
			labelId = R.id.picture_size_label_sd;
			break;
		}
		case Video: {
			labelId = R.id.video_size_label_sd;
			break;
		}
		case Other: {
			labelId = R.id.other_size_label_sd;
			break;
		}
		case Zip: {
			labelId = R.id.yasuobao_size_label_sd;
			break;
		}
		case FreeSpace: {
			labelId = R.id.free_space_label_sd;
			break;
		}
		}
		if (labelId != 0)
			setTextOf(labelId, FileUtil.formatFileSize(size));
	}

	/**
	 * Assumes the id names a TextView in the current content layout.
	 */
	private void setTextOf(int id, String text) {
		TextView tv = (TextView) findViewById(id);
		tv.setText(text);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page start and resume are reported together here and matched by the end and pause calls
		// in onPause.
		StatsAgent.onPageStart("AnalyzeActivity");
		StatsAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatsAgent.onPageEnd("AnalyzeActivity");
		StatsAgent.onPause(this);
	}

	@Override
	public void finish() {
		// The transition runs after the base finish, so every exit through finish, including the
		// back icon, fades in the previous screen and slides this one out to the right.
		super.finish();
		overridePendingTransition(android.R.anim.fade_in,
				R.anim.pull_out_from_right);
	}
}
