/*
 * Fills in local audio file paths for a chapter's sentences and words after its zip has been
 * extracted. The chapter folder is listed, sentences are taken from its first entry and words from
 * its second, and each item's path is that entry, a slash, its audio code and ".mp3".
 */
package com.jalrodex.ieltstone.ui.study.article;

import com.jalrodex.ieltstone.entiy.ArticleSentenceData;
import com.jalrodex.ieltstone.entiy.ArticleWordData;
import com.jalrodex.ieltstone.tools.FileOperate;
import com.jalrodex.ieltstone.tools.Logger;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class ReadyData {
	public static String TAG = "readyData";
	
	public ReadyData() {

	}
	/**
	 * The sentence list must be non-empty, since its first item supplies the chapter code used for
	 * both lists. For example audio code "s3" becomes "<first entry>/s3.mp3"; if no entry is found
	 * the head is just "/", giving "/s3.mp3".
	 */
	public void setList(ArrayList<ArticleSentenceData> list, ArrayList<ArticleWordData> wordList) {

		String chapterNo = list.get(0).getChapterCode();
		String sentenceHead = getUnzipSentenceFilePath(chapterNo) + "/";
		int sentenceSize = list.size();
		for (int i = 0; i < sentenceSize; i++) {
			String sentenceName = list.get(i).getAudioCode() + ".mp3";
			list.get(i).setNativeEnAudio(sentenceHead + sentenceName);

		}

		int wordSize = wordList.size();
		String wordHead = getUnzipWordFilePath(chapterNo) + "/";
		for (int i = 0; i < wordSize; i++) {
			String wordName = wordList.get(i).getAudioCode() + ".mp3";
			wordList.get(i).setNativeEnAudio(wordHead + wordName);
		}

	}

	
	/**
	 * Returns the absolute path of the first entry in the chapter folder, or "" when the listing
	 * is null or empty.
	 */
	private String getUnzipSentenceFilePath(String chapter_no) {
		ArrayList<File> list = new ArrayList<File>();
		try {
			list = FileOperate.readFileDirectory(getUnzipFilePath(chapter_no));
			if (list == null) {
				return "";
			}
		} catch (Exception e) {
			Logger.v(TAG, "getUnzipSentenceFilePath e = " + e.toString());
			e.printStackTrace();
		}
        if (list.size() > 0) {
        	return list.get(0).getAbsolutePath();
		}
		return "";
	}

	
	/**
	 * Same lookup as above but for the second entry, so the folder needs at least two entries.
	 */
	private String getUnzipWordFilePath(String chapter_no) {
		ArrayList<File> list = new ArrayList<File>();
		try {
			list = FileOperate.readFileDirectory(getUnzipFilePath(chapter_no));
			if (list == null) {
				return "";
			}
		} catch (Exception e) {
			Logger.v(TAG, "getUnzipWordFilePath e = " + e.toString());
			e.printStackTrace();
		}
        if (list.size() > 1) {
        	return list.get(1).getAbsolutePath();
		}
		return "";
	}

	
	private String getUnzipFilePath(String chapter_no) {
		String filePath = FileOperate.createAudioFolder("article/chapterNo_"+chapter_no);
		return filePath;
	}


	/**
	 * True only for a non-null, non-empty string that is not the literal text "null".
	 */
	public boolean StringisNotEmpty(String string){
		if (string!=null&&!StringUtils.isEmpty(string)&&!string.equals("null")) {
			return true;
		}else{
			return false;
		}
	}
	
}
