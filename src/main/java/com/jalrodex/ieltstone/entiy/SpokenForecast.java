/*
 * Serializable forecast article model: a title, an update flag, an update time string and a list
 * of SpokenExperience parts, each with plain accessors.
 */
package com.jalrodex.ieltstone.entiy;

import java.io.Serializable;
import java.util.ArrayList;

public class SpokenForecast implements Serializable{
  //  预测文章数据结构

    String title = "";
    boolean hasUpdate = false;
    String updateTime = "";
    /**
     * Unlike title and updateTime, which start as empty strings, parts stays null until setParts
     * is called, so readers must check it before iterating.
     */
    ArrayList<SpokenExperience> parts;

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public boolean isHasUpdate() {
        return hasUpdate;
    }
    public void setHasUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }
    public ArrayList<SpokenExperience> getParts() {
        return parts;
    }
    public void setParts(ArrayList<SpokenExperience> parts) {
        this.parts = parts;
    }
    public String getUpdateTime() {
        return updateTime;
    }
    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
