// Stand-in for the interstitial ad service (not rebuilt): load() fills an interstitial at once,
// show() uses it up and ends at once as a closed ad, calling the listener.
package com.example.splashscreen;

import android.content.Context;
import android.util.Log;

public class AdManager {

	public interface AdEventListener {
		void onGalleryRequested();
	}

	private final String adUnitId;
	private AdEventListener listener;
	private boolean loaded;
	private boolean active;

	public static boolean isEnabled(Context context) {
		return true;
	}

	public static void initialize(Context context) {
	}

	public AdManager(Context context, String adUnitId, boolean testMode) {
		this.adUnitId = adUnitId;
	}

	public void setListener(AdEventListener listener) {
		this.listener = listener;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void load(boolean force) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public boolean isReady() {
		return active;
	}

	public void show() {
		Log.i("AdManager", "interstitial " + adUnitId + " shown and closed");
		loaded = false;
		if (listener != null) {
			listener.onGalleryRequested();
		}
	}
}
