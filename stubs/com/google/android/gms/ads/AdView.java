// Stand-in for the Google Mobile Ads banner view (not served here, not rebuilt): it shows a plain
// "AD" strip of the requested size once a request is loaded, and keeps whether it is paused.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	private String adUnitId;
	private AdSize adSize;
	public boolean paused;

	public AdView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.BLACK);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	/**
	 * Here this only sets a minimum height and a text, while the Mobile Ads SDK requests and
	 * renders a real ad.
	 */
	public void loadAd(AdRequest request) {
		float density = getResources().getDisplayMetrics().density;
		setMinimumHeight((int) (adSize.height * density));
		setText("AD " + adUnitId);
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}
}
