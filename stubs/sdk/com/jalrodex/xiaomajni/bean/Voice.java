// Stand-in for the native scorer's result: total points (0-100), the recognised text and the per-word results.
package com.jalrodex.xiaomajni.bean;

public class Voice {

	private final int totalPoint;
	private final String recognizeResult;
	private final WordRecognizeResult[] wrrArray;

	public Voice(int totalPoint, String recognizeResult, WordRecognizeResult[] wrrArray) {
		this.totalPoint = totalPoint;
		this.recognizeResult = recognizeResult;
		this.wrrArray = wrrArray;
	}

	public int getTotalPoint() {
		return totalPoint;
	}

	public String getRecognizeResult() {
		return recognizeResult;
	}

	public WordRecognizeResult[] getWrrArray() {
		return wrrArray;
	}
}
