/*
 * Common entry point for starting a download, taking the URL, actionId, time and the two callbacks
 * that receive the outcome.
 */
package com.jalrodex.ieltstone.business.down;

public abstract class FileDown {

    public abstract void onStart(final String url, final int actionId, final long time, final FileDownCallBack fileDownCallBack, final DownTaskCallBack downTaskCallBack);
}
