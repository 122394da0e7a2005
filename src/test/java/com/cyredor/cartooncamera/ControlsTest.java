/*
 * Robolectric tests of the on-screen controls of ActivityCamera: camera on and off, the permission
 * prompt, threshold steps, flash, camera switch, the OSD and evaluation toggles, tap to focus, the
 * seek bar and the display orientation. Each test launches through Launcher and clicks through
 * LifecycleTest.click, which idles the main looper so that posted work has run before the
 * assertions. The static camera helper pulls the Camera out of the activity's private
 * cameraController by reflection and is shared with CaptureTest and LifecycleTest.
 */
package com.cyredor.cartooncamera;

import static com.cyredor.cartooncamera.LaunchTest.shownImage;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

	ActivityController<ActivityCamera> controller;
	ActivityCamera activity;

	@Before
	public void launch() throws Exception {
		controller = Launcher.launch();
		activity = controller.get();
	}

	@After
	public void close() {
		controller.pause().stop().destroy();
	}

	static Camera camera(ActivityCamera activity) {
		// Depends on the field names cameraController and camera; renaming either breaks every
		// test that uses this helper. It returns null while no camera is open.
		return ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "cameraController"), "camera");
	}

	void click(int id) {
		LifecycleTest.click(activity, id);
	}

	@Test
	public void cameraOnShowsTheSideButtonsAndOffTurnsTheFlashOff() {
		click(R.id.botonImagen);
		assertEquals(R.drawable.btn_camara_on, shownImage(activity, R.id.botonImagen));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.switchCameraButton).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.evaluationButton).getVisibility());
		assertTrue(activity.drawView.encendido);

		// The flash is turned on before the camera goes off. The test therefore proves that
		// switching off resets the flash mode, not merely that the mode starts as off.
		click(R.id.flashButton);
		click(R.id.botonImagen);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.flashButton).getVisibility());
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera(activity).getParameters().getFlashMode());
		assertFalse(activity.drawView.encendido);
	}

	@Test
	public void cameraOnWithoutPermissionAsksAndItsOkRequestsCamera() {
		// With CAMERA denied, the click leaves cameraOn false and shows a dialog. The dialog's
		// positive button then requests CAMERA with the activity's resultCallCamera code.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
		click(R.id.botonImagen);
		assertFalse(activity.cameraOn);

		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idled so that any work the dialog click posted has run before the request is read.
		LifecycleTest.idle();
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertArrayEquals(new String[] {Manifest.permission.CAMERA}, request.requestedPermissions);
		assertEquals(activity.resultCallCamera, request.requestCode);
	}

	@Test
	public void thresholdStepsBy12AndAHalfWithinItsLimits() {
		// One step of 12.5 from the starting value gives 62.5. This works even while the camera is
		// still off.
		click(R.id.botonSube);
		assertEquals(62.5f, activity.percentThreshold, 0f);

		click(R.id.botonImagen);
		click(R.id.botonSube);
		assertEquals(75f, activity.percentThreshold, 0f);
		// At 75 percent the filter threshold is 0.05 + 0.75*0.25 = 0.2375, while the bar level is
		// 100 - 75 = 25, so the OSD shows the inverse of the percentage.
		assertEquals(0.2375f, activity.imageFilter.threshold, 1e-6f);
		assertEquals(25f, activity.drawView.thresholdLevel, 0f);

		// Three steps up from 75 would reach 112.5, and nine steps down are one more than needed.
		// Ending at exactly 100 and then 0 proves that both ends clamp. At 0 percent the filter
		// gets 0.05 and the bar shows 100.
		for (int i = 0; i < 3; i++) {
			click(R.id.botonSube);
		}
		assertEquals(100f, activity.percentThreshold, 0f);
		for (int i = 0; i < 9; i++) {
			click(R.id.botonBaja);
		}
		assertEquals(0f, activity.percentThreshold, 0f);
		assertEquals(0.05f, activity.imageFilter.threshold, 1e-6f);
		assertEquals(100f, activity.drawView.thresholdLevel, 0f);
	}

	@Test
	public void flashGoesOnThenOff() {
		click(R.id.botonImagen);
		// ON shows the _alt image and OFF shows the plain one, so the icon tracks the flash mode.
		click(R.id.flashButton);
		assertEquals(Camera.Parameters.FLASH_MODE_ON, camera(activity).getParameters().getFlashMode());
		assertEquals(R.drawable.btn_flash_alt, shownImage(activity, R.id.flashButton));

		click(R.id.flashButton);
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera(activity).getParameters().getFlashMode());
		assertEquals(R.drawable.btn_flash, shownImage(activity, R.id.flashButton));
	}

	@Test
	public void switchOpensTheOtherCameraAndPutsTheFlashBackOnTheBackOne() {
		click(R.id.botonImagen);
		click(R.id.flashButton);
		Camera back = camera(activity);

		click(R.id.switchCameraButton);
		assertTrue(shadowOf(back).isReleased());
		assertEquals(1, org.robolectric.shadows.ShadowCamera.getLastOpenedCameraId());
		assertEquals(R.drawable.btn_switch_camera_alt, shownImage(activity, R.id.switchCameraButton));
		assertTrue(shadowOf(camera(activity)).isPreviewing());

		click(R.id.switchCameraButton);
		assertNotSame(back, camera(activity));
		assertEquals(R.drawable.btn_switch_camera, shownImage(activity, R.id.switchCameraButton));
		assertEquals(Camera.Parameters.FLASH_MODE_ON, camera(activity).getParameters().getFlashMode());
	}

	@Test
	public void osdAndEvaluationToggle() {
		click(R.id.botonImagen);
		// The OSD starts shown, so the first click hides it and the plain btn_osd image appears.
		click(R.id.osdButton);
		assertFalse(activity.drawView.osd);
		assertEquals(R.drawable.btn_osd, shownImage(activity, R.id.osdButton));

		click(R.id.evaluationButton);
		assertTrue(activity.imageFilter.evaluation);
		click(R.id.evaluationButton);
		assertFalse(activity.imageFilter.evaluation);
	}

	@Test
	public void tapFocusesAndASuccessShowsTheFocusMark() {
		// A touch down at 160,200 with the camera on requests autofocus. The focus mark flag turns
		// on only after the callback reports success.
		click(R.id.botonImagen);
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, 200, 0));
		Camera camera = camera(activity);
		assertTrue(shadowOf(camera).hasRequestedAutoFocus());

		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		assertTrue(activity.drawView.inEnfoque);
	}

	@Test
	public void seekBarProgressSetsTheFilterThreshold() {
		// Called directly with a null SeekBar, so the handler must not use its seekBar argument.
		// Progress 40 maps to 0.05 + 0.4*0.25 = 0.15.
		activity.onProgressChanged(null, 40, true);
		assertEquals(0.15f, activity.imageFilter.threshold, 1e-6f);
	}

	@Test
	public void displayOrientationTurnsBackAndFrontCamerasOppositeWays() {
		// Launcher mounts back camera 0 at 90 and front camera 1 at 270. At rotation 0 both give
		// 90: (90+360)%360 and (360-270)%360. At ROTATION_90 both give 0.
		CameraHelper helper = new CameraHelper(activity);
		assertEquals(90, helper.getCameraDisplayOrientation(activity, 0));
		assertEquals(90, helper.getCameraDisplayOrientation(activity, 1));

		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		assertEquals(0, helper.getCameraDisplayOrientation(activity, 0));
		assertEquals(0, helper.getCameraDisplayOrientation(activity, 1));
	}
}
