/*
 * Robolectric tests of photo capture, the gallery button, orientation tracking and sampled
 * decoding in ActivityCamera. The JpegCamera shadow replaces Camera.open and takePicture: the
 * picture callback receives a real 1280x960 JPEG, and open can be made to fail through the static
 * busy flag. Each test launches through Launcher, drives the screen by clicking views and idling
 * the main looper, then checks the files written under Pictures/Cartoon_Camera. close resets busy
 * and ends the activity, so no state carries into the next test.
 */
package com.cyredor.cartooncamera;

import static com.cyredor.cartooncamera.ControlsTest.camera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Environment;
import android.view.OrientationEventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * NATIVE graphics mode makes Bitmap encoding and decoding produce real pixels and dimensions,
 * which the size assertions rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CaptureTest.JpegCamera.class)
public class CaptureTest {

	// La cámara de Robolectric entrega un array vacío: esta entrega un JPEG real de 1280x960
	@Implements(Camera.class)
	public static class JpegCamera extends ShadowCamera {
		/**
		 * Injected with the Camera this shadow stands behind, so takePicture can stop that
		 * camera's preview and pass it to the callback.
		 */
		@RealObject
		Camera camera;

		// Cámara ocupada por otra app
		static boolean busy;

		@Implementation
		protected static Camera open(int cameraId) {
			// While busy, open throws the way a failing camera service would. Otherwise it defers
			// to ShadowCamera.open, which serves the cameras that Launcher registered.
			if (busy) {
				throw new RuntimeException("Fail to connect to camera service");
			}
			return ShadowCamera.open(cameraId);
		}

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			// The preview is stopped before the callback, so the shutter test can only see it
			// running again if the activity restarts it.
			camera.stopPreview();
			jpeg.onPictureTaken(jpeg(1280, 960), camera);
		}
	}

	static byte[] jpeg(int width, int height) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Encodes a blank ARGB bitmap at quality 90; only its dimensions matter to the assertions.
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	ActivityController<ActivityCamera> controller;
	ActivityCamera activity;
	File saveDir;

	@Before
	public void launch() throws Exception {
		controller = Launcher.launch();
		activity = controller.get();
		saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Cartoon_Camera");
	}

	@After
	public void close() {
		// busy is static, so it is cleared here; otherwise a failing test would leave open
		// throwing in the next test.
		JpegCamera.busy = false;
		// Teardown in this order releases the camera on pause and ends the tick thread before
		// destroy.
		controller.pause().stop().destroy();
	}

	void click(int id) {
		LifecycleTest.click(activity, id);
	}

	@Test
	public void shutterSavesTheRotatedPhotoAndRestartsThePreview() {
		// The camera must be turned on first, because the shutter does nothing while it is off.
		click(R.id.botonImagen);
		click(R.id.botonDibujar);

		// The shutter sets a 320x240 picture size for the launched display before capturing. The
		// saved photo still comes from the shadow's 1280x960 bytes, not from that size.
		Camera.Size size = camera(activity).getParameters().getPictureSize();
		assertEquals(320, size.width);
		assertEquals(240, size.height);
		File[] files = saveDir.listFiles();
		assertEquals(1, files.length);
		// Fourteen digits and then .jpg. Exactly one file proves that one click makes one capture.
		assertTrue(files[0].getName().matches("\\d{14}\\.jpg"));
		// 1280x960 muestreado a la mitad y girado 90 grados
		Bitmap saved = BitmapFactory.decodeFile(files[0].getPath());
		assertEquals(480, saved.getWidth());
		assertEquals(640, saved.getHeight());
		// The preview running again and readyToCapture set to true show that the shutter is
		// re-armed after saving.
		assertTrue(shadowOf(camera(activity)).isPreviewing());
		assertTrue(ActivityCamera.readyToCapture);
	}

	@Test
	public void aBusyCameraLeavesTheActivityAndTheShutterReadyForTheNextTry() {
		// With the camera on, switching while the camera is busy leaves no camera open instead of
		// crashing. The shutter then does nothing but stays ready. A pause and resume after busy
		// clears reopens the camera, and a single saved file proves that the earlier failed try
		// wrote nothing.
		click(R.id.botonImagen);
		JpegCamera.busy = true;
		click(R.id.switchCameraButton);
		assertNull(camera(activity));
		click(R.id.botonDibujar);
		assertTrue(ActivityCamera.readyToCapture);

		JpegCamera.busy = false;
		controller.pause().resume();
		click(R.id.botonDibujar);
		assertEquals(1, saveDir.listFiles().length);
	}

	@Test
	public void withoutAFittingSizeTheLastOneIsTaken() {
		// A 100x100 display matches no supported picture size, so the last entry of the supported
		// list is taken, and its width is expected to be 800.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setWidth(100);
		shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(100);
		click(R.id.botonImagen);
		click(R.id.botonDibujar);
		assertEquals(800, camera(activity).getParameters().getPictureSize().width);
	}

	@Test
	public void shutterDoesNothingWhileOffAndWarnsWithoutStorage() {
		// A shutter click with the camera off must not even create the save folder.
		click(R.id.botonDibujar);
		assertFalse(saveDir.exists());

		click(R.id.botonImagen);
		// Removed storage is detected before any write: the toast appears and the folder still
		// does not exist.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		click(R.id.botonDibujar);
		assertEquals("Error! No SDCARD Found!", ShadowToast.getTextOfLatestToast());
		assertFalse(saveDir.exists());
	}

	@Test
	public void galleryShowsTheReadyInterstitialFirstThenOpensTheViewerAtOnce() {
		click(R.id.botonGaleria);
		assertTrue(saveDir.isDirectory());
		assertFalse(ActivityCamera.adManager.isLoaded());
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("image/*", viewer.getType());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, viewer.getFlags());

		click(R.id.botonGaleria);
		assertTrue(ActivityCamera.adManager.isLoaded());
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void rotationFollowsTheDeviceOrientationAndTheFacing() {
		// Drives the private orientationTracker by reflection. Each row holds the device angle,
		// the result with argument false, and the result with argument true. In every row the two
		// results add up to 180 modulo 360, and ORIENTATION_UNKNOWN gives the same pair as 270.
		Object tracker = ReflectionHelpers.getField(activity, "orientationTracker");
		int[][] cases = {{0, 90, 90}, {90, 180, 0}, {180, 270, 270}, {270, 0, 180}, {OrientationEventListener.ORIENTATION_UNKNOWN, 0, 180}};
		for (int[] c : cases) {
			ReflectionHelpers.callInstanceMethod(tracker, "onOrientationChanged", ClassParameter.from(int.class, c[0]));
			assertEquals(c[1], (int) ReflectionHelpers.callInstanceMethod(tracker, "getNormalizedRotation", ClassParameter.from(boolean.class, false)));
			assertEquals(c[2], (int) ReflectionHelpers.callInstanceMethod(tracker, "getNormalizedRotation", ClassParameter.from(boolean.class, true)));
		}
	}

	@Test
	public void sampledDecodingKeepsNearTheRequestedSize() throws Exception {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = 4000;
		options.outHeight = 3000;
		// A 4000x3000 source against a 1080x1920 request is expected to sample at 2. A request
		// equal to the source needs no sampling, so the result is 1.
		assertEquals(2, ActivityCamera.calculateInSampleSize(options, 1080, 1920));
		assertEquals(1, ActivityCamera.calculateInSampleSize(options, 4000, 3000));

		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "foto.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(jpeg(1280, 960));
		}
		// A 1280x960 file requested at 320x240 decodes to exactly 320x240. A path that does not
		// exist yields null rather than an exception.
		Bitmap bitmap = ActivityCamera.decodeSampledFile(file.getPath(), 320, 240);
		assertEquals(320, bitmap.getWidth());
		assertEquals(240, bitmap.getHeight());
		assertNull(ActivityCamera.decodeSampledFile(new File(file.getParent(), "nada.jpg").getPath(), 320, 240));
	}
}
