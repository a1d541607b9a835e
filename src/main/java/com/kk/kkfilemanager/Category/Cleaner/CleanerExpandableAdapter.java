/*
 * Feeds the cleaner's expandable list and keeps the selection bookkeeping behind it. Each group is
 * a map whose key "group" holds a GroupInfo. A child row's CleanerItem sits under "big" for group
 * 0, "cache" for group 1, "temp" for group 2 and "otherCache" for groups above 2. Every check or
 * uncheck adjusts the static CleanerActivity.selectedSize, and for groups above 2 also the group's
 * own size. groupChecked holds one whole-group flag per child list; CleanTask later reads these
 * flags and the item checks to decide what to delete, and big-file selection goes through
 * CleanerDialogs.
 */
package com.kk.kkfilemanager.Category.Cleaner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.kkfilemanager.Category.Cleaner.model.AppCleanItem;
import com.kk.kkfilemanager.Category.Cleaner.model.CacheGroup;
import com.kk.kkfilemanager.Category.Cleaner.dialog.CleanerDialogs;
import com.kk.kkfilemanager.Category.Cleaner.util.FileSizeFormatter;
import com.kk.kkfilemanager.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * ExpandableListView数据适配器
 * <p/>
 */
public final class CleanerExpandableAdapter extends BaseExpandableListAdapter {
    List<Map<String, GroupInfo>> groups = new ArrayList<Map<String, GroupInfo>>();
    /**
     * children.get(i) holds the rows of groups.get(i); both lists are indexed by group position.
     */
    List<List<Map<String, CleanerItem>>> children = new ArrayList<List<Map<String, CleanerItem>>>();
    Context context;
    private FileSizeFormatter fileSizeFormatter;
    private LayoutInflater childInflater;
    private LayoutInflater groupInflater;
    /**
     * One whole-group flag per child list, sized in the constructor; CleanTask replaces the array
     * with a fresh all-false one after cleaning.
     */
    boolean[] groupChecked;

    /**
     * Indexed by group position 0 to 2; later groups draw their own GroupInfo icon instead.
     */
    private int[] iconResIds = new int[]{R.drawable.common_title_icon_big, R.drawable.clean_tag_ram, R.drawable.clean_tag_rubbish};//如果是前三组，使用已有的背景

    public CleanerExpandableAdapter(Context context, List<Map<String, GroupInfo>> groups, List<List<Map<String, CleanerItem>>> children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
        childInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        groupInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Needs at least three child lists and three groups, since indices 1 and 2 are used right
        // below.
        groupChecked = new boolean[this.children.size()];
        fileSizeFormatter = FileSizeFormatter.getInstance();
        // The caches and the junk start selected, once. Only items not yet checked add their size.
        groupChecked[1] = true;
        // If group 1's size is 10 KB and group 2 holds unchecked rows of 2 KB and 3 KB,
        // selectedSize grows by 15 KB; the cache rows themselves are not marked here.
        CleanerActivity.selectedSize += groups.get(1).get("group").size;
        groupChecked[2] = true;
        for (int i = 0; i < this.children.get(2).size(); i++) {
            if (!this.children.get(2).get(i).get("temp").isChecked()) {
                CleanerActivity.selectedSize += this.children.get(2).get(i).get("temp").getSize();
                this.children.get(2).get(i).get("temp").setChecked(true);
            }
        }
    }

    /**
     * Replaces the list reference only; the rows redraw once notifyDataSetChanged is called.
     */
    public final void setChildren(List<List<Map<String, CleanerItem>>> children) {
        this.children = children;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        // Every child gets id 0; ids are not used as stable keys, since hasStableIds returns
        // false.
        return 0;
    }


    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows react through the click listeners bound in getChildView, not through child
        // selection.
        return false;
    }

    /**
     * The group flag becomes true only if every child's item (under the group's key) is checked. An
     * empty group ends up true.
     */
    public final void updateGroupChecked(int groupPosition, List<List<Map<String, CleanerItem>>> children) {
        boolean allChecked = true;
        for (int i = 0; i < children.get(groupPosition).size(); i++) {
            // The key follows the group: 0 reads "big", 2 reads "temp", and any other position
            // reads "otherCache".
            if (!children.get(groupPosition).get(i).get(groupPosition == 0 ? "big" : groupPosition == 2 ? "temp" : "otherCache").isChecked()) {
                allChecked = false;
                break;
            }
        }
        groupChecked[groupPosition] = allChecked;
    }

    @Override
    public final View getChildView(final int groupPosition, final int childPosition,
                                   boolean isLastChild, View convertView, ViewGroup parent) {
        // convertView is never reused: each call inflates a fresh row and binds new listeners that
        // capture this row's positions.
        View view = convertView;
        try {
            if (groupPosition == 1) {//内存扫描结果不可选，所以这里不设置CheckBox
                view = childInflater.inflate(
                        R.layout.cleaner_activity_expandablelistview_item_row_no_checkbox, null);

                final CleanerViewHolder holder = new CleanerViewHolder(this);

                holder.icon = (ImageView) view.findViewById(R.id.iconImageView);
                holder.title = (TextView) view.findViewById(R.id.childMainTextView);
                holder.sizeText = (TextView) view.findViewById(R.id.subTextView);
                view.setTag(holder);

                final CleanerViewHolder tag = (CleanerViewHolder) view.getTag();
                // Group 1 rows carry an AppCleanItem under "cache"; a null one leaves the row's
                // texts and icon unset.
                AppCleanItem appCleanItem = children.get(groupPosition).get(childPosition).get("cache").getCache();

                if (appCleanItem != null) {
                    tag.icon.setImageDrawable(appCleanItem.getIcon());
                    tag.title.setText(appCleanItem.getName());
                    tag.sizeText.setText(appCleanItem.getSizeText());
                }

                //待清理的app的列表
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking removes the row and deselects the whole group below, so the
                        // group's size leaves the selected total when the group was selected.
                        if (groupChecked[groupPosition])
                            CleanerActivity.selectedSize -= groups.get(groupPosition).get("group").size;
                        // Removing shifts the later rows' positions, so notifyDataSetChanged
                        // redraws them with listeners bound to their new positions.
                        children.get(groupPosition).remove(childPosition);
                        // One removal zeroes cacheSize and the size of the whole group, and the
                        // group flag below turns false, so CleanTask skips cleanCache for group 1.
                        CleanerActivity.cacheSize = 0;
                        groups.get(groupPosition).get("group").size = 0;
                        groupChecked[groupPosition] = false;
                        setChildren(children);
                        notifyDataSetChanged();
                    }
                });
            } else if (groupPosition == 2) {
                view = childInflater.inflate(
                        R.layout.cleaner_activity_expandablelistview_item_row, null);
                final CleanerViewHolder holder = new CleanerViewHolder(this);
                holder.icon = (ImageView) view.findViewById(R.id.iconImageView);
                holder.title = (TextView) view.findViewById(R.id.childMainTextView);
                holder.sizeText = (TextView) view.findViewById(R.id.subTextView);
                holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
                holder.clickArea = (FrameLayout) view.findViewById(R.id.clickArea);
                view.setTag(holder);

                final CleanerViewHolder tag = (CleanerViewHolder) view.getTag();
                final CleanerItem cleanerItem = children.get(groupPosition).get(childPosition).get("temp");

                if (children.get(groupPosition).get(childPosition).get("temp") != null) {
                    tag.icon.setImageResource(R.drawable.common_title_icon_rubbish);
                    tag.title.setText(cleanerItem.getName());
                    tag.sizeText.setText(String.format((context.getResources().getString(R.string.cleaner_cleaner_file_dir_subtext)), cleanerItem.getCount(), cleanerItem.getSizeText()));
                    // The box is set before its listener is attached, so binding the stored state
                    // does not fire onCheckedChanged and shift selectedSize.
                    tag.checkBox.setChecked(cleanerItem.isChecked());
                    tag.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            cleanerItem.setChecked(isChecked);
                            if (isChecked) {
                                CleanerActivity.selectedSize += cleanerItem.getSize();
                            } else {
                                CleanerActivity.selectedSize -= cleanerItem.getSize();
                            }
                            updateGroupChecked(groupPosition, children);
                            notifyDataSetChanged();
                        }
                    });

                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking the row toggles the item just as the box does. Checking
                        // recomputes the group flag from every row, while unchecking can clear it
                        // at once because one unchecked row is enough.
                        if (!cleanerItem.isChecked()) {
                            cleanerItem.setChecked(true);
                            //更新组的状态
                            boolean allChecked = true;
                            for (int i = 0; i < children.get(groupPosition).size(); i++) {
                                if (!children.get(groupPosition).get(i).get("temp").isChecked()) {
                                    allChecked = false;
                                    break;
                                }
                            }
                            groupChecked[groupPosition] = allChecked;
                            CleanerActivity.selectedSize += cleanerItem.getSize();
                        } else {//点击已选中行
                            cleanerItem.setChecked(false);
                            //更新组状态
                            groupChecked[groupPosition] = false;
                            CleanerActivity.selectedSize -= cleanerItem.getSize();
                        }
                        notifyDataSetChanged();
                    }
                });
            } else if (groupPosition == 0) {

                view = childInflater.inflate(
                        R.layout.cleaner_activity_expandablelistview_item_row, null);

                final CleanerViewHolder holder = new CleanerViewHolder(this);

                holder.icon = (ImageView) view.findViewById(R.id.iconImageView);
                holder.title = (TextView) view.findViewById(R.id.childMainTextView);
                holder.sizeText = (TextView) view.findViewById(R.id.subTextView);
                holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
                view.setTag(holder);

                final CleanerViewHolder tag = (CleanerViewHolder) view.getTag();
                final CleanerItem bigFileItem = children.get(groupPosition).get(childPosition).get("big");

                if (bigFileItem != null) {
                    tag.icon.setImageResource(R.drawable.common_title_icon_rubbish);
                    tag.title.setText(bigFileItem.getName());
                    tag.sizeText.setText(bigFileItem.getSizeText());
                    // Set before the listener is attached, for the same reason as in group 2.
                    tag.checkBox.setChecked(bigFileItem.isChecked());
                    tag.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            bigFileItem.setChecked(isChecked);
                            if (isChecked) {
                                CleanerActivity.selectedSize += bigFileItem.getSize();
                            } else {
                                CleanerActivity.selectedSize -= bigFileItem.getSize();
                            }
                            updateGroupChecked(groupPosition, children);
                            notifyDataSetChanged();
                        }
                    });
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!bigFileItem.isChecked()) {
                                // Selected once the dialog is confirmed.
                                CleanerDialogs.showClearDialog(context, bigFileItem.getName(), bigFileItem, CleanerExpandableAdapter.this, groupPosition, children);
                            } else {
                                // Unchecking needs no dialog and takes the file's size out of the
                                // total at once.
                                bigFileItem.setChecked(false);
                                CleanerActivity.selectedSize -= bigFileItem.getSize();
                            }
                            // Recomputes the group flag from the rows' current checks.
                            updateGroupChecked(groupPosition, children);
                            notifyDataSetChanged();
                        }
                    });
                }

            } else if (groupPosition > 2) {
                view = childInflater.inflate(
                        R.layout.cleaner_activity_expandablelistview_text_checkbox_item_row, null);
                final CleanerViewHolder holder = new CleanerViewHolder(this);

                holder.icon = (ImageView) view.findViewById(R.id.iconImageView);
                holder.title = (TextView) view.findViewById(R.id.childMainTextView);
                holder.sizeText = (TextView) view.findViewById(R.id.subTextView);
                holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
                view.setTag(holder);

                final CleanerViewHolder tag = (CleanerViewHolder) view.getTag();

                final CleanerItem otherCacheItem = children.get(groupPosition).get(childPosition).get("otherCache");

                // A row whose CacheGroup is null gets no content and no listeners.
                final CacheGroup cacheGroup = otherCacheItem.getGroup();

                if (cacheGroup != null) {

                    tag.checkBox.setChecked(otherCacheItem.isChecked());
                    tag.title.setText(cacheGroup.getName());
                    tag.sizeText.setText(FileSizeFormatter.formatSize(cacheGroup.getSize()));
                    tag.icon.setImageResource(R.drawable.cleaner_cache);

                    //当点击checkBox的时候
                    tag.checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // For these groups the header size is the total of the checked rows.
                            // With rows of 4 MB and 6 MB both checked it reads 10 MB, and
                            // unchecking the 6 MB row takes 6 MB off both it and selectedSize.
                            if (otherCacheItem.isChecked()) {//如果已经被勾选
                                otherCacheItem.setChecked(false);
                                groups.get(groupPosition).get("group").size -= cacheGroup.getSize();//只改变本地的总文件大小数据
                                CleanerActivity.selectedSize -= cacheGroup.getSize();
                            } else {//没有被勾选
                                otherCacheItem.setChecked(true);
                                groups.get(groupPosition).get("group").size += cacheGroup.getSize();//只改变本地的总文件大小数据
                                CleanerActivity.selectedSize += cacheGroup.getSize();
                            }
                            updateGroupChecked(groupPosition, children);

                            notifyDataSetChanged();
                        }
                    });

                    // Clicking the row does exactly what clicking the box does.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (otherCacheItem.isChecked()) {
                                otherCacheItem.setChecked(false);
                                groups.get(groupPosition).get("group").size -= cacheGroup.getSize();
                                CleanerActivity.selectedSize -= cacheGroup.getSize();
                            } else {
                                otherCacheItem.setChecked(true);
                                groups.get(groupPosition).get("group").size += cacheGroup.getSize();
                                CleanerActivity.selectedSize += cacheGroup.getSize();
                            }
                            updateGroupChecked(groupPosition, children);
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public final int getGroupCount() {
        return groups.size();
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public final int getGroupType(int groupPosition) {
        return super.getGroupType(groupPosition);
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    @Override
    public final View getGroupView(final int groupPosition, boolean isExpanded,
                                   View convertView, ViewGroup parent) {

        final CleanerViewHolder holder;
        // Unlike child rows, group rows reuse convertView and reach their views through the stored
        // holder.
        if (convertView == null) {
            convertView = groupInflater.inflate(
                    R.layout.cleaner_activity_expandablelistview_group_row, null);
            holder = new CleanerViewHolder(this);
            holder.icon = (ImageView) convertView.findViewById(R.id.arrowImageView);
            holder.background = (ImageView) convertView.findViewById(R.id.iconImageViewBackground);
            holder.title = (TextView) convertView.findViewById(R.id.mainTextView);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            holder.clickArea = (FrameLayout) convertView.findViewById(R.id.clickArea);
            holder.sizeText = (TextView) convertView.findViewById(R.id.sizeText);
            holder.selectedLabel = (TextView) convertView.findViewById(R.id.selectedLabel);
            holder.unselectedLabel = (TextView) convertView.findViewById(R.id.unselectedLabel);
            convertView.setTag(holder);
        } else {
            holder = (CleanerViewHolder) convertView.getTag();
        }

        Map<String, GroupInfo> group = groups.get(groupPosition);


        if (group != null) {
            // Groups above 2 leave both labels as the inflated or reused view had them.
            if (groupPosition == 0) {
                holder.unselectedLabel.setVisibility(View.VISIBLE);
                holder.selectedLabel.setVisibility(View.GONE);
            }
            // Groups 1 and 2 start selected (see the constructor); redraws keep the user's choice.
            if (groupPosition == 1) {
                holder.selectedLabel.setVisibility(View.VISIBLE);
                holder.unselectedLabel.setVisibility(View.GONE);
            }
            if (groupPosition == 2) {
                holder.selectedLabel.setVisibility(View.VISIBLE);
                holder.unselectedLabel.setVisibility(View.GONE);
            }
            if (groupPosition <= 2) {
                holder.background.setBackgroundResource(iconResIds[groupPosition]);
            } else {
                holder.background.setBackgroundDrawable(group.get("group").icon);
            }
            holder.title.setText(group.get("group").title);
            // A size of 0 shows a tip string instead of a formatted zero.
            if (group.get("group").size == 0) {
                holder.sizeText.setText(R.string.cleaner_group_no_size_text_tip);
            } else {
                holder.sizeText.setText(FileSizeFormatter.formatSize(group.get("group").size));
            }

            //根据缓存的变量设置选择状态
            holder.checkBox.setChecked(groupChecked[groupPosition]);
            //如果点击了整个项.改变CheckBox的选中状态
            //整组的选择
            holder.clickArea.setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View view) {
                            if (!groupChecked[groupPosition]) {//如果原来没有被选中
                                groupChecked[groupPosition] = true;
                                if (groupPosition == 0) {
                                    // Big files may be the user's own: the whole group is selected
                                    // only once the dialog is confirmed (it sets the flag).
                                    groupChecked[groupPosition] = false;
                                    // The dialog receives this row's checkbox and the flag array
                                    // itself, not copies.
                                    CleanerDialogs.showSelectDialog(context, group.get("group").title, CleanerExpandableAdapter.this, groupPosition, children, holder.checkBox, groupChecked);
                                } else if (groupPosition == 1) {
                                    // Group 1 adds its whole size in one step, then marks each
                                    // cache row, even though those rows show no checkbox.
                                    CleanerActivity.selectedSize += groups.get(1).get("group").size;//改变选择大小
                                    for (int i = 0; i < children.get(groupPosition).size(); i++) {
                                        children.get(groupPosition).get(i).get("cache").getCache().setChecked(true);
                                    }
                                } else if (groupPosition == 2) {
                                    for (int i = 0; i < children.get(groupPosition).size(); i++) {
                                        if (!children.get(groupPosition).get(i).get("temp").isChecked()) {
                                            CleanerActivity.selectedSize += children.get(groupPosition).get(i).get("temp").getSize();
                                            children.get(groupPosition).get(i).get("temp").setChecked(true);
                                        }

                                    }
                                } else {
                                    // As for group 2, only rows not yet checked add their size.
                                    for (int i = 0; i < children.get(groupPosition).size(); i++) {
                                        if (!children.get(groupPosition).get(i).get("otherCache").isChecked()) {
                                            children.get(groupPosition).get(i).get("otherCache").setChecked(true);
                                            CleanerActivity.selectedSize += children.get(groupPosition).get(i).get("otherCache").getGroup().getSize();
                                            // The group's size rises with each newly checked row,
                                            // so selecting all brings it to the sum of every row.
                                            groups.get(groupPosition).get("group").size += children.get(groupPosition).get(i).get("otherCache").getGroup().getSize();
                                        }
                                    }
                                }
                            } else {//如果原来项目被选中
                                groupChecked[groupPosition] = false;
                                if (groupPosition == 0) {
                                    // Deselecting group 0 takes off the size stored in its
                                    // GroupInfo in one step, rather than summing the checked rows.
                                    CleanerActivity.selectedSize -= groups.get(0).get("group").size;//改变选择大小
                                    for (int i = 0; i < children.get(groupPosition).size(); i++) {
                                        children.get(groupPosition).get(i).get("big").setChecked(false);
                                    }
                                } else if (groupPosition == 1) {
                                    CleanerActivity.selectedSize -= groups.get(1).get("group").size;//改变选择大小
                                    for (int i = 0; i < children.get(groupPosition).size(); i++) {
                                        children.get(groupPosition).get(i).get("cache").getCache().setChecked(false);
                                    }
                                } else if (groupPosition == 2) {
                                    for (int i = 0; i < children.get(groupPosition).size(); i++) {
                                        if (children.get(groupPosition).get(i).get("temp").isChecked()) {
                                            CleanerActivity.selectedSize -= children.get(groupPosition).get(i).get("temp").getSize();
                                            children.get(groupPosition).get(i).get("temp").setChecked(false);
                                        }

                                    }
                                } else {
                                    // Unlike group 2, every row's size is subtracted without
                                    // testing its check, and the group's size ends at 0.
                                    for (int i = 0; i < children.get(groupPosition).size(); i++) {
                                        children.get(groupPosition).get(i).get("otherCache").setChecked(false);
                                        CleanerActivity.selectedSize -= children.get(groupPosition).get(i).get("otherCache").getGroup().getSize();
                                        groups.get(groupPosition).get("group").size = 0;
                                    }
                                }
                            }
                            // Redraws so the checkboxes and sizes match the new flags.
                            notifyDataSetChanged();
                        }
                    });
        }

        // On a group row, holder.icon is the expand arrow.
        if (isExpanded) {
            holder.icon.setImageResource(R.drawable.clean_icon_tiler_up);
        } else {
            holder.icon.setImageResource(R.drawable.clean_icon_tiler_down);
        }

        return convertView;
    }
}
