/*
 * Callback pair driven by CameraThread on its own thread: onSurfaceReady once, then onFrameTick
 * with a millisecond timestamp for each tick.
 */
package com.cyredor.cartooncamera;

// Recibe los ticks del hilo de la cámara
public interface FrameListener {

	void onSurfaceReady();

	void onFrameTick(long timestamp);
}
