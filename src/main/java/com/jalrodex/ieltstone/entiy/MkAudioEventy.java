/*
 * Carries one message string, set once at construction and read through getMsg; there is no
 * setter.
 */
package com.jalrodex.ieltstone.entiy;

public class MkAudioEventy {

	private String mMsg;

	public MkAudioEventy(String msg) {
		mMsg = msg;
	}

	public String getMsg() {
		return mMsg;
	}

}
