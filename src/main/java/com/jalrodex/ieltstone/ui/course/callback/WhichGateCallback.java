package com.jalrodex.ieltstone.ui.course.callback;

/**
 * Callback choosing which level to open for words, sentences or chapters.
 */
public interface WhichGateCallback {
    /**
     * 单词 跳转哪个关卡
     * @param type
     */
    void jumpToWordType(int type);

    /**
     * 拼句 跳转哪个关卡
     * @param type
     */
    void jumpToSentenceType(int type);

    /**
     * 篇章 跳转哪个关卡
     * @param type
     */
    void jumpToChapterType(int type);
}
