// Stand-in for xUtils 2's HttpUtils (the app names it only as a parameter type).
package com.lidroid.xutils;

public class HttpUtils {
}
