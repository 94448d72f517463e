// Stand-in for Umeng feedback's resource helper: the stand-in feedback has no resources of its own, so the package name is not needed.
package com.umeng.fb.util;

public class Res {

	public static void setPackageName(String packageName) {
	}
}
