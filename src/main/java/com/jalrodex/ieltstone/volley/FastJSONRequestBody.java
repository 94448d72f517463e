/*
 * Variant of FastJSONRequest that sends a fastjson JSONObject as a UTF-8 JSON request body and
 * passes null for the parent's fourth argument. The body is kept in a field, logged with the URL
 * when the request is built, and encoded each time Volley asks for it.
 */
package com.jalrodex.ieltstone.volley;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.jalrodex.spoken.utils.SpokenLoger;

import java.io.UnsupportedEncodingException;

/**
 * FastJSONRequest 的 JSON 请求体版本：body 以 application/json 发送，响应用 fastjson 解析
 */
public class FastJSONRequestBody extends FastJSONRequest {

    private JSONObject body = null;

    public FastJSONRequestBody(int method, String url, String executeMethod, JSONObject body,
                               FastResponse.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The body is not passed to the parent; only getBody below sends it.
        super(method, url, executeMethod, null, listener, errorListener);
        this.body = body;

        // Logs under the URL as tag, with the body's JSON text or a note that it is null.
        SpokenLoger.d(url, url + "\n" + (body != null ? body.toJSONString() : "body == null"));
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=" + VolleyManager.UTF_8;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // With a null body, getBody returns null and no body bytes are sent.
        if (body == null) {
            return null;
        }
        try {
            return body.toJSONString().getBytes(VolleyManager.UTF_8);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
