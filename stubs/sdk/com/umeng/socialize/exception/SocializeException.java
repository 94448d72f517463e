// Stand-in for Umeng social's exception type.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
}
