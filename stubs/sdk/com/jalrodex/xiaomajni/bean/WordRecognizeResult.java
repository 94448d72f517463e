// Stand-in for the native scorer's per-word result: the word and its likelihood (0-100).
package com.jalrodex.xiaomajni.bean;

public class WordRecognizeResult {

	private final String word;
	private final int likeHood;

	public WordRecognizeResult(String word, int likeHood) {
		this.word = word;
		this.likeHood = likeHood;
	}

	public String getWord() {
		return word;
	}

	public int getLikeHood() {
		return likeHood;
	}
}
