/*
 * Supplies rows to a PinnedSectionListView. Position 0 is a header row showing the first
 * ClassInfo's name, and every later position is a course row whose description comes from
 * courseInfoArrayList at that same position. getCount, getItemViewType and getView agree on this
 * layout, and isItemViewTypePinned marks only the header type, so that row stays pinned. Views are
 * recycled through a ViewHolder stored as the view tag, and lastViewType forces a fresh inflate
 * when the type changes between calls.
 */
package com.jalrodex.ieltstone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.entiy.ClassInfo;
import com.jalrodex.ieltstone.entiy.CourseInfo;
import com.jalrodex.ieltstone.utils.PinnedSectionListView;

import java.util.ArrayList;

public class NewCoursesAddBaseAdapter extends BaseAdapter implements
        PinnedSectionListView.PinnedSectionListAdapter {
    final int VIEW_TYPE = 3;
    final int TYPE_1 = 0;
    final int TYPE_2 = 1;
    final int TYPE_3 = 2;
    /**
     * Type used by the previous getView call; -1 means none yet, so the first call always
     * inflates.
     */
    int lastViewType = -1;
    private Context context;
    ArrayList<ClassInfo> classInfoArrayList;
    ArrayList<CourseInfo> courseInfoArrayList;
    public NewCoursesAddBaseAdapter(Context context,ArrayList<ClassInfo> classInfoArrayList,
                                    ArrayList<CourseInfo> courseInfoArrayList) {
        this.context = context;
        this.classInfoArrayList=classInfoArrayList;
        this.courseInfoArrayList=courseInfoArrayList;
    }

    @Override
    public int getCount() {
        // One header row plus one row per class: with two classes this gives three rows, positions
        // 0 to 2.
        return classInfoArrayList.size()+1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }


    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 不同的item类型
        int viewType = getItemViewType(position);
        if (viewType==TYPE_1){
            ViewHolder holder;
            // Only reached for position 0, so this is the first class; an empty list yields a
            // blank title instead of an exception.
            ClassInfo classInfo = classInfoArrayList.isEmpty() ? null : classInfoArrayList.get(position);
            // A recycled view of another type may carry the other layout and a holder without the
            // needed fields, so a type change inflates anew even when convertView is not null.
            if (lastViewType != viewType || convertView == null) {
                lastViewType = viewType;
                holder = new ViewHolder();
                //加载不同的布局
                convertView = LayoutInflater.from(context).inflate(R.layout.new_add_course_title_item, null);
                holder.tv_new_add_course_title = (TextView) convertView.findViewById(R.id.tv_new_add_course_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_new_add_course_title.setText(classInfo == null ? "" : classInfo.getClassName());

        }else{
            ViewHolder holder;
            if (lastViewType != viewType || convertView == null) {
                lastViewType = viewType;
                holder = new ViewHolder();
                //加载不同的布局
                convertView = LayoutInflater.from(context).inflate(R.layout.item_new_courses_add, null);
                holder.txt_new_courses_add_desc=(TextView)convertView.findViewById(R.id.txt_new_courses_add_desc);
                holder.txt_new_courses_add=(TextView)convertView.findViewById(R.id.txt_new_courses_add);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Indexed by list position, so row 1 reads course 1 and row 2 reads course 2.
            CourseInfo courseInfo = courseInfoArrayList.get(position);
            holder.txt_new_courses_add_desc.setText(courseInfo.getCourseDes());

        }
        return convertView;
    }
    /**
     * One holder class serves both layouts; only the fields found in the inflated layout are set.
     */
    class ViewHolder{
        TextView txt_new_courses_add_desc,txt_new_courses_add,tv_new_add_course_title;
    }
    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType==TYPE_1;
    }
    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE;
    }

    /**
     * Positions 1 and 2 onward get different type numbers but the same course layout in getView,
     * so moving between them still re-inflates through lastViewType.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_1;
        } else if (position == 1) {
            return TYPE_2;
        } else {
            return TYPE_3;
        }
    }
}
