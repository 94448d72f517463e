// Stand-in for xUtils 2's HttpUtils_2, the same downloads as HttpUtils.
package com.lidroid.xutils;

public class HttpUtils_2 extends HttpUtils {
}
