/*
 * Shared entry point for the test classes. launch registers two shadow cameras, grants CAMERA,
 * mounts external storage, and builds the activity the way the home screen would. setup takes it
 * through create, start and resume before the controller is returned. The start test is a smoke
 * run that prints each button's visibility and drawable, the OSD state and the banner text.
 */
package com.cyredor.cartooncamera;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start: Robolectric is the host and the device. It launches the manifest's launcher activity
 * on a device with a back camera (0) and a front camera (1), CAMERA granted and external storage
 * mounted, and prints what the screen holds. Run it with: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	static ActivityController<ActivityCamera> launch() throws ClassNotFoundException {
		// Registered on every launch because Robolectric resets shadow state between tests. The
		// angles 90 and 270 are what getCameraDisplayOrientation combines with the display
		// rotation.
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
		addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
		Application application = RuntimeEnvironment.getApplication();
		// Granted before building the activity, so resume can open the camera without a dialog.
		// Tests that need a denial revoke it afterwards.
		shadowOf(application).grantPermissions(Manifest.permission.CAMERA);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		// Como el lanzador: la actividad MAIN/LAUNCHER del manifiesto
		Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
		Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		@SuppressWarnings("unchecked")
		ActivityController<ActivityCamera> controller = (ActivityController<ActivityCamera>) Robolectric.buildActivity(activityClass, intent);
		return controller.setup();
	}

	private static void addCamera(int id, int facing, int orientation) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		info.orientation = orientation;
		ShadowCamera.addCameraInfo(id, info);
	}

	@Test
	public void start() throws Exception {
		ActivityController<ActivityCamera> controller = launch();
		ActivityCamera activity = controller.get();
		System.out.println("Launched " + activity.getLocalClassName() + ", run count " + ActivityCamera.runCount);
		int[] buttons = {R.id.botonImagen, R.id.botonBaja, R.id.botonDibujar, R.id.botonSube, R.id.botonGaleria,
				R.id.switchCameraButton, R.id.osdButton, R.id.evaluationButton, R.id.flashButton};
		for (int id : buttons) {
			MyImageView button = activity.findViewById(id);
			System.out.println("  button " + activity.getResources().getResourceEntryName(id)
					+ (button.getVisibility() == View.VISIBLE ? " shows " : " hidden, ")
					+ activity.getResources().getResourceEntryName(shadowOf(button.getDrawable()).getCreatedFromResId()));
		}
		System.out.println("  OSD: camera " + (activity.cameraOn ? "on" : "off") + ", OSD " + (activity.osdOn ? "shown" : "hidden")
				+ ", level " + activity.drawView.thresholdLevel);
		ViewGroup banner = activity.findViewById(R.id.ad_container_top);
		// The banner's first child must be a TextView for this cast to succeed.
		System.out.println("  ad_container_top: " + ((TextView) banner.getChildAt(0)).getText());
		controller.pause().stop().destroy();
	}
}
