package com.jalrodex.ieltstone.ui.home;

/**
 * 班级页：只由旧的启动页 StartActivity 和 TabHostActivity 的“21天”标签打开，二者都已不在启动流程中；内容即“我的班级”
 */
public class ClassActivity extends MyCourseActivity {
}
