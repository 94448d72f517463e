/*
 * Combines Volley's success and error listener types so one object handles both.
 */
package com.jalrodex.ieltstone.volley;

import com.android.volley.Response;

public interface ResponseListener<T> extends Response.ErrorListener,Response.Listener<T>{
	
}
