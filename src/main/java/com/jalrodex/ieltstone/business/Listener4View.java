/*
 * Receives the outcome of a request made through an UpdateBusiness subclass, together with the
 * actionId the request was sent with.
 */
package com.jalrodex.ieltstone.business;

import java.util.Map;

public interface Listener4View {
    public void onSuccess4View(String response, Map<String, String> headers,String url, int actionId);
    public void onError4View(String error, String url, int actionId);
}
