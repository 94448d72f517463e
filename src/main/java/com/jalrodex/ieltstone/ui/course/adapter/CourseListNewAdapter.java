/*
 * Binds a list of CourseInfo records to item_course_new rows that can open into three gate slots,
 * one each for word, sentence and article gates. Each slot has a name, a score icon and a click
 * handler that passes the row position to the WhichGateCallback. getView recycles rows through a
 * ViewHolder and styles the course name and status icon from the course status. It then shows
 * either a single lock icon or the gate panel, depending on the first gate's score. Inside the
 * panel, the sentence and article slots are locked when the gate just before them in the list
 * scored below 80. Their taps are then routed to an empty listener.
 */
package com.jalrodex.ieltstone.ui.course.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.entiy.ClassInfo;
import com.jalrodex.ieltstone.entiy.CourseInfo;
import com.jalrodex.ieltstone.entiy.GateInfo;
import com.jalrodex.ieltstone.view.callback.WhichGateCallback;

import java.util.ArrayList;

public class CourseListNewAdapter extends BaseAdapter {
    /**
     * Held as passed in; may be null, which getCount and getItem treat as an empty list.
     */
    private ArrayList<CourseInfo> courseListDatas;
    private Context mContext;
    private WhichGateCallback callBack;
    private SharedPreferences sp;
    private SharedPreferences.Editor mEditor;
    private ClassInfo mClassInfo;


    public CourseListNewAdapter(ArrayList<CourseInfo> courseInfos, Context context, WhichGateCallback whichGateCallback, ClassInfo classInfo) {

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
        // With no recycled row, a new one is inflated and every child view is looked up once and
        // stored in the holder.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_course_new, null);
            holder.courseId = (TextView) convertView
                    .findViewById(R.id.course_id);
            holder.courseName = (TextView) convertView
                    .findViewById(R.id.course_name);
            holder.gatesStatus = (ImageView) convertView.findViewById(R.id.gates_status);
            holder.courseStatus = (ImageView) convertView.findViewById(R.id.course_status);
            holder.gateLayout = (LinearLayout) convertView.findViewById(R.id.gate);
            holder.wordLl = (LinearLayout) convertView.findViewById(R.id.gate_word_ll);
            holder.sentenceLl = (LinearLayout) convertView.findViewById(R.id.gate_sentence_ll);
            holder.articleLl = (LinearLayout) convertView.findViewById(R.id.gate_article_ll);
            holder.word = (TextView) convertView.findViewById(R.id.gate_word);
            holder.sentence = (TextView) convertView.findViewById(R.id.gate_sentence);
            holder.article = (TextView) convertView.findViewById(R.id.gate_article);
            holder.imgWord = (ImageView) convertView.findViewById(R.id.img_word);
            holder.imgSentence = (ImageView) convertView.findViewById(R.id.img_sentence);
            holder.imgArticle = (ImageView) convertView.findViewById(R.id.img_article);

            convertView.setTag(holder);
        }
        // The holder is read back from the tag on both paths, so a freshly inflated row gets the
        // holder just stored.
        holder = (ViewHolder) convertView.getTag();

        CourseInfo mCourseInfo = courseListDatas.get(position);
        holder.courseId.setText(mCourseInfo.getCourseId() + "");
        holder.courseName.setText(mCourseInfo.getCourseName());

        // Locked course: the gate panel is hidden, the course_lock icon and grey name are shown,
        // and no gate is read.
        if (mCourseInfo.getStatus() == -1) {
            holder.gateLayout.setVisibility(View.GONE);
            holder.gatesStatus.setVisibility(View.VISIBLE);
            holder.gatesStatus.setBackgroundResource(R.drawable.course_lock);
            holder.courseStatus.setBackgroundResource(R.drawable.icon_level_normal);
            holder.courseName.setTextColor(Color.rgb(205, 205, 205));
        } else if (mCourseInfo.getStatus() >= 0) {
            // Status 2 gets the good level icon and a highlight colour. Any other non-negative
            // status gets the normal icon and the same grey as a locked course.
            if (mCourseInfo.getStatus() == 2) {
                holder.courseStatus.setBackgroundResource(R.drawable.icon_level_good);
                holder.courseName.setTextColor(Color.rgb(249, 162, 10));
            } else {
                holder.courseStatus.setBackgroundResource(R.drawable.icon_level_normal);
                holder.courseName.setTextColor(Color.rgb(205, 205, 205));
            }
            // The course must have at least one gate here, since get(0) is read. If that first
            // gate is below 80, only course_unlock is shown and the other gates are not examined.
            if (mCourseInfo.getGates().get(0).getScore() < 80) { //判断这一课的第一个是否处于解锁状态
                holder.gateLayout.setVisibility(View.GONE);
                holder.gatesStatus.setVisibility(View.VISIBLE);
                holder.gatesStatus.setBackgroundResource(R.drawable.course_unlock);
            } else {
                holder.gatesStatus.setVisibility(View.GONE);
                holder.gateLayout.setVisibility(View.VISIBLE);

                // Each gate fills the slot for its type. If two gates share a type, the later one
                // in the list overwrites that slot's text, icon and listener.
                ArrayList<GateInfo> list = mCourseInfo.getGates();
                int size = list.size();
                for (int i = 0; i < size; ++i) {
                    GateInfo gate = list.get(i);
                    switch (gate.getType()) {
                        case GateInfo.WordType:
                            holder.word.setText(gate.getGateName());
                            // The word slot never looks at an earlier gate: below 80 it shows
                            // course_unlock, otherwise the judeScore icon.
                            if (gate.getScore() < 80) {
                                holder.imgWord.setBackgroundResource(R.drawable.course_unlock);
                            } else {
                                holder.imgWord.setBackgroundResource(judeScore(gate));
                            }
                            // position is final so the anonymous listener can capture it. Setting
                            // a new listener on every bind keeps recycled rows calling back with
                            // their current position.
                            holder.wordLl.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    callBack.jumpToWordType(position);
                                }
                            });
                            break;
                        case GateInfo.SentenceType:
                            holder.sentence.setText(gate.getGateName());
                            // The i - 1 >= 0 guard means a sentence gate first in the list is
                            // never locked. The empty listener replaces any handler left on a
                            // recycled row, so taps on a locked slot do nothing.
                            if (i - 1 >= 0 && list.get(i - 1).getScore() < 80) {
                                holder.imgSentence.setBackgroundResource(R.drawable.course_lock);
                                holder.sentenceLl.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });
                            } else {
                                // Unlocked but not yet passed shows gate_unlock, unlike the word
                                // slot, which uses course_unlock in the same case.
                                if (gate.getScore() < 80) {
                                    holder.imgSentence.setBackgroundResource(R.drawable.gate_unlock);
                                } else {
                                    holder.imgSentence.setBackgroundResource(judeScore(gate));
                                }
                                holder.sentenceLl.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        callBack.jumpToSentenceType(position);
                                    }
                                });
                            }
                            break;
                        case GateInfo.ChapterType:
                            holder.article.setText(gate.getGateName());
                            // The lock check reads the gate before this one without a bound check,
                            // so an article gate is expected to follow at least one other gate in
                            // the list.
                            if (list.get(i - 1).getScore() < 80) {
                                holder.imgArticle.setBackgroundResource(R.drawable.course_lock);
                                holder.articleLl.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });
                            } else {

                                // Icons follow the same rule as the sentence slot: gate_unlock
                                // below 80, else the judeScore icon.
                                if (gate.getScore() < 80) {
                                    holder.imgArticle.setBackgroundResource(R.drawable.gate_unlock);
                                } else {
                                    holder.imgArticle.setBackgroundResource(judeScore(gate));
                                }
                                holder.articleLl.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        callBack.jumpToChapterType(position);
                                    }
                                });
                            }
                            break;
                    }
                }
            }
        }

        return convertView;
    }

    /**
     * Every call in this class follows a score-below-80 check, so only gate_good (90 and up) or
     * gate_normal (80 to 89) is returned here; e.g. 92 gives gate_good and 80 gives gate_normal.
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
     * Caches the row's child views, including the three gate slots and their containers that carry
     * the click handlers.
     */
    static class ViewHolder {
        TextView courseId;
        TextView courseName;
        ImageView courseStatus;
        ImageView gatesStatus;
        TextView word;
        TextView sentence;
        TextView article;

        ImageView imgWord;
        ImageView imgSentence;
        ImageView imgArticle;

        LinearLayout gateLayout;
        LinearLayout wordLl;
        LinearLayout sentenceLl;
        LinearLayout articleLl;

    }

}
