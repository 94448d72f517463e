package com.jalrodex.shoppinglib.global;

/**
 * 商城全局参数
 */
public class GlobalParameters {
	/** 商城登录 token */
	public static String token;
	/** 商城系统编号 */
	public static String systemId = "";
}
