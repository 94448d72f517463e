package com.jalrodex.ieltstone.view.callback;

/**
* @ClassName: WhichGateCallback 
* @Description: 判断是哪一关
*
*/

public interface WhichGateCallback {
	
	/**
	 * 单词的回掉
	 * @param value
	 */
	public void	jumpToWordType(int value);
	/**
	 * 句型的回掉
	 * @param value
	 */
	public void	jumpToSentenceType(int value);
	/**
	 * 课文的回掉
	 * @param value
	 */
	public void jumpToChapterType(int value);

}
