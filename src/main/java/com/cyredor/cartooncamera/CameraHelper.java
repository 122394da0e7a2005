/*
 * Thin wrapper over the static android.hardware.Camera calls: it opens a camera by id, counts the
 * cameras, and copies a camera's facing and mounting angle into an OrientationInfo. It then
 * combines that info with the display rotation to get the angle for the preview display
 * orientation. The constructor keeps nothing from its context.
 */
package com.cyredor.cartooncamera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;

public class CameraHelper {

	public static class OrientationInfo {
		public int facing;
		public int orientation;
	}

	public CameraHelper(Context context) {
	}

	public Camera openCamera(int cameraId) {
		return Camera.open(cameraId);
	}

	public int getNumberOfCameras() {
		return Camera.getNumberOfCameras();
	}

	public void getCameraInfo(int cameraId, OrientationInfo orientationInfo) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		orientationInfo.facing = info.facing;
		orientationInfo.orientation = info.orientation;
	}

	/**
	 * The preview rotation for the display's rotation and the camera's mounting. The front camera
	 * is mirrored, so its angle is turned the other way.
	 */
	public int getCameraDisplayOrientation(Activity activity, int cameraId) {
		OrientationInfo info = new OrientationInfo();
		getCameraInfo(cameraId, info);
		// Surface.ROTATION_0..ROTATION_270 valen 0..3
		int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// Front camera at 270 with the display at rotation 90: (270+90)%360 = 0, and 360-0 =
			// 360. The outer %360 is what folds that 360 back to 0.
			return (360 - (info.orientation + degrees) % 360) % 360;
		}
		// Adding 360 before the modulo keeps the result non-negative: a back camera at 90 with the
		// display at 180 gives (90-180+360)%360 = 270.
		return (info.orientation - degrees + 360) % 360;
	}
}
