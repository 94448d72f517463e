package com.jalrodex.ieltstone.view.callback;

import com.jalrodex.ieltstone.entiy.GateInfo;

/**
* 拖鞋口语接口回调函数
*/

public interface GateFinishCallBackListener {
	/**
	 * 选项回掉
	 * @param position
	 */
	public void switchFragment(int position);
	
	/**
	 * 问题列表回掉
	 * @param position
	 */
	public void swichQuestion(int position);
	/**
	 * 显示完整列表回掉
	 * @param type
	 * @param gateInfo
	 * @param gateIndex
	 * @param score
	 */
	public void onShowAll(int type,GateInfo gateInfo,int gateIndex,int score);
	/**
	 * 每一个Fragment初始化之后回调
	 * @param gateInfo
	 * @param allSize
	 */
	public void countResult(GateInfo gateInfo,int allSize ); 
	/**
	 * 完成操作
	 * @param gateInfo
	 * @param correctSize
	 * @param allSize
	 */
	public void onFinish(GateInfo gateInfo,int correctSize,int allSize );
}
