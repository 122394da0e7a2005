/*
 * On each update call while resumed, copies ActivityCamera.statusMessage into the shared
 * DrawView's text. pause stops the copying but does not clear what was last written. The DrawView
 * is reached through the RenderThreadHolder, so nothing is written until a view has been set
 * there.
 */
package com.cyredor.cartooncamera;

import android.content.Context;

// Capa de texto genérica: mientras está activa escribe en el OSD el texto de estado de la actividad
public class CameraOverlay {

	private final ActivityCamera activity;
	private final RenderThreadHolder renderThreadHolder;
	private volatile boolean activa;

	public CameraOverlay(Context context, RenderThreadHolder renderThreadHolder) {
		// The context is cast, so it must be an ActivityCamera or construction throws
		// ClassCastException.
		this.activity = (ActivityCamera) context;
		this.renderThreadHolder = renderThreadHolder;
	}

	public void pause() {
		activa = false;
	}

	public void resume() {
		activa = true;
	}

	void update(long timestamp) {
		// Read once into a local, so the null check and the write use the same reference.
		DrawView drawView = renderThreadHolder.drawView;
		if (activa && drawView != null) {
			drawView.texto = activity.statusMessage;
		}
	}
}
