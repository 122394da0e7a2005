// Stand-in for the banner view of the ad service (not rebuilt): it shows a plain "AD" strip of
// the requested size once a request is loaded, and keeps whether it is paused.
package m0;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class i_2 extends TextView {

	private String adUnitId;
	private h_2 adSize;
	public boolean paused;

	public i_2(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.BLACK);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(h_2 adSize) {
		this.adSize = adSize;
	}

	// Cargar la solicitud
	public void b(g_2 request) {
		float density = getResources().getDisplayMetrics().density;
		setMinimumHeight((int) (adSize.height * density));
		setText("AD " + adUnitId);
	}

	// Pausar
	public void c() {
		paused = true;
	}

	// Reanudar
	public void d() {
		paused = false;
	}
}
