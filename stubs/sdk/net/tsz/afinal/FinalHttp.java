// Stand-in for afinal's FinalHttp: real HTTP GET/POST and file downloads (HttpURLConnection on a background thread), callbacks posted to the main looper.
package net.tsz.afinal;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FinalHttp {

	private final Map<String, String> clientHeaderMap = new HashMap<String, String>();

	public void addHeader(String header, String value) {
		clientHeaderMap.put(header, value);
	}

	public void get(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		if (params != null) {
			String paramString = params.getParamString();
			if (paramString.length() > 0) {
				url += (url.indexOf('?') == -1 ? "?" : "&") + paramString;
			}
		}
		start(new HttpHandler<String>("GET", url, headers(), null, false, callBack));
	}

	public void post(String url, AjaxCallBack<String> callBack) {
		start(new HttpHandler<String>("POST", url, headers(), null, false, callBack));
	}

	public HttpHandler<File> download(String url, String target, AjaxCallBack<File> callback) {
		return download(url, target, false, callback);
	}

	public HttpHandler<File> download(String url, String target, boolean isResume,
			AjaxCallBack<File> callback) {
		return start(new HttpHandler<File>("GET", url, headers(), target, isResume, callback));
	}

	private Map<String, String> headers() {
		return new HashMap<String, String>(clientHeaderMap);
	}

	/**
	 * Each request gets its own new thread with no cap on how many run at once, unlike afinal,
	 * which queues requests on a shared executor.
	 */
	private <T> HttpHandler<T> start(HttpHandler<T> handler) {
		new Thread(handler, "FinalHttp").start();
		return handler;
	}
}
