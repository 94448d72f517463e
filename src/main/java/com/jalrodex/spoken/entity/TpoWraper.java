/*
 * Serializable wrapper for a TpoBean list, stored in the field taks, plus an update flag and time.
 * taks stays null until setTaks is called, while hasUpdate defaults to false and updateTime to an
 * empty string.
 */
package com.jalrodex.spoken.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class TpoWraper implements Serializable {
    boolean hasUpdate = false;
    String updateTime = "";
    ArrayList<TpoBean> taks;


    public boolean isHasUpdate() {
        return hasUpdate;
    }

    public void setHasUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public ArrayList<TpoBean> getTaks() {
        return taks;
    }

    public void setTaks(ArrayList<TpoBean> taks) {
        this.taks = taks;
    }
}
