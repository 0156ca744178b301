package com.comscore.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Plain stand-in for the comScore analytics SDK, which no registry serves in this form. It keeps
 * what it is configured with and logs each foreground / background report with it.
 */
public class comScore
{
	static Context appContext;
	static String appName;
	static String customerC2;
	static String publisherSecret;

	public static void setAppContext(Context context) { appContext = context; }

	public static void setAppName(String name) { appName = name; }

	public static void setCustomerC2(String c2) { customerC2 = c2; }

	public static void setPublisherSecret(String secret) { publisherSecret = secret; }

	public static void onEnterForeground() { report("enters foreground"); }

	public static void onExitForeground() { report("exits foreground"); }

	private static void report(String event)
	{
		Log.i("comScore", appName + " " + event + " (c2 " + customerC2 + ", context " + (appContext != null)
				+ ", secret " + (publisherSecret != null) + ")");
	}
}
