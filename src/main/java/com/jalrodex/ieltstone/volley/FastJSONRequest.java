/*
 * Sends a Volley request, decodes the response body with fastjson into a JSONObject using the
 * charset named in the response headers, and hands it to a FastResponse.Listener along with the
 * executeMethod label and dialogFlag given at construction. Every shorter constructor chains into
 * the seven-argument one, defaulting to GET, null params and a dialogFlag of true unless one is
 * passed. Headers start out null and are set afterwards through setHaders, as VolleyManager does
 * before queueing. Params are returned from getParams, which Volley uses to build the form body
 * for POST and PUT.
 */
package com.jalrodex.ieltstone.volley;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalrodex.spoken.utils.SpokenLoger;

import java.util.Map;

public class FastJSONRequest extends Request<JSONObject> {

    /**
     * Must be non-null, because deliverResponse calls it directly.
     */
    private FastResponse.Listener<JSONObject>listener = null;
    /**
     * Handed back unchanged to the listener with each response, so one listener can tell which
     * call a result belongs to. It defaults to the empty string.
     */
    private String executeMethod = "";
    private Map<String, String> headers = null;
    /**
     * Handed back to the listener as is. Every constructor that does not take this flag sets it to
     * true.
     */
    private boolean dialogFlag = true;
    private Map<String, String> params = null;

    public FastJSONRequest(int method, String url, String executeMethod,
                           Map<String, String> params, boolean dialogFlag,
                           FastResponse.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);

        this.listener = listener;
        this.executeMethod = executeMethod;
        this.dialogFlag = dialogFlag;
        this.params = params;

        // Logs the URL once per construction, with the params or with a marker when params is
        // null.
        if (params != null)
            SpokenLoger.d(url, url+"\n"+params.toString());
        else
            SpokenLoger.d(url, url+"\nparams == null");
    }

    public FastJSONRequest(String url, String executeMethod,
                           FastResponse.Listener<JSONObject> listener, Response.ErrorListener errorListener)
    {
        // This resolves to the six-argument constructor below, which adds a dialogFlag of true.
        this(Method.GET, url, executeMethod, null, listener, errorListener);
    }

    public FastJSONRequest(String url, FastResponse.Listener<JSONObject> listener,
                           Response.ErrorListener errorListener)
    {
        // Uses the same chain with an empty executeMethod.
        this(Method.GET, url, "", null, listener, errorListener);
    }

    public FastJSONRequest(String url, String executeMethod,
                           FastResponse.Listener<JSONObject> listener, Response.ErrorListener errorListener, boolean dialogFlag)
    {
        this(Method.GET, url, executeMethod, null, dialogFlag, listener, errorListener);
    }

    public FastJSONRequest(int method, String url, String executeMethod,
                           Map<String, String> params, FastResponse.Listener<JSONObject> listener,
                           Response.ErrorListener errorListener) {
        this(method, url, executeMethod, params, true, listener, errorListener);
    }
    /**
     * Runs on a Volley worker thread. The decoded object, together with cache metadata parsed from
     * the response headers, becomes the Response.
     */
    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        JSONObject json = null;
        try {
            json = JSONObject.parseObject(new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers)));
        }catch(Exception e){
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }

        // If parsing throws, a ParseError goes to the error listener. A body that parses to null
        // is still delivered as a success, so listeners must accept a null response.
        return Response.success(json,
                HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response, executeMethod, dialogFlag);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Returns null until setHaders has been called.
        return headers;
    }

    /**
     * Replaces the whole header map. Despite the argument name params, the map is used as the
     * request headers.
     */
    public void setHaders(Map<String, String> params) {
        this.headers = params;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError
    {
        return params;
    }
}
