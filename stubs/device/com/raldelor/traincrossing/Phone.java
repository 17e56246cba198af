package com.raldelor.traincrossing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stands in for the phone that runs the game: it decodes the sounds, taps the app's icon, and
 * plays the GL thread's part, which calls the renderer as GLSurfaceView's thread does. The app's
 * own update thread runs the game meanwhile. Run it with -Dtest=Phone -Dseconds=N.
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {

	/**
	 * The media stack: every sound decodes as one second, ready at once.
	 */
	public static void decodeSounds() {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@Test
	public void run() throws InterruptedException {
		ShadowLog.stream = System.out;
		decodeSounds();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MyRenderer renderer = controller.get().pv.myGLView.myRenderer;
		GL10 gl = DeviceGL.create();
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, 1080, 1920);
		long end = System.nanoTime() + Long.parseLong(System.getProperty("seconds", "30")) * 1000000000L;
		while (System.nanoTime() < end) {
			renderer.onDrawFrame(gl);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(16);
		}
		controller.pause().stop().destroy();
	}
}
