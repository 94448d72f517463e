/*
 * Base for one-shot HTTP calls made through RequestManager. The constructor builds the shared
 * headers, and requestListener forwards RequestManager's success, error and start events to the
 * abstract hooks. A subclass therefore only passes headers and requestListener in submit and fills
 * in the hooks.
 */
package com.jalrodex.ieltstone.business;

import com.jalrodex.android.http.RequestManager;
import com.jalrodex.ieltstone.data.UserDataInfo;

import java.util.HashMap;
import java.util.Map;

public abstract class UpdateBusiness {

    protected HashMap<String, String> headers;

    protected RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {

        @Override
        public void onSuccess(String response, Map<String, String> headers,
                              String url,int actionId) {
            onRequestSuccess(response, headers, url,actionId);
        }

        @Override
        public void onError(String errorMsg, String url, int actionId) {
            onRequestError(errorMsg, url, actionId);
        }

        @Override
        public void onRequest() {
            onRequestStart();
        }
    };

    protected UpdateBusiness() {
        headers = new HashMap<String, String>();
        // Read once here, so an instance keeps the token that was current when it was built.
        headers.put("token", UserDataInfo.token);
        headers.put("Accept", "application/json");
    }

    abstract public void submit();

    abstract protected void onRequestSuccess(String response,
                                             Map<String, String> headers, String url,int actionId);

    abstract protected void onRequestError(String errorMsg, String url,
                                           int actionId);

    abstract protected void onRequestStart();

}
