/*
 * Callback with variadic, one-argument and two-argument forms, all returning Object.
 */
package com.jalrodex.ieltstone.tools;

public interface CallBackInterface {
	public Object callBack(Object... arrrays);
	public Object callBack(Object value);
	public Object callBack(Object value,Object value1);
}
