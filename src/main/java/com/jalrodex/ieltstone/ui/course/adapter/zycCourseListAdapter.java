/*
 * Binds a list of CourseInfo records to item_course_new rows showing id, name and progress, with
 * the course status choosing among three displays. Status -1 is locked and shows "0/3". Status 0
 * shows how many gates scored 80 or more as "n/3". Status 1 or above shows an achievement image
 * chosen by how many gates scored 90 or more. getView recycles rows through a ViewHolder and
 * restores the name's original text colours on each bind before any branch changes them.
 */
package com.jalrodex.ieltstone.ui.course.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.entiy.ClassInfo;
import com.jalrodex.ieltstone.entiy.CourseInfo;
import com.jalrodex.ieltstone.entiy.GateInfo;
import com.jalrodex.ieltstone.view.callback.WhichGateCallback;

import java.util.ArrayList;

public class zycCourseListAdapter extends BaseAdapter {
    /**
     * Held as passed in; may be null, which getCount and getItem treat as an empty list.
     */
    private ArrayList<CourseInfo> courseListDatas;
    private Context mContext;
    private WhichGateCallback callBack;
    private SharedPreferences sp;
    private SharedPreferences.Editor mEditor;
    private ClassInfo mClassInfo;


    public zycCourseListAdapter(ArrayList<CourseInfo> courseInfos, Context context, WhichGateCallback whichGateCallback, ClassInfo classInfo) {
        this.courseListDatas = courseInfos;
        this.mContext = context;
        this.callBack = whichGateCallback;
        this.mClassInfo = classInfo;
    }

    @Override
    public int getCount() {
        return courseListDatas != null ? courseListDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return courseListDatas != null ? courseListDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow a course if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // With no recycled row, a new one is inflated and its child views are looked up once and
        // cached in the holder.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_course_new, null);
            holder.courseId = (TextView) convertView
                    .findViewById(R.id.course_id);
            holder.courseName = (TextView) convertView
                    .findViewById(R.id.course_name);
            // The name's colours from the layout are saved once per inflated row, so later binds
            // can undo the grey set for locked courses.
            holder.courseNameColors = holder.courseName.getTextColors();
            holder.tv_gatesStatus = (TextView) convertView
                    .findViewById(R.id.tv_gates_status);
            holder.img_gatesStatus = (ImageView) convertView
                    .findViewById(R.id.img_gates_status);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CourseInfo mCourseInfo = courseListDatas.get(position);

        holder.courseId.setText(mCourseInfo.getCourseId() + "");
        holder.courseName.setText(mCourseInfo.getCourseName());
        // Without this reset, a recycled row that last showed a locked course would keep its grey
        // name.
        holder.courseName.setTextColor(holder.courseNameColors);

        //显示已完成的关卡数

        if (mCourseInfo.getStatus() == -1) {
            ////未开始的课、关卡,status==-1直接当作完成0个关卡
            holder.img_gatesStatus.setVisibility(View.GONE);
            // Locked courses skip the gate scan and always show the fixed text "0/3".
            holder.courseName.setBackgroundResource(R.drawable.lock);
            holder.courseName.setTextColor(Color.rgb(205, 205, 205));
            holder.tv_gatesStatus.setVisibility(View.VISIBLE);
            holder.tv_gatesStatus.setText("0/3");
        } else if (mCourseInfo.getStatus() == 0) {

            //0/3 , 1/3 , 2/3
            int finish = 0;
            // Counts gates scoring 80 or more; e.g. scores 85, 60, 0 give the text "1/3".
            for (int i = 0; i < mCourseInfo.getGates().size(); i++) {
                if (mCourseInfo.getGates().get(i).getScore() >= 80) {//当等于0的时候表示还没完成第一个
                    finish++;
                }
            }
            holder.img_gatesStatus.setVisibility(View.GONE);
            holder.tv_gatesStatus.setVisibility(View.VISIBLE);
            holder.tv_gatesStatus.setText(finish + "/3");
            holder.courseName.setBackgroundResource(R.drawable.unlock);

        } else if (mCourseInfo.getStatus() >= 1) {

            // Completed courses count gates at 90 or more instead; e.g. scores 95, 92, 81 give 2
            // and the achievement_2 image.
            holder.tv_gatesStatus.setVisibility(View.GONE);
            int finish = 0;
            for (int i = 0; i < mCourseInfo.getGates().size(); i++) {
                if (mCourseInfo.getGates().get(i).getScore() >= 90) {
                    finish++;
                }
            }

            // Every matched branch uses the scores background; a count above 3, possible only with
            // more than three gates, matches none of them.
            if (finish == 1) {
                holder.img_gatesStatus.setVisibility(View.VISIBLE);
                holder.courseName.setBackgroundResource(R.drawable.scores);
                holder.img_gatesStatus.setBackgroundResource(R.drawable.achievement_1);
            } else if (finish == 2) {
                holder.img_gatesStatus.setVisibility(View.VISIBLE);
                holder.courseName.setBackgroundResource(R.drawable.scores);
                holder.img_gatesStatus.setBackgroundResource(R.drawable.achievement_2);
            } else if (finish == 3) {
                holder.img_gatesStatus.setVisibility(View.VISIBLE);
                holder.courseName.setBackgroundResource(R.drawable.scores);
                holder.img_gatesStatus.setBackgroundResource(R.drawable.achievement_3);
            }else if (finish==0){
                holder.img_gatesStatus.setVisibility(View.VISIBLE);
                holder.courseName.setBackgroundResource(R.drawable.scores);
                holder.img_gatesStatus.setBackgroundResource(R.drawable.achievement_g);
            }
        }

        return convertView;
    }

    /**
     * Maps a gate score to an icon: 90 and up gives gate_good, below 80 gives course_lock, and 80
     * to 89 gives gate_normal.
     */
    private int judeScore(GateInfo gateInfo) {
        int score = gateInfo.getScore();
        if (score >= 90) {
            return R.drawable.gate_good;
        } else if (score < 80) {
            return R.drawable.course_lock;
        } else {
            return R.drawable.gate_normal;
        }
    }


    /**
     * Holds the row's child views plus the name's original colours, used for the reset on each
     * bind.
     */
    static class ViewHolder {
        TextView courseId;
        TextView courseName;
        ColorStateList courseNameColors;
        TextView tv_gatesStatus;
        ImageView img_gatesStatus;
    }

}
