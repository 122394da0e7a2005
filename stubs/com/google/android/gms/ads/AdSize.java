// Stand-in for the Google Mobile Ads banner size (not served here, not rebuilt).
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

	public final int width;
	public final int height;

	AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	// Tamaño adaptativo: ancho dado en dp, alto de un banner estándar
	public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
		// The height is always 50 in this stub, unlike the Mobile Ads SDK, which works it out from
		// the device and the width.
		return new AdSize(width, 50);
	}
}
