/*
 * Holds two drawable resource ids. setScr1 shows the first at once, setScr2 only stores the
 * second, and setActivado swaps between them. If setActivado(true) runs before setScr2, it passes
 * the default id 0.
 */
package com.cyredor.cartooncamera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

// Botón con dos imágenes: scr1 en reposo y scr2 activado
public class MyImageView extends ImageView {

	private int scr1;
	private int scr2;

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScr1(int resId) {
		scr1 = resId;
		setImageResource(scr1);
	}

	public void setScr2(int resId) {
		scr2 = resId;
	}

	public void setActivado(boolean activado) {
		setImageResource(activado ? scr2 : scr1);
	}
}
