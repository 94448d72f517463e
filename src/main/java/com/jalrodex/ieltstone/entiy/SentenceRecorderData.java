/*
 * Serializable holder of four strings: a recorder directory plus chapter, sentence and tpo
 * numbers, with plain accessors and no checks. Because the numbers are strings, comparing or
 * sorting them is textual, so "10" sorts before "9".
 */
package com.jalrodex.ieltstone.entiy;

import java.io.Serializable;

public class SentenceRecorderData implements Serializable {

    private String recorderDir;
    private String chapterNum;
    private String sentenceNum;
    private String tpoNum;

    public String getRecorderDir() {
        return recorderDir;
    }

    public void setRecorderDir(String recorderDir) {
        this.recorderDir = recorderDir;
    }

    public String getChapterNum() {
        return chapterNum;
    }

    public void setChapterNum(String chapterNum) {
        this.chapterNum = chapterNum;
    }

    public String getSentenceNum() {
        return sentenceNum;
    }

    public void setSentenceNum(String sentenceNum) {
        this.sentenceNum = sentenceNum;
    }

    public String getTpoNum() {
        return tpoNum;
    }

    public void setTpoNum(String tpoNum) {
        this.tpoNum = tpoNum;
    }
}
