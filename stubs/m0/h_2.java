// Stand-in for the banner ad size of the ad service (not rebuilt).
package m0;

import android.content.Context;

public class h_2 {

	public final int width;
	public final int height;

	h_2(int width, int height) {
		this.width = width;
		this.height = height;
	}

	// Tamaño adaptativo: ancho dado en dp, alto de un banner estándar
	public static h_2 a(Context context, int width) {
		return new h_2(width, 50);
	}
}
