// Stand-in for the upyun SDK's upload answer: status code (200 = stored) and the stored path.
package com.upyun.bean;

public class ReturnBean {

	private int code;
	private String path;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
