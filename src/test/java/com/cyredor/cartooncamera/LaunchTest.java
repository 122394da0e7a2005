/*
 * Checks the state right after launch: the portrait lock, the fullscreen flag, the initial button
 * images and visibility, the run counter, and the banner placed in ad_container_top. The
 * shownImage helper reads which drawable resource a MyImageView was last given, through the
 * Robolectric drawable shadow, and ControlsTest reuses it.
 */
package com.cyredor.cartooncamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	static int shownImage(ActivityCamera activity, int buttonId) {
		MyImageView button = activity.findViewById(buttonId);
		return shadowOf(button.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void launchShowsTheScreenCountsTheRunAndPlacesTheBanner() throws Exception {
		// A stored count of 4 must show as 5 after one launch, so runCount is the stored
		// numejecuciones plus one.
		RuntimeEnvironment.getApplication().getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE)
				.edit().putInt("numejecuciones", 4).commit();

		ActivityController<ActivityCamera> controller = Launcher.launch();
		ActivityCamera activity = controller.get();

		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		// Tested as one bit of the window flags, because other flags may be set alongside it.
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertEquals(R.drawable.btn_camara_off, shownImage(activity, R.id.botonImagen));
		assertEquals(R.drawable.boton_disparo, shownImage(activity, R.id.botonDibujar));
		assertEquals(R.drawable.btn_gallery, shownImage(activity, R.id.botonGaleria));
		assertEquals(R.drawable.btn_osd_alt, shownImage(activity, R.id.osdButton));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.botonSube).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.flashButton).getVisibility());
		assertEquals(5, ActivityCamera.runCount);

		ViewGroup container = activity.findViewById(R.id.ad_container_top);
		assertTrue(container.getChildAt(0) instanceof AdView);
		controller.pause().stop().destroy();
	}
}
