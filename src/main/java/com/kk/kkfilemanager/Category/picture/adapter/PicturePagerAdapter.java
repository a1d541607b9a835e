/*
 * Supplies full-screen pages for a ViewPager from a list of file paths. Each page is inflated on
 * demand, and for non-gif files the image is handed to the loader chain. A tap on the image closes
 * a PhotoActivity host through its back handling. Pages are added to and removed from the
 * container directly, and the page view itself is the key that isViewFromObject compares.
 */
package com.kk.kkfilemanager.Category.picture.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.a.a.e_2;
import com.kk.kkfilemanager.Category.picture.Activity.PhotoActivity;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.fileops.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class PicturePagerAdapter extends PagerAdapter {
    private LayoutInflater inflater;
    Context context;
    private List<String> paths = new ArrayList<>();

    /**
     * 构造方法
     * @param context 上下文
     */
    public PicturePagerAdapter(Context context, List<String> paths) {
        this.context = context;
        // The given list is stored as is, replacing the empty list from the field initializer, and
        // getCount reads its size.
        this.paths = paths;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View view = this.inflater.inflate(R.layout.image_gesture_pager_item, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.image_item_photoview);
        String path = this.paths.get(position);
        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        // The load chain runs only when the extension is not "gif"; for a gif this method sets no
        // image on the view.
        if (!FileUtil.getFileExtension(file.getName()).equals("gif")) {
            e_2.b(this.context).a(uri).a(0.1f).c().a().d().a(400, 400).a(R.drawable.thum_pic_def).a(true).a(com.a.a.d.b.e.RESULT).b(R.drawable.thum_pic_def).a(imageView);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The tap goes back only when the host is a PhotoActivity that is not already
                // finishing, so a closing activity gets no second back press.
                if(PicturePagerAdapter.this.context instanceof PhotoActivity && !((Activity)PicturePagerAdapter.this.context).isFinishing()) {
                    ((Activity)PicturePagerAdapter.this.context).onBackPressed();
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public final int getCount() {
        return this.paths.size();
    }

    @Override
    public final boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public final int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so a
        // changed path list is redrawn.
        return POSITION_NONE;
    }

}
