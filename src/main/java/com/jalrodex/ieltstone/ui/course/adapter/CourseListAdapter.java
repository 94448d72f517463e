/*
 * Binds a list of CourseInfo records to rows of the item_course_new layout, showing each course's
 * id, name and a progress marker. getView recycles rows through a ViewHolder kept in the row's
 * tag. It then picks the marker from the course status and from two counts over the course's
 * gates: those scoring at least 80 and those scoring at least 90. A locked course (status -1)
 * always shows the text "0/3". Otherwise either that "n/3" text or an achievement image is shown,
 * chosen from the two counts.
 */
package com.jalrodex.ieltstone.ui.course.adapter;

import android.content.Context;
import android.content.SharedPreferences;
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

public class CourseListAdapter extends BaseAdapter {
    /**
     * Held as passed in, not copied; may be null, which getCount and getItem treat as an empty
     * list.
     */
    private ArrayList<CourseInfo> courseListDatas;
    private Context mContext;
    private WhichGateCallback callBack;
    private SharedPreferences sp;
    private SharedPreferences.Editor mEditor;
    private ClassInfo mClassInfo;


    public CourseListAdapter(ArrayList<CourseInfo> courseInfos, Context context, WhichGateCallback whichGateCallback) {

        this.courseListDatas = courseInfos;
        this.mContext = context;
        this.callBack = whichGateCallback;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked for a position in that case.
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
            holder.tv_gatesStatus = (TextView) convertView
                    .findViewById(R.id.tv_gates_status);
            holder.img_gatesStatus1 = (ImageView) convertView.findViewById(R.id.img_gates_status);

            // Storing the holder in the tag lets the else branch skip findViewById when a row is
            // recycled.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Id and name are set on every call because a recycled row still carries the previous
        // course's values.
        CourseInfo mCourseInfo = courseListDatas.get(position);
        holder.courseId.setText(mCourseInfo.getCourseId() + "");
        holder.courseName.setText(mCourseInfo.getCourseName());

        //显示已完成的关卡数
        if (mCourseInfo.getStatus() == -1) {
            //status==-1直接当作完成0个关卡
            holder.courseName.setBackgroundResource(R.drawable.lock);
            // Locked courses skip the gate scan entirely: the image is hidden and the fixed text
            // "0/3" takes its place.
            holder.img_gatesStatus1.setVisibility(View.GONE);
            holder.tv_gatesStatus.setVisibility(View.VISIBLE);
            holder.tv_gatesStatus.setText("0/3");
        } else if (mCourseInfo.getStatus() >= 0) {
            holder.tv_gatesStatus.setVisibility(View.GONE);
            // finish counts gates scoring 80 or more and scores counts those at 90 or more, so
            // scores can never exceed finish; e.g. gate scores 95, 85, 70 give finish 2 and scores
            // 1.
            int finish = 0;
            int scores = 0;
            for (int i = 0; i < mCourseInfo.getGates().size(); i++) {
                if (mCourseInfo.getGates().get(i).getScore() >= 80) {
                    finish++;
                }
            }
            for (int i = 0; i < mCourseInfo.getGates().size(); i++) {
                if (mCourseInfo.getGates().get(i).getScore() >= 90) {
                    scores++;
                }
            }
            // No gate passed: only the "0/3" text is shown on the unlocked background.
            if (finish == 0) {
                holder.img_gatesStatus1.setVisibility(View.GONE);
                holder.tv_gatesStatus.setVisibility(View.VISIBLE);
                holder.tv_gatesStatus.setText(finish + "/3");
                holder.courseName.setBackgroundResource(R.drawable.unlock);
            } else if (finish == 1) {
                // One gate passed: the achievement_1 image replaces the text only if that gate
                // also reached 90, otherwise "1/3" stays as text.
                holder.img_gatesStatus1.setVisibility(View.VISIBLE);

                if (scores == 1) {
                    holder.tv_gatesStatus.setVisibility(View.GONE);
                    holder.img_gatesStatus1.setBackgroundResource(R.drawable.achievement_1);
                    holder.courseName.setBackgroundResource(R.drawable.unlock);
                } else {
                    holder.img_gatesStatus1.setVisibility(View.GONE);
                    holder.tv_gatesStatus.setVisibility(View.VISIBLE);
                    holder.tv_gatesStatus.setText(finish + "/3");
                    holder.courseName.setBackgroundResource(R.drawable.unlock);
                }
            } else if (finish == 2) {
                // Two gates passed: the image shows one or two achievements by the count at 90 or
                // more; e.g. scores 85, 88, 40 give scores 0 and so the text "2/3".
                holder.courseName.setBackgroundResource(R.drawable.unlock);
                holder.img_gatesStatus1.setVisibility(View.VISIBLE);

                if (scores == 1) {
                    holder.tv_gatesStatus.setVisibility(View.GONE);
                    holder.img_gatesStatus1.setBackgroundResource(R.drawable.achievement_1);
                    holder.courseName.setBackgroundResource(R.drawable.unlock);
                } else if (scores == 2) {
                    holder.tv_gatesStatus.setVisibility(View.GONE);
                    holder.img_gatesStatus1.setBackgroundResource(R.drawable.achievement_2);
                    holder.courseName.setBackgroundResource(R.drawable.unlock);
                } else {
                    holder.img_gatesStatus1.setVisibility(View.GONE);
                    holder.tv_gatesStatus.setVisibility(View.VISIBLE);
                    holder.tv_gatesStatus.setText(finish + "/3");
                }
            } else if (finish == 3) {
                // All three passed: the course name gets the scores background only when all three
                // reached 90. A finish above 3, possible only with more than three gates, matches
                // none of these branches.
                holder.img_gatesStatus1.setVisibility(View.VISIBLE);

                if (scores == 1) {
                    holder.tv_gatesStatus.setVisibility(View.GONE);
                    holder.img_gatesStatus1.setBackgroundResource(R.drawable.achievement_1);
                    holder.courseName.setBackgroundResource(R.drawable.unlock);
                } else if (scores == 2) {
                    holder.tv_gatesStatus.setVisibility(View.GONE);
                    holder.img_gatesStatus1.setBackgroundResource(R.drawable.achievement_2);
                    holder.courseName.setBackgroundResource(R.drawable.unlock);
                } else if (scores == 3) {
                    holder.tv_gatesStatus.setVisibility(View.GONE);
                    holder.img_gatesStatus1.setBackgroundResource(R.drawable.achievement_3);
                    holder.courseName.setBackgroundResource(R.drawable.scores);
                } else {//finish=3但scores=0时显示achievement_g
                    holder.img_gatesStatus1.setBackgroundResource(R.drawable.achievement_g);
                    holder.courseName.setBackgroundResource(R.drawable.unlock);
                }
            }
        }

        return convertView;
    }

    /**
     * Maps a gate score to an icon: 90 and up gives gate_good, below 80 gives course_lock, and 80
     * to 89 gives gate_normal; e.g. 85 maps to gate_normal.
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
     * Caches the row's child views so recycled rows are rebound without repeated lookups.
     */
    static class ViewHolder {
        TextView courseId;
        TextView courseName;
        TextView tv_gatesStatus;
        ImageView img_gatesStatus1;
    }

}
