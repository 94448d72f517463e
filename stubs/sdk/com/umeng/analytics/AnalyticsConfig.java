// Stand-in for Umeng analytics config: there is no analytics service here, so the channel goes nowhere.
package com.umeng.analytics;

public class AnalyticsConfig {

	public static void setChannel(String channel) {
	}
}
