/*
 * Serializable wrapper for a forecast list plus an update flag and time. hasUpdate starts false
 * and updateTime starts empty, but forecasts stays null until setForecasts is called, so callers
 * must check it before iterating.
 */
package com.jalrodex.spoken.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ForecastWraper implements Serializable {
    boolean hasUpdate = false;
    String updateTime = "";
    ArrayList<ForecastBean> forecasts;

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

    public ArrayList<ForecastBean> getForecasts() {
        return forecasts;
    }

    public void setForecasts(ArrayList<ForecastBean> forecasts) {
        this.forecasts = forecasts;
    }
}
