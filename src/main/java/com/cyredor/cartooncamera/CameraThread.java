/*
 * The running flag starts false, so setRunning(true) must be called before start. Otherwise run
 * calls onSurfaceReady and then leaves the loop at once. The ticks carry wall-clock time.
 */
package com.cyredor.cartooncamera;

import android.content.Context;

/**
 * Calls onSurfaceReady once when it starts, then onFrameTick the given number of times a second
 * until setRunning(false).
 */
public class CameraThread extends Thread {

	private final FrameListener listener;
	private final long periodMillis;
	private volatile boolean running;

	public CameraThread(FrameListener listener, int ticksPerSecond, Context context) {
		super("CameraThread");
		this.listener = listener;
		// Integer division: 30 ticks a second gives a period of 33 ms, and more than 1000 gives 0,
		// which means no pause between ticks. A ticksPerSecond of 0 throws ArithmeticException.
		this.periodMillis = 1000 / ticksPerSecond;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	@Override
	public void run() {
		listener.onSurfaceReady();
		while (running) {
			listener.onFrameTick(System.currentTimeMillis());
			try {
				sleep(periodMillis);
			} catch (InterruptedException e) {
			}
		}
	}
}
