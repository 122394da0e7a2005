/*
 * The overlay, analytics logger and DrawView are volatile fields, so values set on the UI thread
 * are seen by the tick thread. update forwards each tick only to the overlay and does nothing
 * until setOverlay has been called. CameraOverlay reads drawView from here.
 */
package com.cyredor.cartooncamera;

import android.content.Context;

// Reparte los ticks del hilo de la cámara a la capa de texto
public class RenderThreadHolder {

	volatile CameraOverlay overlay;
	volatile AnalyticsLogger analytics;
	volatile DrawView drawView;

	public RenderThreadHolder(Context context) {
	}

	public void setOverlay(CameraOverlay overlay) {
		this.overlay = overlay;
	}

	public void setAnalytics(AnalyticsLogger analytics) {
		this.analytics = analytics;
	}

	public void setDrawView(DrawView drawView) {
		this.drawView = drawView;
	}

	public void update(long timestamp) {
		// A local copy, so a concurrent setOverlay(null) between the check and the call cannot
		// cause a NullPointerException.
		CameraOverlay capa = overlay;
		if (capa != null) {
			capa.update(timestamp);
		}
	}
}
