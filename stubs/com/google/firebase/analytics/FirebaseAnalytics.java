// Stand-in for the Firebase Analytics service (not served here): each event is written to the log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {

	public static final String TAG = "FirebaseAnalytics";

	private static FirebaseAnalytics instance;

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new FirebaseAnalytics();
		}
		return instance;
	}

	/**
	 * This only writes the event to the log, unlike Firebase Analytics, which records it for
	 * upload.
	 */
	public void logEvent(String name, Bundle params) {
		Log.i(TAG, "event " + name + (params == null ? "" : " " + params));
	}
}
