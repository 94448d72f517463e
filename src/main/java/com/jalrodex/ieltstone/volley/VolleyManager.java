/*
 * Lazily created singleton that prepares requests and queues them. Each request gets a token
 * header read from UserDataInfo.token at call time and is tagged with its own URL, then added to
 * the given queue.
 */
package com.jalrodex.ieltstone.volley;

import com.android.volley.RequestQueue;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.spoken.utils.SpokenLoger;

import java.util.HashMap;

public class VolleyManager {
    public static final String UTF_8 = "UTF-8";
    private static VolleyManager instance;

    private VolleyManager() {
    }

    public static VolleyManager getInstance() {
        if (instance == null) {
            synchronized (VolleyManager.class) {
                instance = new VolleyManager();
            }
        }

        return instance;
    }

    public void beginSubmitRequest(RequestQueue queue, FastJSONRequest request) {
        HashMap<String, String> headers = new HashMap<>();
        // The token is read on every call, so a change to UserDataInfo.token affects only requests
        // submitted after it.
        headers.put("token", UserDataInfo.token);
        request.setHaders(headers);
        if (request != null) {
            SpokenLoger.d("volley_getUrl", request.getUrl());
        } else {
            SpokenLoger.d("volley_getUrl", "null");
        }
        // Tagging by URL lets callers cancel every pending request to that URL through the queue's
        // cancelAll(tag).
        request.setTag(request.getUrl());
        queue.add(request);
    }

    public void beginSubmitRequestBody(RequestQueue queue, FastJSONRequestBody request) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("token", UserDataInfo.token);
        // Only the body variant also asks the server for a JSON response.
        headers.put("Accept", "application/json");
        request.setHaders(headers);
        if (request != null) {
            SpokenLoger.d("volley_getUrl", request.getUrl());
        } else {
            SpokenLoger.d("volley_getUrl", "null");
        }
        request.setTag(request.getUrl());
        queue.add(request);
    }
}
