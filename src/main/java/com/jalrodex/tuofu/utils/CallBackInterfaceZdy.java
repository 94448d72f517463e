/*
 * One callback method taking any arguments and returning any object.
 */
package com.jalrodex.tuofu.utils;

/**
 * 通用回调接口
 */
public interface CallBackInterfaceZdy {
	public Object callBack(Object... object);
}
