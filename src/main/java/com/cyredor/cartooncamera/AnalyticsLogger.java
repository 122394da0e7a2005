/*
 * Wraps one FirebaseAnalytics instance so that every public log method funnels into logEvent.
 * logEvent drops the event while pause is in effect and sends again once resume runs. Events
 * logged during a pause are discarded, not queued. Each event carries only its name, with no
 * parameters.
 */
package com.cyredor.cartooncamera;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

// Eventos de analítica; mientras está en pausa no se envía ninguno
public class AnalyticsLogger {

	private final FirebaseAnalytics firebaseAnalytics;
	/**
	 * Volatile, so a change made by pause or resume on one thread is seen by log calls made on any
	 * other thread.
	 */
	private volatile boolean paused;

	public AnalyticsLogger(Context context) {
		firebaseAnalytics = FirebaseAnalytics.getInstance(context);
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	private void logEvent(String name) {
		if (!paused) {
			firebaseAnalytics.logEvent(name, null);
		}
	}

	public void logCameraOn() {
		logEvent("camera_on");
	}

	public void logCameraOff() {
		logEvent("camera_off");
	}

	public void logShutter() {
		logEvent("shutter");
	}

	public void logTap() {
		logEvent("tap");
	}

	public void logToggle() {
		logEvent("toggle");
	}

	public void logThresholdUp() {
		logEvent("threshold_up");
	}

	public void logThresholdDown() {
		logEvent("threshold_down");
	}

	public void logFocusStart() {
		logEvent("focus_start");
	}

	public void logFocusDone() {
		logEvent("focus_done");
	}
}
