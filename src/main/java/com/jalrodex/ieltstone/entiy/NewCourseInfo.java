/*
 * Wraps a list of NewCourseEntity items in one Serializable object; the list reference is kept and
 * returned as given, so changes made through either side are shared, and it is null after the
 * empty constructor.
 */
package com.jalrodex.ieltstone.entiy;

import java.io.Serializable;
import java.util.ArrayList;

public class NewCourseInfo implements Serializable {
    private ArrayList<NewCourseEntity> courses;

    public NewCourseInfo(ArrayList<NewCourseEntity> courses) {
        this.courses = courses;
    }

    public NewCourseInfo() {
    }

    @Override
    public String toString() {
        return "NewCourseInfo{" +
                "courses=" + courses +
                '}';
    }

    public ArrayList<NewCourseEntity> getCourses() {
        return courses;
    }

    public void setCourses(ArrayList<NewCourseEntity> courses) {
        this.courses = courses;
    }
}
