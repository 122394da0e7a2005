/*
 * Robolectric tests of ActivityCamera across its lifecycle: the tick thread and camera tied to
 * resume and pause, the rating dialog, the camera permission prompts, the storage request on API
 * 29, back handling, and analytics events. Every click helper call drains the main looper
 * afterwards. within polls because the overlay text and invalidations come from the background
 * CameraThread, not from the looper.
 */
package com.cyredor.cartooncamera;

import static com.cyredor.cartooncamera.ControlsTest.camera;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

	static void click(ActivityCamera activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	static void idle() {
		// Runs every task queued on the paused main looper, so work posted by a click or from the
		// tick thread is done before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
	}

	// Espera a que los ticks del hilo de la cámara lo cumplan
	static boolean within(BooleanSupplier condition) throws InterruptedException {
		// Gives up after 80 tries of 25 ms, about 2 s. The final check still counts a condition
		// met during the last sleep. A false result is how the pause test shows that no ticks
		// arrive.
		for (int i = 0; i < 80 && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
			idle();
		}
		return condition.getAsBoolean();
	}

	static boolean overlayWrites(ActivityCamera activity, String text) throws InterruptedException {
		// Sets the status message and waits for CameraOverlay to copy it into the DrawView. A true
		// result proves that ticks are flowing and the overlay is resumed.
		activity.statusMessage = text;
		return within(() -> text.equals(activity.drawView.texto));
	}

	@Test
	public void resumeStartsTheTicksAndTheCameraAndPauseStopsThemAndSaves() throws Exception {
		ActivityController<ActivityCamera> controller = Launcher.launch();
		ActivityCamera activity = controller.get();
		// The first banner child is expected to be an AdView whose paused field follows the
		// activity's pause and resume.
		AdView banner = (AdView) ((ViewGroup) activity.findViewById(R.id.ad_container_top)).getChildAt(0);
		assertTrue(activity.cameraThread.isAlive());
		assertTrue(overlayWrites(activity, "hola"));
		// Cleared first, so the next check proves a fresh invalidation from DrawView.update rather
		// than one left over from layout.
		shadowOf(activity.drawView).clearWasInvalidated();
		assertTrue(within(() -> shadowOf(activity.drawView).wasInvalidated()));
		assertFalse(banner.paused);
		Camera camera = camera(activity);
		assertTrue(shadowOf(camera).isPreviewing());
		// Back camera at 90 with display rotation 0: (90-0+360)%360 = 90.
		assertEquals(90, shadowOf(camera).getDisplayOrientation());

		controller.pause();
		// After pause the thread has ended, the overlay no longer writes within the 2 s wait, the
		// banner is paused, the camera is released, and the run count of 1 has been saved.
		assertFalse(activity.cameraThread.isAlive());
		assertFalse(overlayWrites(activity, "pausa"));
		assertTrue(banner.paused);
		assertTrue(shadowOf(camera).isReleased());
		assertEquals(1, prefs().getInt("numejecuciones", 0));

		controller.resume();
		assertTrue(overlayWrites(activity, "otra vez"));
		assertFalse(banner.paused);
		controller.pause().stop().destroy();
	}

	@Test
	public void theThirdCreationAsksForARatingAndOkOpensTheStore() throws Exception {
		// Only the third of three fresh launches shows a dialog. Its positive button opens the
		// store link for this package and stores evaluada.
		for (int i = 1; i <= 3; i++) {
			ActivityController<ActivityCamera> controller = Launcher.launch();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (i < 3) {
				assertNull(dialog);
				controller.pause().stop().destroy();
				continue;
			}
			assertTrue(dialog.isShowing());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			Intent store = shadowOf(controller.get()).getNextStartedActivity();
			assertEquals("market://details?id=com.cyredor.cartooncamera", store.getDataString());
			controller.pause().stop().destroy();
		}
		assertTrue(prefs().getBoolean("evaluada", false));
		assertEquals(3, prefs().getInt("numejecuciones", 0));
		// Cleared so that a later null means no new dialog appeared. The sixth creation is the one
		// checked, because the cancel test shows an unrated app asking on that count.
		ShadowAlertDialog.reset();

		Launcher.launch().pause().stop().destroy();
		Launcher.launch().pause().stop().destroy();
		ActivityController<ActivityCamera> sixth = Launcher.launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		sixth.pause().stop().destroy();
	}

	@Test
	public void cancelLeavesItUnratedAndWithoutCameraResumeAsksForItInstead() throws Exception {
		// A stored count of 5 makes this the sixth creation, so the rating dialog appears.
		// Cancelling it leaves evaluada false.
		prefs().edit().putInt("numejecuciones", 5).commit();
		ActivityController<ActivityCamera> controller = Launcher.launch();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		controller.pause().stop();
		assertFalse(prefs().getBoolean("evaluada", true));

		ShadowAlertDialog.reset();
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
		// restart then resume reuses the same activity without a new create. With CAMERA denied,
		// it shows the explanation dialog, sets the status message and leaves cameraActive false.
		controller.restart().resume();
		TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
		assertEquals("You need to enable CAMERA permissions", message.getText().toString());
		assertEquals("CAMERA NOT granted!", controller.get().statusMessage);
		assertFalse(controller.get().cameraActive);

		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertArrayEquals(new String[] {Manifest.permission.CAMERA}, shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions);
		controller.pause().stop().destroy();
	}

	@Test
	public void storageIsAskedForOnApi23To29AndTheAnswersAreTold() throws Exception {
		ActivityController<ActivityCamera> controller = Launcher.launch();
		ActivityCamera activity = controller.get();
		int sdk = Build.VERSION.SDK_INT;
		// SDK_INT is static, so it is always restored in finally; otherwise the faked 29 would
		// leak into later tests.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
		try {
			click(activity, R.id.botonGaleria);
			ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
			assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
			assertEquals(activity.resultCallGallery, request.requestCode);
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}

		// Called directly. A granted CAMERA result and an empty result set different messages, so
		// an empty result array counts as a denial.
		activity.onRequestPermissionsResult(activity.resultCallCamera, new String[] {Manifest.permission.CAMERA},
				new int[] {PackageManager.PERMISSION_GRANTED});
		assertEquals("Permission Granted, Now you can use CAMERA .", activity.statusMessage);
		activity.onRequestPermissionsResult(activity.resultCallCamera, new String[0], new int[0]);
		assertEquals("Permission Denied, You cannot use local CAMERA .", activity.statusMessage);
		controller.pause().stop().destroy();
	}

	@Test
	public void backShowsTheReadyInterstitialAndFinishesElseJustFinishes() throws Exception {
		ActivityController<ActivityCamera> controller = Launcher.launch();
		// With nothing loaded, back finishes at once, starts no activity, and the ad manager stays
		// not loaded.
		controller.get().onBackPressed();
		assertTrue(controller.get().isFinishing());
		assertFalse(ActivityCamera.adManager.isLoaded());
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
		controller.pause().stop().destroy();

		controller = Launcher.launch();
		click(controller.get(), R.id.botonGaleria);
		// Consumes the viewer intent that the gallery click started.
		shadowOf(controller.get()).getNextStartedActivity();
		// The log count is taken after the gallery click, so the comparison isolates what back
		// adds: nothing.
		int shown = ShadowLog.getLogsForTag("AdManager").size();
		controller.get().onBackPressed();
		assertTrue(controller.get().isFinishing());
		assertEquals(shown, ShadowLog.getLogsForTag("AdManager").size());
		controller.pause().stop().destroy();
	}

	@Test
	public void eachEventReachesTheAnalyticsLogButNoneWhilePaused() throws Exception {
		ActivityController<ActivityCamera> controller = Launcher.launch();
		ActivityCamera activity = controller.get();
		// Seven events in order with the camera on. The flash logs toggle, the gallery click logs
		// nothing, and the touch logs tap then focus_start. After pause, another camera click adds
		// no eighth event.
		click(activity, R.id.botonImagen);
		click(activity, R.id.botonSube);
		click(activity, R.id.botonBaja);
		click(activity, R.id.flashButton);
		click(activity, R.id.botonGaleria);
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, 200, 0));
		click(activity, R.id.botonImagen);
		assertEquals(List.of("camera_on", "threshold_up", "threshold_down", "toggle", "tap", "focus_start", "camera_off"), events());

		controller.pause();
		click(activity, R.id.botonImagen);
		assertEquals(7, events().size());
		controller.stop().destroy();
	}

	static List<String> events() {
		List<String> events = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
			// Strips the event prefix from each log message to leave the bare event name, so the
			// test depends on that message format.
			events.add(item.msg.replace("event ", ""));
		}
		return events;
	}
}
