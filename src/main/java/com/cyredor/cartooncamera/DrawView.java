/*
 * Drawn over the preview. When osd is off, nothing at all is drawn. When encendido is on, it draws
 * a white outlined bar on the left, filled in yellow from the bottom in proportion to
 * thresholdLevel, plus a green square in the middle while inEnfoque. The text is drawn whenever it
 * is non-null. The setters invalidate on the calling thread, while update uses postInvalidate so
 * that it can be called from the camera thread.
 */
package com.cyredor.cartooncamera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

// Capa OSD: nivel del threshold, marca de enfoque y texto de estado
public class DrawView extends View {

	// Nivel mostrado, de 0 a 100
	public float thresholdLevel;

	// Texto que escribe la capa de texto
	volatile String texto;

	boolean encendido;
	boolean osd;
	boolean inEnfoque;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEncendido(boolean encendido) {
		this.encendido = encendido;
		invalidate();
	}

	public void setOsd(boolean osd) {
		this.osd = osd;
		invalidate();
	}

	public void setInEnfoque(boolean inEnfoque) {
		this.inEnfoque = inEnfoque;
		invalidate();
	}

	// Llamado desde el hilo de la cámara
	public void update(long timestamp) {
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!osd) {
			return;
		}
		// All sizes are dp multiplied by density, so on a screen of density 2.0 the bar runs from
		// x=16 px to x=40 px.
		float density = getResources().getDisplayMetrics().density;
		if (encendido) {
			// Barra de nivel a la izquierda
			float top = getHeight() * 0.25f;
			float bottom = getHeight() * 0.75f;
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2 * density);
			paint.setColor(Color.WHITE);
			canvas.drawRect(8 * density, top, 20 * density, bottom, paint);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.YELLOW);
			// The fill height is (bottom-top)*level/100, measured up from bottom. On a view 1000
			// px tall the bar spans 250 to 750, so level 25 fills from 625 to 750.
			canvas.drawRect(8 * density, bottom - (bottom - top) * thresholdLevel / 100, 20 * density, bottom, paint);

			if (inEnfoque) {
				// Marca de enfoque en el centro
				float half = 30 * density;
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(Color.GREEN);
				canvas.drawRect(getWidth() / 2f - half, getHeight() / 2f - half, getWidth() / 2f + half, getHeight() / 2f + half, paint);
			}
		}
		// Copied to a local because the field is volatile and written from another thread. The
		// null check and the drawText call then see the same string.
		String text = texto;
		if (text != null) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.WHITE);
			paint.setTextSize(12 * density);
			canvas.drawText(text, 8 * density, getHeight() * 0.2f, paint);
		}
	}
}
