/*
 * Requests one page of a ranking list by GET, appending pageSize and pageNo to the given URL, and
 * hands the raw response or error text to a Listener4View. The actionId goes out with the request
 * and comes back in the callbacks, so the listener can tell requests apart; the token and Accept
 * headers come from UpdateBusiness.
 */
package com.jalrodex.ieltstone.business;

import com.jalrodex.android.http.RequestManager;

import java.util.Map;

public class GetRankingWillPower extends UpdateBusiness {

    private String url;
    private int pageNo;//当前页码
    private int pageSize;//查询表中记录的行数
    private int actionId;
    private Listener4View listener4View;

    public GetRankingWillPower(int pageSize, int pageNo, int actionId, String url, Listener4View listener4View) {
        this.pageSize = pageSize;
        this.pageNo = pageNo;
        this.actionId = actionId;
        this.url = url;
        this.listener4View = listener4View;
    }


    @Override
    public void submit() {
        // For pageSize 20 and pageNo 1 this appends ?pageSize=20&pageNo=1, so the given url is
        // expected to carry no query string of its own.
        RequestManager.getInstance().get(url + "?pageSize=" + pageSize + "&pageNo=" + pageNo, headers, requestListener,actionId);
    }

    @Override
    protected void onRequestSuccess(String response, Map<String, String> headers, String url, int actionId) {
        // With a null listener the result is dropped.
        if (listener4View != null) {
            listener4View.onSuccess4View(response, headers, url, actionId);
        }
    }

    @Override
    protected void onRequestError(String errorMsg, String url, int actionId) {
        if (listener4View != null) {
            listener4View.onError4View(errorMsg, url, actionId);
        }
    }

    @Override
    protected void onRequestStart() {

    }


}
