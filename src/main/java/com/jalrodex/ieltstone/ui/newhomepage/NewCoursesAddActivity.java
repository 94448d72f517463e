/*
 * Builds one scrolling list of every course grouped by level. onCreate runs initView, then init,
 * which loads levels 1, 2 and 3 from CourseDao and sets the adapter, and then initClick, which
 * adds the scroll listener. The adapter flattens the three lists into one row index space with a
 * title row before each list. getCount, getItemViewType, getView and the scroll listener all
 * derive their row offsets from the sizes of the activity's three list fields. Each course row
 * asks NewCoursesListenDao, when bound, whether the course is stored, and that sets its label and
 * what a tap does.
 */
package com.jalrodex.ieltstone.ui.newhomepage;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.jalrodex.ieltstone.BaseActivity;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.data.database.CourseDao;
import com.jalrodex.ieltstone.data.database.NewCoursesListenDao;
import com.jalrodex.ieltstone.entiy.CourseInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Lists all courses in three sections, levels 1, 2 and 3, each headed by a title row. Each course
 * row has a button. The button inserts the course through NewCoursesListenDao, or deletes it
 * if the course was already added.
 */
public class NewCoursesAddActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = "ListenPracticeActivity";

    private DisplayImageOptions options;

    private AddCoursesPrimaryAdapter addCoursesPrimaryAdapter;
    private ListView lv_add_test;
    private TextView tv_add_item_title;
    /**
     * These three lists' sizes set every row offset in the adapter and the scroll listener, so any
     * change in their size has to be followed by notifying the adapter.
     */
    private ArrayList<CourseInfo> courseListDatasPrimary;
    private ArrayList<CourseInfo> courseListDatasMiddle;
    private ArrayList<CourseInfo> courseListDatasHigh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listen_prac_add_test);
        setBarTitle("听力练习", R.drawable.top_title);
        setLeftButton("返回", R.drawable.new_back, this);
        // initView must run before init and initClick, since both use lv_add_test and the scroll
        // listener also updates tv_add_item_title.
        initView();
        init();
        initClick();
    }

    private void initClick() {
        lv_add_test.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Keeps the pinned header in step with the first visible row, using the same row
                // layout as the adapter. With 4 primary, 3 middle and 2 high courses, rows 0–4
                // show the primary title, 5–8 the middle title and 9–11 the high title. On any
                // other row the header keeps its previous text.
                if (firstVisibleItem < courseListDatasPrimary.size() + 1){
                    tv_add_item_title.setText("5.5分（初级班）");
                    tv_add_item_title.setTextColor(Color.rgb(255, 130, 0));
                }
                else if(firstVisibleItem<courseListDatasPrimary.size() + courseListDatasMiddle.size() + 2){
                    tv_add_item_title.setText("6-6.5分（中级班）");
                    tv_add_item_title.setTextColor(Color.rgb(255, 130, 0));
                }
                else if(firstVisibleItem<courseListDatasPrimary.size() + courseListDatasMiddle.size() + courseListDatasHigh.size() + 3 && firstVisibleItem>courseListDatasPrimary.size() + courseListDatasMiddle.size() + 1){
                    tv_add_item_title.setText("7分以上（高级班）");
                    tv_add_item_title.setTextColor(Color.rgb(255, 130, 0));
                }

            }
        });
    }

    @Override
    protected void init() {
        // Levels 1, 2 and 3 feed the primary, middle and high sections in that order; the adapter
        // calls size() on each field, so none of them may be null.
        courseListDatasPrimary = CourseDao.getInstanse().getAllCourse(1);
        courseListDatasMiddle = CourseDao.getInstanse().getAllCourse(2);
        courseListDatasHigh = CourseDao.getInstanse().getAllCourse(3);
        addCoursesPrimaryAdapter = new AddCoursesPrimaryAdapter(courseListDatasPrimary, courseListDatasMiddle, courseListDatasHigh);
        lv_add_test.setAdapter(addCoursesPrimaryAdapter);
        addCoursesPrimaryAdapter.notifyDataSetChanged();
    }


    @Override
    protected void initView() {

        lv_add_test = (ListView) super.findViewById(R.id.lv_add_test);
        tv_add_item_title = (TextView) super.findViewById(R.id.tv_add_item_title);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_Left:
            case R.id.tv_left:
                // Both back controls finish this screen, returning to whatever started it.
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * 记录已首次显示过的图片
     */
    private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        /**
         * A synchronized wrapper, so each single contains or add call on the shared list is
         * atomic.
         */
        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap records nothing, so only images that actually loaded are counted as
            // displayed.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Checking contains before add keeps each URI in the list at most once; a second
                // completion for the same URI leaves the list unchanged.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    displayedImages.add(imageUri);
                }

            }
        }
    }

    /**
     * Caches the description view of a course row in the row's tag, so a recycled row skips
     * findViewById.
     */
    class ViewHolder {
        TextView txt_new_courses_add_desc;
    }

    /**
     * Caches the text view of a section title row in the row's tag, for the same reuse.
     */
    class TitleHolder {
        TextView tv_item_title_item;
    }

    /**
     * Row layout for P primary, M middle and H high courses: a title at 0, primary courses at
     * 1..P, a title at P+1, middle courses at P+2..P+M+1, a title at P+M+2 and high courses at
     * P+M+3..P+M+H+2.
     */
    class AddCoursesPrimaryAdapter extends BaseAdapter {
        LayoutInflater inflater;
        private ArrayList<CourseInfo> mCourseListDatasPrimary;
        private ArrayList<CourseInfo> mCourseListDatasMiddle;
        private ArrayList<CourseInfo> mCourseListDatasHigh;
        /**
         * Both holders are reassigned on every getView call, so they only point at the current
         * row's holder during that call.
         */
        ViewHolder holder = null;
        TitleHolder titleHolder = null;
        /**
         * TYPE_1 marks title rows and TYPE_2 course rows; the values must match what
         * getItemViewType returns.
         */
        final int TYPE_1 = 0;
        final int TYPE_2 = 1;

        AddCoursesPrimaryAdapter(ArrayList<CourseInfo> courseListDatasPrimary, ArrayList<CourseInfo> courseListDatasMiddle, ArrayList<CourseInfo> courseListDatasHigh) {
            this.mCourseListDatasPrimary = courseListDatasPrimary;
            this.mCourseListDatasMiddle = courseListDatasMiddle;
            this.mCourseListDatasHigh = courseListDatasHigh;
            // The lists stored here are the same objects as the activity's fields, which getCount
            // and getView read directly; the image options built here, cached in memory and on
            // disk and scaled exactly, go into the activity's options field.
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();
        }


        @Override
        public int getCount() {
            // One row per course plus three title rows; with 4, 3 and 2 courses this gives 9 + 3 =
            // 12 rows.
            return courseListDatasPrimary.size() + courseListDatasMiddle.size() + courseListDatasHigh.size() + 3;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids stay stable only while the three list
            // sizes stay the same.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Returns 0 at the three title positions and 1 elsewhere; with P=4 and M=3 the titles
            // sit at 0, 1+4=5 and 2+4+3=9.
            return (position == 0 || position == (1 + courseListDatasPrimary.size()) || position == (2 + courseListDatasPrimary.size() + courseListDatasMiddle.size())) ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {

            // Must equal the number of distinct values getItemViewType returns (0 and 1), since
            // ListView uses the type as an index into its recycled views.
            return 2;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            // ListView only hands back a convertView of the same view type, so the tag cast below
            // matches the holder stored for that type's layout.
            if (convertView == null) {
                inflater = LayoutInflater.from(NewCoursesAddActivity.this);
                switch (type) {
                    case TYPE_1:
                        convertView = inflater.inflate(R.layout.item_title_test, null);
                        titleHolder = new TitleHolder();
                        titleHolder.tv_item_title_item = (TextView) convertView.findViewById(R.id.tv_item_title_item);

                        convertView.setTag(titleHolder);
                        break;
                    case TYPE_2:
                        convertView = inflater.inflate(R.layout.item_new_courses_add, null);

                        holder = new ViewHolder();

                        holder.txt_new_courses_add_desc = (TextView) convertView.findViewById(R.id.txt_new_courses_add_desc);
                        convertView.setTag(holder);
                        break;
                }
            } else {
                switch (type) {
                    case TYPE_1:
                        titleHolder = (TitleHolder) convertView.getTag();

                        break;
                    case TYPE_2:
                        holder = (ViewHolder) convertView.getTag();
                        break;
                }
            }

            // Looked up on every call instead of being kept in ViewHolder; only the course
            // branches use it.
            final TextView txt_new_courses_add = (TextView) convertView.findViewById(R.id.txt_new_courses_add);

            switch (type) {
                case TYPE_1:
                    // These checks repeat the title offsets of getItemViewType, so "unknown"
                    // appears only if the two sets of offsets ever differ.
                    if (position == 0) {
                        titleHolder.tv_item_title_item.setText("5.5分（初级班）");
                        titleHolder.tv_item_title_item.setTextColor(Color.rgb(255, 130, 0));
                    } else if (position == courseListDatasPrimary.size() + 1) {
                        titleHolder.tv_item_title_item.setText("6-6.5分（中级班）");
                        titleHolder.tv_item_title_item.setTextColor(Color.rgb(255, 130, 0));
                    } else if (position == courseListDatasPrimary.size() + courseListDatasMiddle.size() + 2) {
                        titleHolder.tv_item_title_item.setText("7分以上（高级班）");
                        titleHolder.tv_item_title_item.setTextColor(Color.rgb(255, 130, 0));
                    } else {
                        titleHolder.tv_item_title_item.setText("unknown");
                    }
                    break;
                case TYPE_2:
                    // Primary rows are 1..P, so position - 1 maps them to indexes 0..P-1; for
                    // example, row 1 is the first primary course.
                    if (position < courseListDatasPrimary.size() + 1) {
                        final CourseInfo coursenfoP = courseListDatasPrimary.get(position - 1);
                        holder.txt_new_courses_add_desc.setText(coursenfoP.getCourseDes());

                        // A returned course with id 0 is treated as not yet added and gets the
                        // orange add label; any other id means the course is stored and gets the
                        // gray added label.
                        final CourseInfo c = NewCoursesListenDao.getInstanse().getCourseById(coursenfoP.getCourseId());
                        if (c.getCourseId() == 0) {
                            txt_new_courses_add.setBackgroundResource(R.drawable.circle_rectangle_shape);
                            txt_new_courses_add.setText("添加");
                            txt_new_courses_add.setTextColor(Color.rgb(255, 130, 0));
                        } else {
                            txt_new_courses_add.setBackgroundResource(R.drawable.circle_rectangle_shape_gray);
                            txt_new_courses_add.setTextColor(Color.rgb(178, 178, 178));
                            txt_new_courses_add.setText("已添加");
                        }

                        // c is captured when the row is bound, so a tap inserts or deletes
                        // according to the state read then; the changed label lasts until the row
                        // is rebound and queried again.
                        txt_new_courses_add.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Blocks further taps on this button until getView binds the row
                                // again, because setOnClickListener there makes the view clickable
                                // anew.
                                txt_new_courses_add.setClickable(false);
                                List<CourseInfo> datas = new ArrayList<CourseInfo>();
                                // insert takes a list, so the single course is wrapped in a
                                // one-element list.
                                datas.add(coursenfoP);
                                if (c.getCourseId() == 0) {
                                    txt_new_courses_add.setClickable(false);
                                    NewCoursesListenDao.getInstanse().insert(datas);
                                    txt_new_courses_add.setBackgroundResource(R.drawable.circle_rectangle_shape_gray);
                                    txt_new_courses_add.setText("已添加");
                                    txt_new_courses_add.setTextColor(Color.rgb(178, 178, 178));
                                } else {
                                    // Deletes by the id of the stored course fetched when the row
                                    // was bound.
                                    NewCoursesListenDao.getInstanse().delete(c.getCourseId());
                                    txt_new_courses_add.setBackgroundResource(R.drawable.circle_rectangle_shape);
                                    txt_new_courses_add.setTextColor(Color.rgb(255, 130, 0));
                                    txt_new_courses_add.setText("添加");
                                }
                            }
                        });
                    } else if (position < courseListDatasPrimary.size() + 1 + courseListDatasMiddle.size() + 1) {

                        // Middle rows are P+2..P+M+1, so subtracting P+2 gives 0..M-1; with P=4,
                        // row 6 maps to index 0 and row 8 to index 2.
                        final CourseInfo coursenfoP = courseListDatasMiddle.get(position - courseListDatasPrimary.size() - 2);
                        holder.txt_new_courses_add_desc.setText(coursenfoP.getCourseDes());

                        // Same stored-course lookup and label choice as in the primary section.
                        final CourseInfo c = NewCoursesListenDao.getInstanse().getCourseById(coursenfoP.getCourseId());
                        if (c.getCourseId() == 0) {
                            txt_new_courses_add.setBackgroundResource(R.drawable.circle_rectangle_shape);

                            txt_new_courses_add.setTextColor(Color.rgb(255, 130, 0));
                            txt_new_courses_add.setText("添加");
                        } else {
                            txt_new_courses_add.setBackgroundResource(R.drawable.circle_rectangle_shape_gray);
                            txt_new_courses_add.setTextColor(Color.rgb(178, 178, 178));
                            txt_new_courses_add.setText("已添加");
                        }

                        // Same add/remove toggle as in the primary section.
                        txt_new_courses_add.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                txt_new_courses_add.setClickable(false);
                                List<CourseInfo> datas = new ArrayList<CourseInfo>();
                                datas.add(coursenfoP);
                                if (c.getCourseId() == 0) {
                                    txt_new_courses_add.setClickable(false);
                                    NewCoursesListenDao.getInstanse().insert(datas);
                                    txt_new_courses_add.setBackgroundResource(R.drawable.circle_rectangle_shape_gray);
                                    txt_new_courses_add.setTextColor(Color.rgb(178, 178, 178));
                                    txt_new_courses_add.setText("已添加");
                                } else {
                                    NewCoursesListenDao.getInstanse().delete(c.getCourseId());
                                    txt_new_courses_add.setBackgroundResource(R.drawable.circle_rectangle_shape);
                                    txt_new_courses_add.setTextColor(Color.rgb(255, 130, 0));
                                    txt_new_courses_add.setText("添加");
                                }
                            }
                        });
                    } else if (position < courseListDatasPrimary.size() + courseListDatasMiddle.size() + courseListDatasHigh.size() + 3) {

                        // High rows start at P+M+3, so with P=4 and M=3, row 10 maps to index 0
                        // and row 11 to index 1.
                        final CourseInfo coursenfoP = courseListDatasHigh.get(position - courseListDatasPrimary.size() - courseListDatasMiddle.size() - 3);
                        holder.txt_new_courses_add_desc.setText(coursenfoP.getCourseDes());

                        final CourseInfo c = NewCoursesListenDao.getInstanse().getCourseById(coursenfoP.getCourseId());
                        if (c.getCourseId() == 0) {
                            txt_new_courses_add.setBackgroundResource(R.drawable.circle_rectangle_shape);
                            txt_new_courses_add.setTextColor(Color.rgb(255, 130, 0));
                            txt_new_courses_add.setText("添加");
                        } else {
                            txt_new_courses_add.setBackgroundResource(R.drawable.circle_rectangle_shape_gray);
                            txt_new_courses_add.setTextColor(Color.rgb(178, 178, 178));
                            txt_new_courses_add.setText("已添加");
                        }

                        // Same add/remove toggle as in the primary section.
                        txt_new_courses_add.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                txt_new_courses_add.setClickable(false);
                                List<CourseInfo> datas = new ArrayList<CourseInfo>();
                                datas.add(coursenfoP);
                                if (c.getCourseId() == 0) {
                                    txt_new_courses_add.setClickable(false);
                                    NewCoursesListenDao.getInstanse().insert(datas);
                                    txt_new_courses_add.setBackgroundResource(R.drawable.circle_rectangle_shape_gray);
                                    txt_new_courses_add.setTextColor(Color.rgb(178, 178, 178));
                                    txt_new_courses_add.setText("已添加");
                                } else {
                                    NewCoursesListenDao.getInstanse().delete(c.getCourseId());
                                    txt_new_courses_add.setBackgroundResource(R.drawable.circle_rectangle_shape);
                                    txt_new_courses_add.setTextColor(Color.rgb(255, 130, 0));
                                    txt_new_courses_add.setText("添加");
                                }
                            }
                        });
                    } else {
                        // Reached only for a position at or past getCount, and ListView does not
                        // request such positions.
                        holder.txt_new_courses_add_desc.setText("unknown");
                    }
                    break;


            }


            return convertView;
        }
    }
}
