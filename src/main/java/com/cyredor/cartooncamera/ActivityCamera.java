/*
 * Runs a portrait, full-screen camera screen that shows a filtered live preview through OpenGL,
 * lets the user switch the camera, flash, lens, OSD and an evaluation mode, step a threshold, and
 * capture photos that are handed to the preview manager with a timestamped file name. onCreate
 * builds the filter, preview manager, camera controller, views and listeners in a fixed order.
 * onResume checks the camera permission and only then starts the camera thread, overlay, analytics
 * and the camera itself; onPause undoes the same steps and saves the run count and evaluated flag.
 * The static readyToCapture flag blocks the shutter and gallery buttons while a capture is in
 * progress. When AdManager.isEnabled, a banner is loaded and an ad may be shown before the gallery
 * opens or on back; onGalleryRequested then either opens the gallery or finishes, depending on
 * exitOnBack.
 */
package com.cyredor.cartooncamera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.example.splashscreen.AdManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Besides being the activity, it receives SeekBar changes (forwarded to thresholdController),
 * per-frame ticks through onFrameTick, and ad callbacks through onGalleryRequested.
 */
public class ActivityCamera extends Activity implements SeekBar.OnSeekBarChangeListener, FrameListener, AdManager.AdEventListener {

	public static final String TAG = "ActivityCamera";

	private CameraController cameraController;

	//Hilo de la cámara
	CameraThread cameraThread;
	
	//Textos de estado
	String statusMessage;

	FrameLayout adContainer;
	private AdView adBannerView;

	/**
	 * Static and only created in onCreate when ads are enabled, so it stays null otherwise; every
	 * use checks for null and for AdManager.isEnabled first.
	 */
	public static AdManager adManager;

	// Analítica de Firebase
	FirebaseAnalytics firebaseAnalytics;

	
	//la imagen que se va a dibujar
	static Bitmap capturedBitmap;

	// disponible para disparar otra foto
	static boolean readyToCapture = true;

	//Botones
	MyImageView cameraToggleButton;
	MyImageView shutterButton;
    MyImageView thresholdUpButton;
    MyImageView thresholdDownButton;
	MyImageView galleryButton;
	MyImageView flashButton;
	MyImageView switchCameraButton;
	MyImageView osdButton;
	MyImageView evaluationButton;

    public static String packageName;

	/**
	 * Loaded from preferences in onCreate, then raised by one for each new instance. onStart shows
	 * the rating dialog when it is a multiple of 3; for example, stored 2 becomes 3 and the dialog
	 * appears. onPause writes it back.
	 */
	public static int runCount=0;
	public boolean firstRun = true;
	public static boolean evaluated = false;
	/**
	 * Only logged and cleared in onPause; nothing in this class sets it to true.
	 */
	public static boolean fromPreviousActivity = false;

	//sharedPreferences
	private SharedPreferences prefs;

	// Controlador de la cámara
	private CameraHelper cameraHelper;

	//Image Processing
	i0.e_2 imageFilter;
	private i0.c_2 imageProcessor;

	// Gestor de renderizado OpenGL
	private i0.a_2 cameraPreviewManager;

	private OrientationTracker orientationTracker;

	/**
	 * Chooses which first drawable the switch, OSD, evaluation and flash buttons get in bindViews.
	 */
	boolean useAltIcons=true;

	/**
	 * When false, the evaluation button is set to GONE in bindViews, and updateButtonVisibility
	 * leaves it hidden.
	 */
	boolean showEvaluationButton=true;
	
	//Rejilla de dibujo
	final int gridSize=4;
	
	//Grid inicial
	float initialScale=1.f/(gridSize-1);
	/**
	 * With gridSize 4, initialScale above is 1/3.
	 */
	float initialOffset=-1.f;
	
	// Sharpness inicial
	float initialSharpness=8.f;
	
	//Detector de cantos inicial
	float initialEdge = -1.f;
	
	//indica si el ciclo de cámara está activo
	boolean cameraActive=true;
	
	//Pulsado el botón Back
	boolean backPressed =false;
	
	//Cerrar la actividad al cerrarse el anuncio
	boolean exitOnBack =false;
	
	//Capa de texto genérica
	CameraOverlay overlay;
	
	//Capa de dibujo del OSD
	DrawView drawView;

	RenderThreadHolder renderThreadHolder;
	
	//----- Control del threshold -----
	float percentThreshold = (float)(12.5*Math.round(60.f/12.5));// valor inicial en escala lineal de 0 a 100, múltiplo de 12,5
	/**
	 * 100/10 rounds to 10, so this evaluates to 100.
	 */
	float thresholdStep = 10.f*Math.round(100.f/10.f);// valor inicial en escala lineal de 0 a 100

    /**
     * These four flags are the source of truth for the toggle buttons; each click handler flips
     * one flag and then copies it into the button with setActivado.
     */
    boolean evaluationOn=false;
	boolean cameraOn =false;
	boolean osdOn =true;
	boolean flashOn =false;

	/**
	 * Created near the end of onCreate, after the listeners are bound; the handlers only run on
	 * user clicks, by which point it is set.
	 */
	AnalyticsLogger analytics;

	// Códigos de solicitud de permisos
	final int resultCallGallery = 1;
	/**
	 * Used both when a permission is requested and as case labels in onRequestPermissionsResult,
	 * so both must stay final with constant initializers and stay distinct.
	 */
	final int resultCallCamera = 2;

	/**
	 * The banner width is in dp: pixels divided by density. For example, 1080 px at density 2.75
	 * gives 392.
	 */
	private AdSize getAdSize() {
		// Determine the screen width (less decorations) to use for the ad width.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		int adWidth = (int) (widthPixels / density);

		// Get adaptive ad size and return for setting on the ad view.
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}


    /**
     * Returns the supported size with the largest area that does not exceed the view's area. If
     * none fits, it returns the last size in the list, and it returns null for an empty list. For
     * example, on a 1080x1920 display (2,073,600) with 4000x3000, 1920x1080 and 1280x720
     * available, it picks 1920x1080. Only area is compared, not each side.
     */
    private Camera.Size chooseBestPictureSize(List<Camera.Size> supportedSizes, int viewWidth, int viewHeight) {
		Camera.Size bestFit = null;
		int maxArea = viewWidth * viewHeight;
		int bestArea = 0;

		if (supportedSizes.size() > 0) {
			bestFit = supportedSizes.get(supportedSizes.size() - 1); // último disponible como respaldo
		}

		for (Camera.Size size : supportedSizes) {
			int area = size.width * size.height;
			// The strict comparison keeps the first of several sizes with equal area.
			if (area <= maxArea && area > bestArea) {
				bestFit = size;
				bestArea = area;
			}
		}

		return bestFit;
	}

	/**
	 * OK opens the store listing and marks the app evaluated; that flag is saved on the next
	 * onPause. Cancel changes nothing, so the dialog comes back on a later run count that is a
	 * multiple of 3.
	 */
	private void showRatingDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = getLayoutInflater().inflate(R.layout.dialog_custom_title, null);
		builder.setView(view);

		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				openPlayStoreListing();
				evaluated =true;
			}
		});

		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		builder.show();
	}

	/**
	 * Picks the title, message and request code for the permission. It shows the rationale dialog
	 * only when shouldShow is true and either force is true or the system asks for a rationale;
	 * otherwise it requests directly. Camera callers pass true and true, so they always see the
	 * dialog first. Storage callers pass false and false, so they always request directly. Any
	 * other permission gets request code 0 and empty texts.
	 */
	private void requestPermissionWithRationale(boolean shouldShow, boolean force, final String permission) {
		final String message;
		final String title;
		final int requestCode;

		if (permission.equals(Manifest.permission.CAMERA)) {
			message = "You need to enable CAMERA permissions";
			title = "Inform and request";
			requestCode = resultCallCamera;
		}else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			message = "You need to enable STORAGE permissions";
			title = "Inform and request";
			requestCode = resultCallGallery;
		} else {
			title = "";
			message = "";
			requestCode = 0;
		}

		if (shouldShow && (force || ActivityCompat.shouldShowRequestPermissionRationale(this, permission))) {
			new PermissionRationaleDialog(this, title, message, permission, requestCode).show();
		} else {
			ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
		}
	}

	/**
	 * Remembers the last known device orientation in degrees. It starts at 0 and keeps its
	 * previous value when the sensor reports an unknown orientation.
	 */
	private class OrientationTracker extends OrientationEventListener {
		private int lastOrientation;

		public OrientationTracker(Context context) {
			super(context, SensorManager.SENSOR_DELAY_NORMAL);
		}

		/**
		 * Maps the remembered orientation to the rotation applied to a captured bitmap. Ranges are
		 * 90 degrees wide, centred on 0, 90, 180 and 270. For example, 100 degrees gives 180 for
		 * the back camera and 0 for the front one; 10 or 350 degrees gives 90 for either camera.
		 */
		public int getNormalizedRotation(boolean isFrontFacing) {
			if (lastOrientation > 315 || lastOrientation <= 45) {
				// orientation is 0 (with a 45 deg error margin)
				return 90;
			} else if (lastOrientation > 45 && lastOrientation <= 135) {
				// orientation is 90
				return isFrontFacing ? 0 : 180;
			} else if (lastOrientation > 135 && lastOrientation <= 225) {
				// orientation is 180
				return 270;
			} else if (lastOrientation > 225 && lastOrientation <= 315) {
				// orientation is 270
				return isFrontFacing ? 180 : 0;
			} else {
				// not in any of the 4 main orientations
				throw new RuntimeException("The physics as we know them are no more. Watch out for anomalies.");
			}
		}

		@Override
		public void onOrientationChanged(int orientation) {
			// Skipping ORIENTATION_UNKNOWN keeps lastOrientation inside 0 to 359, so
			// getNormalizedRotation always lands in one of its four ranges.
			if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
				lastOrientation = orientation;
			}
		}
	}

	/**
	 * Its OK button sends the same permission and request code that requestPermissionWithRationale
	 * chose; Cancel just closes the dialog.
	 */
	private class PermissionRationaleDialog extends AlertDialog.Builder {
		public PermissionRationaleDialog(Context context, String title, String message, final String permission, final int requestCode) {
			super(context);

			setTitle(title);
			setMessage(message);

			setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ActivityCompat.requestPermissions(ActivityCamera.this, new String[] { permission }, requestCode);
				}
			});
			setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
		}
	}

	/**
	 * Owns the open android.hardware.Camera and the index of the camera in use. camera is null
	 * whenever nothing is open or opening failed, so each method here returns early on null.
	 */
	private class CameraController {
		private Camera camera;
		private int cameraId = 0;

		/**
		 * drawView is marked as focused only when autofocus succeeds. Exceptions thrown by
		 * autoFocus, for example when no preview is running, are printed and ignored.
		 */
		private void autoFocusCapture(){
			if (camera == null) return;

			analytics.logFocusStart();
			try {
				camera.autoFocus(new Camera.AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean success, Camera camera) {
						if (success) {
							analytics.logFocusDone();
							drawView.setInEnfoque(true);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Any failure while opening becomes a null result, which configureCamera treats as no
		 * camera.
		 */
		private Camera openCamera(int index) {
			try {
				return cameraHelper.openCamera(index);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		/**
		 * Clears the preview callback before release and nulls the field, so a second call does
		 * nothing.
		 */
		private void releaseCamera() {
			if (camera != null) {
				camera.setPreviewCallback(null);
				camera.release();
				camera = null;
			}
		}

		/**
		 * Opens the camera, sets zoom step 2 and auto focus where supported, then computes the
		 * display rotation and whether the lens faces front. It passes the camera, angle and
		 * mirror flag to cameraPreviewManager.g. If opening fails, it returns before touching
		 * parameters or the preview manager.
		 */
		private void configureCamera(int index) {
			camera = openCamera(index);
			if (camera == null) return;
			Camera.Parameters params = camera.getParameters();

			if (params != null) {
				if (params.isZoomSupported()) {
					float maxLevel = params.getMaxZoom();
					// Zoom is a step index up to getMaxZoom, so with a maximum of 99 this sets
					// step 2, and cameras with fewer than 2 steps keep their default.
					if (maxLevel >= 2.0f) {
						params.setZoom((int) Math.min(2.0f, maxLevel));
					}
				}

				if (params.getSupportedFocusModes() != null &&
						params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
					params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				}

				camera.setParameters(params);
			}

			int angle = cameraHelper.getCameraDisplayOrientation(ActivityCamera.this, cameraId);
			CameraHelper.OrientationInfo orientationInfo = new CameraHelper.OrientationInfo();
			cameraHelper.getCameraInfo(cameraId, orientationInfo);
			boolean isMirror = (orientationInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);

			Log.i(TAG, "mCameraHelper.getCameraDisplayOrientation=" + angle);
			cameraPreviewManager.g(camera, angle, isMirror, false);
		}

		/**
		 * Each change is applied with setParameters and followed by startPreview. If the mode is
		 * not in the supported list, nothing is changed; turning on also stops when the list is
		 * null.
		 */
		void setFlashMode(boolean turnOn) {
			if (camera == null) return;

			Camera.Parameters params = camera.getParameters();
			if (params == null) return;

			List<String> flashModes = params.getSupportedFlashModes();

			if (turnOn) {
				if (flashModes == null) {
					Log.d(TAG, "Camera is null.");
					return;
				}

				if (flashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
					params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
					camera.setParameters(params);
					camera.startPreview();
				}

			} else {
				if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
					params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					camera.setParameters(params);
					camera.startPreview();
                }
            }
        }

		public void stopCamera(){
			releaseCamera();
		}

		/**
		 * Reopens the camera index last used, so a lens switch survives pause and resume. It then
		 * re-applies the flash when the flag is on, because the new camera starts without it.
		 */
		public void resumeCamera(){
			configureCamera(cameraId);
			flashButton.setActivado(flashOn);

			if (cameraController != null && flashOn) {
				cameraController.setFlashMode(flashOn);
			}
		}

        /**
         * Cycles through camera indices: with two cameras, 0 becomes 1 and 1 becomes 0. With one
         * camera it stays on 0, but the camera is still released and reopened.
         */
        public void switchCameraFacing() {
            releaseCamera();
            cameraId = (cameraId + 1) % cameraHelper.getNumberOfCameras();
            configureCamera(cameraId);
        }
    }

	private boolean hasPermission(String permission) {
		return ContextCompat.checkSelfPermission(this, permission) ==
				PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Below API 23 permissions are granted at install, so this returns true; otherwise it records
	 * the result in statusMessage.
	 */
	private boolean checkCameraPermission(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (hasPermission(Manifest.permission.CAMERA)) {
				statusMessage = "CAMERA granted!";
				return true;
			}else {
				statusMessage = "CAMERA NOT granted!";
				return false;
			}
		}
		return true;
	}

	/**
	 * Storage is only checked from API 23 up to, but not including, API 30. Older and newer
	 * versions return true without asking.
	 */
	private boolean checkStoragePermission(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
			if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				statusMessage = "STORAGE granted!";
				return true;
			}else {
				statusMessage = "STORAGE NOT granted!";
				return false;
			}
		}
		return true;
	}

	private void takePhoto() {
		// Stays false until the save callback finishes, or until the shutter's catch sets it back
		// when this throws. The shutter and gallery buttons both refuse to act while it is false.
		readyToCapture = false;

		// If the camera is not open, this dereference throws, and the shutter's catch sets
		// readyToCapture back to true.
		Camera.Parameters params = cameraController.camera.getParameters();

		// Debug: registrar tamaños soportados por la cámara
		for (Camera.Size s : params.getSupportedPictureSizes()) {
			Log.i("ASDF", "Supported: " + s.width + "x" + s.height);
		}

		// Elegir tamaño adecuado para la vista actual (no superior al display)
		List<Camera.Size> sizes = params.getSupportedPictureSizes();
		GLSurfaceView view = findViewById(R.id.mGlSurfaceView);

		Display display = getWindowManager().getDefaultDisplay();
		// The display size is used twice: as the area limit for the picture size and as the target
		// for downsampled decoding.
		int width = display.getWidth();
		int height = display.getHeight();
		Camera.Size pictureSize;

		// Protección por si no hay tamaños disponibles
		if (sizes != null) {
			pictureSize = chooseBestPictureSize(sizes, width, height);
			if (pictureSize != null) {
				params.setPictureSize(pictureSize.width, pictureSize.height);
				Log.d(TAG, "pictureSize.w=" + pictureSize.width +  ", pictureSize.h=" + pictureSize.height);
			} else {
				Log.d(TAG, "pictureSize null");
			}
			Log.d(TAG, "view.w=" + view.getWidth() + ", view.h=" + view.getHeight());
		}

		cameraController.camera.setParameters(params);

		// Lanzar la captura
		cameraController.camera.takePicture(null, null, new Camera.PictureCallback() {
			@SuppressLint("SimpleDateFormat")
			@Override
			public void onPictureTaken(byte[] data, final Camera camera) {

				// Continuous rendering stops while the capture is processed; the callback passed
				// to cameraPreviewManager.e turns it back on.
				view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

				// Decodes the JPEG at a reduced sample size so the bitmap is roughly display-sized
				// instead of full sensor size.
				capturedBitmap = decodeSampledBytes(data, width, height);

				// Ajustar rotación según la orientación y la cámara frontal
				Camera.CameraInfo info = new Camera.CameraInfo();
				Camera.getCameraInfo(cameraController.cameraId, info);
				boolean isFrontFacingCam = (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);

				Log.i(TAG, "isFrontFacingCam=" + isFrontFacingCam);
                // Uses the orientation from the sensor at the moment of capture, so a phone held
                // upright (0 degrees) gives a 90 degree rotation.
                int normalize = orientationTracker.getNormalizedRotation(isFrontFacingCam);
                Log.i(TAG, "myOrientationListener.normalize(isFrontFacingCam)=" + normalize);

				Matrix matrix=new Matrix();
				matrix.postRotate(normalize);
				// createBitmap with filtering returns a new rotated bitmap, and it replaces the
				// decoded one in the shared static field.
				capturedBitmap = Bitmap.createBitmap(capturedBitmap, 0, 0, capturedBitmap.getWidth(), capturedBitmap.getHeight(), matrix, true);

				// Guardar la imagen con el gestor de preview
				String pid= new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
				cameraPreviewManager.e(capturedBitmap, "Cartoon_Camera", pid + ".jpg", new i0.a_2.b_2() {
					@Override
					public void a(Uri uri) {
						// Recycles and clears the bitmap, then restarts the preview and rendering.
						// readyToCapture is set last, so no new capture can start before the
						// preview is running again.
						capturedBitmap.recycle();
						capturedBitmap = null;
						camera.startPreview();
						view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
						statusMessage = "Saved!";
						Log.i(TAG, statusMessage);
						readyToCapture = true;
					}
				});
			}
		});
	}

	private void playClickAnimation(View imgButton) {
		Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animacion_boton);
		imgButton.startAnimation(animation);
	}

	/**
	 * Returns the smaller of the rounded height and width ratios, or 1 when the image already
	 * fits. For example, a 4000x3000 image for 1080x1920 gives round(1.56)=2 and round(3.70)=4, so
	 * the result is 2 and decoding yields 2000x1500.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int reductionRatio = 1;
		final int height = options.outHeight;
		final int width = options.outWidth;
		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float)height / reqHeight);
			final int widthRatio = Math.round((float)width / reqWidth);
			reductionRatio = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return reductionRatio;
	}

	File saveDir;
	File[] savedFiles;

	/**
	 * Returns false, after a toast, when external storage is not mounted. Otherwise it creates the
	 * Cartoon_Camera folder under the public Pictures directory and refreshes savedFiles. mkdirs
	 * reports failure by returning false, so the catch only sees exceptions thrown here or in
	 * reverseSavedFiles. An existing folder is fine.
	 */
	private boolean prepareSaveDirectory() {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
			return false;
		} else {
			saveDir = new File(Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES) + File.separator + "Cartoon_Camera");
			try {
				saveDir.mkdirs();
				reverseSavedFiles();
			} catch (Exception e) {
				Toast.makeText(this, "Error when creating directory", Toast.LENGTH_LONG).show();
				return false;
			}
			return true;
		}
	}

	Context appContext;

    /**
     * Two passes: the first reads only the bounds into options, the second decodes with the sample
     * size computed from them.
     */
    public static Bitmap decodeSampledFile(String imagePath, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();

		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;

		return BitmapFactory.decodeFile(imagePath, options);
	}

	/**
	 * The same two-pass decode as decodeSampledFile, but reading from the JPEG byte array.
	 */
	public static Bitmap decodeSampledBytes(byte[] data, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();

		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;

		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/**
	 * The order matters: preferences are loaded before runCount is raised; cameraController must
	 * exist before bindViews reads its cameraId; and initRenderer must run before the overlay is
	 * built on renderThreadHolder.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	    //fijar la orientacion en vertical
	    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
		WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Set the activity's content view to the main layout
	    setContentView(R.layout.activity_main);

	    // Analítica con Firebase
		firebaseAnalytics = FirebaseAnalytics.getInstance(this);

		// Ad setup only happens when enabled, which is why adManager and adBannerView are null
		// checked elsewhere.
		if (AdManager.isEnabled(this)) {
			// Iniciar el adManager solo si está habilitado
			AdManager.initialize(getBaseContext());
			adManager = new AdManager(this, j0.a_2.c, false);
			adManager.setListener(this);

			// Contenedor para el banner superior
			adContainer = findViewById(R.id.ad_container_top);
			// Posting defers loadBannerAd until after the current message, so the container is
			// attached before the banner is added.
			adContainer.post(new Runnable() {
				@Override
				public void run() {
					loadBannerAd();
				}
			});
		}


	    //Almacenamos el contexto de la aplicación
	    appContext = getApplicationContext();

	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
	    		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	    packageName = getApplicationContext().getPackageName();

	    //sharedPreferences
	    prefs = this.getSharedPreferences(
	    		  "MisPreferencias", Context.MODE_PRIVATE);
	    loadPreferences();

	    //Orientación
    	orientationTracker = new OrientationTracker(this);
    	// Listening starts only when a sensor is available. Without one, lastOrientation stays 0
    	// and every capture rotates by 90.
    	if (orientationTracker.canDetectOrientation())
    		orientationTracker.enable();

		//OSD
		drawView = findViewById(R.id.drawJuego);
		
		initDrawView();

        imageFilter = new i0.e_2();

		// The preview manager and the button handlers share the same filter instance, so threshold
		// and evaluation changes reach the rendered preview.
		imageProcessor = imageFilter;
		thresholdController = new ThresholdController(imageFilter);

		//Crear el gestor de preview en el GLSurfaceView
		cameraPreviewManager = new i0.a_2(this, imageProcessor);

		//Seleccionamos el GLSurfaceView
        cameraPreviewManager.f(findViewById(R.id.mGlSurfaceView));

		cameraHelper = new CameraHelper(this);

		//Crear el objeto para gestionar la cámara
		cameraController = new CameraController();

		//Enlazar vistas
		bindViews();
		// cameraOn starts false, so the secondary buttons start invisible until the camera toggle
		// is pressed.
		updateButtonVisibility();

		bindClickListeners();

		initRenderer();

		//Creamos la capa de escritura
		overlay = new CameraOverlay(this, renderThreadHolder);
		// The overlay and the holder reference each other, so the holder must exist first.
		renderThreadHolder.setOverlay(overlay);

		analytics = new AnalyticsLogger(this);
		renderThreadHolder.setAnalytics(analytics);

    	statusMessage = "primeravez=" + firstRun +  ",  numejecuciones=" + runCount;
        Log.d(TAG, statusMessage);
    		// firstRun is an instance field that starts true, so the count rises once per new
    		// activity instance; for example, a stored 5 becomes 6.
    		if (firstRun){
    			runCount++;
    			firstRun = false;
        }
	}

	void initRenderer(){
		renderThreadHolder = new RenderThreadHolder(this);
	}

	/**
	 * setScr1 and setScr2 give each button its off and on images, and setActivado picks between
	 * them from the matching flag.
	 */
	void bindViews(){
	    //Obtenemos referencia botón cámara
	    cameraToggleButton = findViewById(R.id.botonImagen);
		cameraToggleButton.setScr1(R.drawable.btn_camara_off);
		cameraToggleButton.setScr2(R.drawable.btn_camara_on);

		//Obtenemos referencia botón galería
	    galleryButton = findViewById(R.id.botonGaleria);
		galleryButton.setScr1(R.drawable.btn_gallery);

	    //Obtenemos referencia botón disparo
	    shutterButton = findViewById(R.id.botonDibujar);
		shutterButton.setScr1(R.drawable.boton_disparo);

	    //Obtenemos referencia botón sube threshold
	    thresholdUpButton = findViewById(R.id.botonSube);
		thresholdUpButton.setScr1(R.drawable.btn_plus);

	    //Obtenemos referencia botón baja threshold
	    thresholdDownButton = findViewById(R.id.botonBaja);
		thresholdDownButton.setScr1(R.drawable.btn_minus);

	    //Obtenemos referencia botón cambio de cámara
	    switchCameraButton = findViewById(R.id.switchCameraButton);
		switchCameraButton.setScr1(useAltIcons ? R.drawable.btn_switch_camera : R.drawable.btn_switch_camera_normal);
		switchCameraButton.setScr2(R.drawable.btn_switch_camera_alt);
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		// cameraId is still 0 here, so the switch button's state reflects camera 0's facing.
		Camera.getCameraInfo(cameraController.cameraId, cameraInfo);
		boolean isFrontFacingCam = (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);

		switchCameraButton.setActivado(isFrontFacingCam);

		//Obtenemos referencia botón OSD
		osdButton = findViewById(R.id.osdButton);
		osdButton.setScr1(useAltIcons ? R.drawable.btn_osd : R.drawable.btn_osd_normal);
		osdButton.setScr2(R.drawable.btn_osd_alt);
		osdButton.setActivado(osdOn);

        //Obtenemos referencia botón evaluación
		evaluationButton = findViewById(R.id.evaluationButton);
		evaluationButton.setScr1(useAltIcons ? R.drawable.btn_eval : R.drawable.btn_eval_normal);
		evaluationButton.setScr2(R.drawable.btn_eval_alt);
		evaluationButton.setActivado(evaluationOn);
        if (!showEvaluationButton){
            evaluationButton.setVisibility(View.GONE);
        }

		//Obtenemos referencia botón flash
		flashButton = findViewById(R.id.flashButton);
		flashButton.setScr1(useAltIcons ? R.drawable.btn_flash : R.drawable.btn_flash_normal);
		flashButton.setScr2(R.drawable.btn_flash_alt);
		flashButton.setActivado(flashOn);
	}

	/**
	 * INVISIBLE keeps the buttons' layout space. The evaluation button is only touched when it is
	 * allowed to show, so a GONE button stays gone.
	 */
	void updateButtonVisibility(){
		int visibility = cameraOn ? View.VISIBLE : View.INVISIBLE;

		switchCameraButton.setVisibility(visibility);
		osdButton.setVisibility(visibility);
		if (showEvaluationButton){
            evaluationButton.setVisibility(visibility);
        }
		flashButton.setVisibility(visibility);
	}

	void bindClickListeners(){
		cameraToggleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Turning on only flips the flag after a permission check; the camera is already
				// opened by onResume. Turning off also forces the flash off. On denial, cameraOn
				// stays false and the UI is refreshed unchanged.
				if (!cameraOn) {
					if(checkCameraPermission()){
						analytics.logCameraOn();
						cameraOn =true;
					}else{
						requestPermissionWithRationale(true, true, Manifest.permission.CAMERA);
					}
				}else{
					cameraOn =false;

					if (flashOn && cameraController != null) {
						flashOn =false;
						cameraController.setFlashMode(flashOn);
					}
					analytics.logCameraOff();
				}
				cameraToggleButton.setActivado(cameraOn);
				updateButtonVisibility();
				drawView.setEncendido(cameraOn);
			}
		});

		galleryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				statusMessage = "galleryButton.onClick";
				analytics.logTap();

				// While a capture is running nothing happens. If an ad is ready, it is shown with
				// exitOnBack false, so onGalleryRequested opens the gallery afterwards. Otherwise
				// another ad is loaded and the gallery opens at once.
				if (readyToCapture) {
					if (checkStoragePermission()){
						if (prepareSaveDirectory()) {
							if (AdManager.isEnabled(ActivityCamera.this)
									&& adManager != null && adManager.isLoaded() && adManager.isReady()) {
								exitOnBack=false;
								adManager.show();
								return;
							}
							resumeAdManager();
							openGallery();
						}
					}else{
						requestPermissionWithRationale(false, false, Manifest.permission.WRITE_EXTERNAL_STORAGE);
					}
				}
			}
		});

		shutterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				statusMessage = "shutterButton.onClick";
				// Off camera or a capture in progress means the click is ignored without
				// animation.
				if (!cameraOn || !readyToCapture) {
					return;
				}

				playClickAnimation(shutterButton);
				if ((checkCameraPermission())){
					if (checkStoragePermission()){
						if (prepareSaveDirectory()) {
                            try {
                                // An exception thrown before the callback is set up would leave
                                // readyToCapture false forever, so the catch restores it.
                                takePhoto();
								analytics.logShutter();
                            } catch (Exception e) {
                                e.printStackTrace();
                                readyToCapture = true;
                            }
							// When the folder cannot be prepared, the toast from
							// prepareSaveDirectory is the only feedback.
							return;
						}
					}else{
						requestPermissionWithRationale(false, false, Manifest.permission.WRITE_EXTERNAL_STORAGE);
					}
				}else{
					requestPermissionWithRationale(true, true, Manifest.permission.CAMERA);
				}
			}
		});

		flashButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				statusMessage = "flashButton.onClick";
				if (!cameraOn){
					return;
				}

				//alternar estado
				flashOn =!flashOn;
				flashButton.setActivado(flashOn);

				if(cameraController != null)
					cameraController.setFlashMode(flashOn);

				analytics.logToggle();
			}
		});

		thresholdUpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(cameraOn){
					// At 100 the click only logs a tap, which keeps the value within 0 to 100.
					if(percentThreshold<100){
						//Sumar un paso
						percentThreshold = increaseThreshold(percentThreshold, 12.5f);
						statusMessage = "percentThreshold=" + percentThreshold + " ==> getValueThreshold()=" + getValueThreshold();
						Log.i(TAG, statusMessage);
						imageFilter.s(getValueThreshold());
						drawView.thresholdLevel = invertPercent(percentThreshold);
						analytics.logThresholdUp();
					}else{
						//Límite alcanzado
						analytics.logTap();
					}
				}
			}
		});

		thresholdDownButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(cameraOn){
					// At 0 the click only logs a tap.
					if(percentThreshold>0){
						//Restar un paso
						percentThreshold = decreaseThreshold(percentThreshold, 12.5f);
						statusMessage = "percentThreshold=" + percentThreshold + " ==> getValueThreshold()=" + getValueThreshold();
						Log.i(TAG, statusMessage);
						imageFilter.s(getValueThreshold());
						drawView.thresholdLevel = invertPercent(percentThreshold);
						analytics.logThresholdDown();
					}else{
						//Límite alcanzado
						analytics.logTap();
					}
				}
			}
		});

		switchCameraButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!cameraOn) {
					return;
				}

				// The new camera opens without flash, so the flash is re-applied only when the
				// flag is on and the new lens faces back. The flash button's state is left as it
				// was.
				cameraController.switchCameraFacing();
				Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
				Camera.getCameraInfo(cameraController.cameraId, cameraInfo);
				boolean isFrontFacingCam = (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);

				if(cameraController != null && !isFrontFacingCam)
					if (flashOn)
						cameraController.setFlashMode(flashOn);
				switchCameraButton.setActivado(isFrontFacingCam);
				analytics.logToggle();
			}
		});

		osdButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Toggling is ignored while the camera is off, but the current OSD state is still
				// pushed to drawView.
				if (cameraOn) {
					osdOn =!osdOn;
					osdButton.setActivado(osdOn);
					analytics.logToggle();
				}
				drawView.setOsd(osdOn);
			}
		});

        evaluationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				if (cameraOn) {
					evaluationOn =!evaluationOn;
					evaluationButton.setActivado(evaluationOn);
					// The evaluation flag goes straight to the shared filter, so the preview
					// changes without restarting the camera.
					imageFilter.q(evaluationOn);
					analytics.logToggle();
				}
                // Re-sends the unchanged OSD state on every click.
                drawView.setOsd(osdOn);
            }
        });
	}

	/**
	 * A generic view intent with an image MIME type and no data URI; FLAG_ACTIVITY_NEW_TASK starts
	 * it as a separate task.
	 */
	public void openGallery() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setType("image/*");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	// Invierte el orden de los ficheros guardados
	void reverseSavedFiles(){
		// If the folder is missing, savedFiles keeps its old value. The swap loop runs length/2
		// times, so with 5 files it swaps positions 0 and 4, then 1 and 3, and leaves the middle
		// one in place.
		if (saveDir.isDirectory()) {
			savedFiles = saveDir.listFiles();
			int limite=savedFiles.length;
			for(int i=0; i<limite/2; i++){
				File file=savedFiles[i];
				savedFiles[i]=savedFiles[limite-i-1];
				savedFiles[limite-i-1]=file;
			}
		}
	}

	private ThresholdController thresholdController;

	/**
	 * The OSD gets the inverted percent, so the start value of 62.5 shows as 37.5.
	 */
	void initDrawView(){
		drawView.setEncendido(cameraOn);
		drawView.setOsd(osdOn);
		drawView.thresholdLevel = invertPercent(percentThreshold);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {		
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Forwards to the controller, which wraps the same filter passed in onCreate.
		if (thresholdController != null) {
			thresholdController.setProgress(progress);
		}
	}
	
	/**
	 * Maps the 0 to 100 percent linearly onto 0.05 to 0.3; the start value of 62.5 gives 0.05 +
	 * 0.625 * 0.25 = 0.20625.
	 */
	float getValueThreshold() {
		return lerp(percentThreshold, 0.05f, 0.3f);
	}

	/**
	 * The float division keeps fractions, so a percent of 50 with 0.05 and 0.3 gives 0.175.
	 */
	float lerp(float percent, float initialMin, float finalMax) {
		return initialMin + percent / 100 * (finalMax - initialMin);
	}

	/**
	 * Steps down by step, snaps the result to a multiple of step and never goes below 0. For
	 * example, 62.5 becomes 50, and an off-grid 55 becomes round(3.4) * 12.5 = 37.5.
	 */
	float decreaseThreshold(float percent, float step) {
		return Math.max(Math.round((percent-step)/step)*step,0f);
	}

	/**
	 * Steps up by step, snaps the result to a multiple of step and never goes above 100. For
	 * example, 62.5 becomes 75 and 93.75 becomes 100.
	 */
	float increaseThreshold(float percent, float step) {
		return Math.min(Math.round((percent+step)/step)*step,100f);
	}

	/**
	 * commit writes synchronously before onPause continues. The keys must match those read in
	 * loadPreferences.
	 */
	public void savePreferences(){
	    //sharedPreferences
	    SharedPreferences.Editor editor = prefs.edit();

	    statusMessage = "N\u00ba Ejecuciones=" + runCount + ", Evaluada=" + evaluated;
        Log.d(TAG, statusMessage);

	    editor.putInt("numejecuciones", runCount);
	    editor.putBoolean("evaluada", evaluated);
	    editor.commit();
	}

	/**
	 * Missing keys give 0 runs and not evaluated.
	 */
	void loadPreferences(){
		//leer el archivo de preferencias
	    runCount = prefs.getInt("numejecuciones", 0);
	    evaluated = prefs.getBoolean("evaluada", false);
	    
	    
	    statusMessage = "N\u00ba Ejecuciones=" + runCount + ", Evaluada=" + evaluated;
        Log.d(TAG, statusMessage);
	}
	
	/**
	 * Any failure to start the store intent, such as no app for the market scheme, is swallowed;
	 * the dialog still marks the app as evaluated.
	 */
	public void openPlayStoreListing(){
	    try{
	    	Uri uri = Uri.parse("market://details?id="+ packageName);
	    	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        	intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
	        startActivity(intent);
	    }catch (Exception e){}
	}
	
	@Override
	public void onStart(){
		super.onStart();
		// Clears any exit request left from a back press, so a later ad close opens the gallery
		// instead of finishing.
		exitOnBack =false;
		// The rating dialog appears only when not yet rated, when runCount is 3, 6, 9 and so on,
		// and when the camera permission is already granted, so it never competes with the camera
		// permission request.
		if(!evaluated)
			if(runCount%3==0)
		    //Para evitar problemas con dos hilos de cámara tenemos que controlar los permisos
			if(checkCameraPermission())
			    showRatingDialog();

	}

	/**
	 * setRunning(false) asks the thread to end, then join blocks the calling thread until it does;
	 * an interrupt just retries the join.
	 */
	void stopCameraThread(){
		statusMessage= "Finalizando hilo...";

		if (cameraThread != null){
			//detener el hilo
			cameraThread.setRunning(false);

			while (true) {
				try {
					//Esperamos a que finalice
					cameraThread.join();

					break;
				} catch (InterruptedException e) {
				}
			}
		}
	}

	/**
	 * A finished Thread cannot be restarted, so each resume builds a new CameraThread with 20 as
	 * its second argument.
	 */
	void startCameraThread() {

		statusMessage= "Iniciando hilo...";

		cameraThread = new CameraThread(this, 20, getApplicationContext());

		//Iniciar hilo
		cameraThread.setRunning(true);
		cameraThread.start();
	}

	@Override
	protected void onPause() {
		statusMessage= "onPause -> fromPreviousActivity=" + fromPreviousActivity;
		Log.d(TAG, statusMessage);

		// The ad manager is marked inactive whether or not the camera was running.
		pauseAdManager();

        if (fromPreviousActivity){
		    fromPreviousActivity = false;
        }
		
		// cameraActive is false when onResume found no camera permission, so there is no thread,
		// overlay or camera to stop.
		if (cameraActive)
		{
			statusMessage= "ciclo Stop ...";
			Log.d(TAG, statusMessage);

			backPressed = false;
			
			stopCameraThread();
			
			// Pausar el banner al pasar a segundo plano
			if (AdManager.isEnabled(this) && adBannerView !=null){
				adBannerView.pause();
			}

			if (overlay != null){
				//Detenemos la escritura de la capa
				overlay.pause();
			}
			
			if (analytics != null){
				analytics.pause();
			}

			// The camera is released last, after the thread that was running alongside it has been
			// joined.
			cameraController.stopCamera();
		}
		
		// Stopping the sensor and saving preferences happen on every pause, including when the
		// camera never started.
		orientationTracker.disable();

		//Salvar las preferencias al salir de la aplicación
		savePreferences();
		
		super.onPause();
	}

	@Override
	protected void onResume() {
		// super.onResume runs first, unlike onPause where the superclass call comes last.
		super.onResume();
		statusMessage= "onResume -> fromPreviousActivity=" + fromPreviousActivity;
		Log.d(TAG, statusMessage);

		if (AdManager.isEnabled(this)) {
			if (adManager != null) {
				adManager.setActive(true);
			}
		}

		backPressed = false;

		if (orientationTracker.canDetectOrientation())
			orientationTracker.enable();

		resumeAdManager();

	    //Para evitar problemas con dos hilos de cámara tenemos que controlar los permisos
		if(checkCameraPermission()){
			statusMessage= "ciclo Start ...";
			Log.d(TAG, statusMessage);

            cameraActive = true;

			//Iniciar hilo
			startCameraThread();

			if (overlay != null){
				//Comenzamos la escritura de la capa
				overlay.resume();
			}
			
			if (analytics != null){
				analytics.resume();
			}
			
			// Enlazar OSD con renderizador
			if (renderThreadHolder != null && drawView != null) {
				// The OSD view is attached to the renderer again on each resume.
				renderThreadHolder.setDrawView(drawView);
			}

			if (AdManager.isEnabled(this) && adBannerView !=null){
				adBannerView.resume();
			}

			// The camera is opened last, after the thread and overlay are running.
			cameraController.resumeCamera();
		}else{
		    cameraActive = false;
			// Camera permission always goes through the rationale dialog first, because both flags
			// are true.
			requestPermissionWithRationale(true, true, Manifest.permission.CAMERA);
		}
	}

	void resumeAdManager() {
		if (AdManager.isEnabled(ActivityCamera.this)) {
			if (adManager != null) {
				// The true argument is passed on every call: here, on each resume, and before
				// opening the gallery without an ad.
				adManager.load(true);
			}
		}
	}

	void pauseAdManager() {
		if (AdManager.isEnabled(ActivityCamera.this)) {
			if (adManager != null) {
				adManager.setActive(false);
			}
		}
	}

	/**
	 * removeAllViews clears any earlier banner from the container before the new one is added.
	 */
	void loadBannerAd() {
		if (AdManager.isEnabled(this)){
			// 1. Crear el adView
			adBannerView = new AdView(ActivityCamera.this);
			adBannerView.setAdUnitId(j0.a_2.e);
			adContainer.removeAllViews();
			adContainer.addView(adBannerView);

			// 2. Definir el tamaño
			AdSize adSize = getAdSize();
			adBannerView.setAdSize(adSize);

			// 3. Construir la solicitud
			AdRequest adRequest = new AdRequest.Builder()
					.build();

			// 4. Cargar el banner
			adBannerView.loadAd(adRequest);
		}
	}
	
    /**
     * Both results are only logged; a cancelled request arrives with empty arrays and counts as
     * denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case resultCallCamera: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    statusMessage = "Permission Granted, Now you can use CAMERA .";
                    Log.e(TAG, statusMessage);

                }
                else {

                    statusMessage = "Permission Denied, You cannot use local CAMERA .";
                    Log.e(TAG, statusMessage);
                }
                break;
            }
            case resultCallGallery: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.e("value", "Permission Granted, Now you can use local drive .");

                } else {

                    Log.e("value", "Permission Denied, You cannot use local drive .");

                }
                break;
            }
        }
    }

    @Override
    public void onSurfaceReady() {

    }

    /**
     * exitOnBack is set by onBackPressed and cleared by the gallery button and onStart, so the
     * same callback either finishes after a back press or opens the gallery.
     */
    @Override
    public void onGalleryRequested() {
		// Back pulsado mientras se mostraba el anuncio: cerrar la actividad
		if (exitOnBack) {
			finish();
			return;
		}

        openGallery();
    }

    /**
     * Each tick goes to the renderer holder and the OSD view. The null checks cover ticks that
     * arrive before either is set up.
     */
    @Override
    public void onFrameTick(long timestamp) {
        // Propagar el tick al RenderThreadHolder
		if (renderThreadHolder != null) {
			renderThreadHolder.update(timestamp);
		}

		// Redibujar también la capa OSD
		if (drawView != null) {
			drawView.update(timestamp);
		}
    }

    /**
     * 62.5 becomes 37.5, and 0 becomes 100.
     */
    float invertPercent(float percentThreshold){
        return (100-percentThreshold);
    }

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event){
		//Enfocar al tocar la pantalla
		if(cameraOn) {
			if (cameraController != null) {
				cameraController.autoFocusCapture();
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onBackPressed() {
		// If an ad is ready, the activity stays open and exitOnBack makes the ad's callback finish
		// it. Otherwise the default back handling runs at once.
		backPressed =true;
		//Cerrar la actividad al cerrarse el anuncio
		if (AdManager.isEnabled(ActivityCamera.this) &&
			adManager != null && adManager.isLoaded() && adManager.isReady()){
			exitOnBack =true;
			adManager.show();
		} else {
			super.onBackPressed();
		}
	}

}
