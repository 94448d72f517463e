// Stand-in for xUtils 2's HTTP exception: says which HTTP status or I/O error ended the request.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(int status, String msg) {
		super(status + " " + msg);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
