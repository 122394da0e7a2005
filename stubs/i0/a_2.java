// Stand-in for the OpenGL preview manager of the renderer (not rebuilt): it sets the GLSurfaceView
// going with a renderer that only clears the frame, starts the camera preview and saves bitmaps
// as JPEG under Pictures/<folder>/<name>.
package i0;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class a_2 {

	public interface b_2 {
		void a(Uri uri);
	}

	public a_2(Context context, c_2 processor) {
	}

	// Fijar el GLSurfaceView
	public void f(GLSurfaceView view) {
		view.setEGLContextClientVersion(2);
		view.setRenderer(new GLSurfaceView.Renderer() {
			@Override
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			}

			@Override
			public void onSurfaceChanged(GL10 gl, int width, int height) {
				GLES20.glViewport(0, 0, width, height);
			}

			@Override
			public void onDrawFrame(GL10 gl) {
				GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
			}
		});
		view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	}

	// Iniciar la preview de la cámara
	public void g(Camera camera, int angle, boolean mirror, boolean flip) {
		camera.setDisplayOrientation(angle);
		camera.startPreview();
	}

	// Guardar la imagen como JPEG
	public void e(Bitmap bitmap, String folder, String name, b_2 callback) {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
		dir.mkdirs();
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			Log.e("a_2", "No se pudo guardar " + file, e);
			return;
		}
		callback.a(Uri.fromFile(file));
	}
}
