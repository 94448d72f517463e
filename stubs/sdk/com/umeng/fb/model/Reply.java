// Stand-in for Umeng feedback's reply model (no feedback service here, so no reply is ever made).
package com.umeng.fb.model;

public class Reply {
}
