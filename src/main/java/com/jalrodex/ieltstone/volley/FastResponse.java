/*
 * Callback type FastJSONRequest uses to return responses with their label and flag.
 */
package com.jalrodex.ieltstone.volley;

public class FastResponse <T> {
	public interface Listener<T> {
		public void onResponse(T response, String executeMethod, boolean dialogFlag);
	}
}
