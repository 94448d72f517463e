package com.jalrodex.ieltstone.view.callback;

/**
* 联网模块回掉接口
*/

public interface RequestFinishListener {
	/**
	 * 当请求成功之后会接到数据
	 */
	void onRequesFinish();
}
