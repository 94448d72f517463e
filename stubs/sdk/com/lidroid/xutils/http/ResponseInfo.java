// Stand-in for xUtils 2's response info: carries the result (the downloaded file).
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
