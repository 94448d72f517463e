/*
 * Holds one word of a chapter: its text, translation and word type, a row id and a separate word
 * id, and English and Chinese audio as codes, remote URLs and local paths. All fields are strings
 * with plain getters and setters and no checks, so an unset field reads as null. It is
 * Serializable with no declared serialVersionUID, so its serialized form depends on the computed
 * default.
 */
package com.jalrodex.ieltstone.entiy;

import java.io.Serializable;

public class ArticleWordData implements Serializable{
		
		private String id;
		private String audioCode;
		/**
		 * Each audio code pairs with one of the URLs below and one of the local paths, but nothing
		 * here links them, so callers must keep each English or Chinese set consistent.
		 */
		private String audioCnCode;
		private String audioEnUrl;
		private String audioChUrl;
		private String chapterCode;
		/**
		 * wordId is separate from id; setWordId takes a parameter named id but writes only wordId.
		 */
		private String wordId;
		private String wordContent;
		private String wordTrans;
		private String wordType;
		
		private String nativeEnAudio;// 本地音频路径
		private String nativeChAudio;// 本地音频路径

		public String getId() {
			return id;
		}


		public void setId(String id) {
			this.id = id;
		}


		public String getAudioCode() {
			return audioCode;
		}


		public void setAudioCode(String audioCode) {
			this.audioCode = audioCode;
		}


		public String getAudioCnCode() {
			return audioCnCode;
		}


		public void setAudioCnCode(String audioCnCode) {
			this.audioCnCode = audioCnCode;
		}


		public String getAudioEnUrl() {
			return audioEnUrl;
		}


		public void setAudioEnUrl(String audioEnUrl) {
			this.audioEnUrl = audioEnUrl;
		}


		public String getAudioChUrl() {
			return audioChUrl;
		}


		public void setAudioChUrl(String audioChUrl) {
			this.audioChUrl = audioChUrl;
		}


		public String getChapterCode() {
			return chapterCode;
		}


		public void setChapterCode(String chapterCode) {
			this.chapterCode = chapterCode;
		}


		public String getWordId() {
			return wordId;
		}


		public void setWordId(String id) {
			this.wordId = id;
		}


		public String getWordContent() {
			return wordContent;
		}


		public void setWordContent(String wordContent) {
			this.wordContent = wordContent;
		}


		public String getWordTrans() {
			return wordTrans;
		}


		public void setWordTrans(String wordTrans) {
			this.wordTrans = wordTrans;
		}


		public String getWordType() {
			return wordType;
		}


		public void setWordType(String wordType) {
			this.wordType = wordType;
		}


		public String getNativeEnAudio() {
			return nativeEnAudio;
		}


		public void setNativeEnAudio(String nativeEnAudio) {
			this.nativeEnAudio = nativeEnAudio;
		}


		public String getNativeChAudio() {
			return nativeChAudio;
		}


		public void setNativeChAudio(String nativeChAudio) {
			this.nativeChAudio = nativeChAudio;
		}
		

}
