/*
 * Adapts Observer to download-progress listeners: each update, whatever its source or argument,
 * just calls the subclass hook.
 */
package com.jalrodex.ieltstone.download;

import java.util.Observable;
import java.util.Observer;

/**
 * 抽象类，需要监听下载进度变化的子类继承此类，需要实现ontifyDownloadDataChange()，反调通知更新进度
 *
 */
public abstract class Watcher implements Observer {
    public abstract void ontifyDownloadDataChange();

    @Override
    public void update(Observable o, Object arg) {
        ontifyDownloadDataChange();
    }
}
