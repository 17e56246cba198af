package com.raldelor.traincrossing;

import android.media.MediaPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

/**
 * Launches the app and sets its scene up through the renderer, as the phone stand-in does. The
 * app's update thread is stopped first unless the test keeps it. players holds every sound in the
 * order the app creates them: the ten trains' sounds, then the alarm.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	/**
	 * One frame at 60 frames a second, in nanoseconds.
	 */
	protected static final long FRAME = 16666666L;
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;
	protected PublicVariables pv;
	protected GL10 gl = DeviceGL.create();
	protected final List<MediaPlayer> players = new ArrayList<>();

	protected boolean keepsUpdateThread() {
		return false;
	}

	@Before
	public void launch() throws InterruptedException {
		Phone.decodeSounds();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		pv = activity.pv;
		if (!keepsUpdateThread()) {
			stopUpdateThread();
		}
		pv.myGLView.myRenderer.onSurfaceCreated(gl, null);
	}

	@After
	public void stopUpdateThread() throws InterruptedException {
		pv.myGLView.running = false;
		pv.myGLView.mRunning.join(5000);
	}

	/**
	 * Polls until the condition holds; false after ten seconds.
	 */
	protected static boolean await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
		}
		return condition.getAsBoolean();
	}

	protected ItemWithRail crossing() {
		return pv.itemWithRailList.get(0);
	}

	protected MediaPlayer alarm() {
		return players.get(10);
	}

	/**
	 * Sends the train in as Control does, onto the given infinite rail's pair 2.
	 */
	protected static void sendIn(Train train, int railID) {
		train.posStatus = MobileItem.PosStatus.POS_TO_VISIBLE_PATH;
		train.entry = true;
		train.put(railID, 2, false, (float) train.length());
	}

	protected static float worldZ(PositionOnPath pos) {
		return pos.cellPosition.z * 8.0f + pos.position.z;
	}
}
