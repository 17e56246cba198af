/*
 * Keeps the app's update thread running and watches it through an AppControl subclass that counts
 * updates, pauses, resumes and mute changes. The loop makes no update until the renderer has drawn
 * a first frame; await then polls for effects made on the other thread. The sound tests read the
 * volumes and playing state of the MediaPlayer objects collected in players, and the menu icon
 * made by onCreateOptionsMenu.
 */
package com.raldelor.traincrossing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.MenuItem;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

/**
 * The app's own update thread: the game loop, mute, and pause and resume.
 */
public class GameLoopTest extends GameTestBase {

	@Override
	protected boolean keepsUpdateThread() {
		// The loop under test must keep running, so launch does not stop it.
		return true;
	}

	@Test
	public void updateThreadRunsTheGameAfterTheFirstFrameAndHandsOnPauseAndMute() throws InterruptedException {
		// calls counts updateByFrame, pause, resume and changeAudioMuteMode in that order; arrays
		// let the anonymous class change them.
		int[] calls = new int[4];
		boolean[] muted = new boolean[1];
		pv.ctrl = new AppControl(activity, pv) {
			@Override
			public void updateByFrame(long elapsedNanoTime) {
				calls[0]++;
				super.updateByFrame(elapsedNanoTime);
			}

			@Override
			public void pause() {
				calls[1]++;
			}

			@Override
			public void resume() {
				calls[2]++;
			}

			@Override
			public void changeAudioMuteMode(boolean active) {
				calls[3]++;
				muted[0] = active;
			}
		};
		Thread.sleep(1500);
		// With no frame drawn in 1.5 s the thread makes no update, so no train enters.
		assertEquals(0, calls[0]);
		assertFalse(pv.trainList.get(0).entry || pv.trainList.get(1).entry);

		pv.myGLView.myRenderer.onDrawFrame(gl);
		assertTrue(await(() -> {
			for (int i = 0; i < pv.trainList.size(); i++) {
				if (pv.trainList.get(i).active) return true;
			}
			return false;
		}));

		pv.setInPause(true);
		assertTrue(await(() -> calls[1] == 1));
		int updates = calls[0];
		Thread.sleep(1200);
		// While paused the thread makes no update for 1.2 s; after resume both resume is called
		// and updates start again.
		assertEquals(updates, calls[0]);
		pv.setInPause(false);
		assertTrue(await(() -> calls[2] == 1 && calls[0] > updates));

		pv.toggleAudioMute();
		assertTrue(await(() -> calls[3] == 1));
		assertTrue(muted[0]);
	}

	private boolean allVolumes(float volume) {
		for (MediaPlayer player : players) {
			if (shadowOf(player).getLeftVolume() != volume) return false;
		}
		return true;
	}

	private int menuIcon() {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		MenuItem item = menu.findItem(R.id.action_settings);
		// Reads the resource ID the icon was created from, which shows whether the mute state is
		// drawn.
		return shadowOf(item.getIcon()).getCreatedFromResId();
	}

	@Test
	public void muteItemTogglesEverySoundAndItsIcon() throws InterruptedException {
		pv.myGLView.myRenderer.onDrawFrame(gl);
		assertEquals(android.R.drawable.ic_lock_silent_mode_off, menuIcon());
		shadowOf(activity).clickMenuItem(R.id.action_settings);
		assertTrue(pv.audioMute);
		assertEquals(android.R.drawable.ic_lock_silent_mode, menuIcon());
		assertTrue(await(() -> allVolumes(0.0f)));
		// Ten train sounds plus the alarm make eleven players, and all are set to 0 by the mute.
		assertEquals(11, players.size());

		shadowOf(activity).clickMenuItem(R.id.action_settings);
		assertFalse(pv.audioMute);
		assertEquals(android.R.drawable.ic_lock_silent_mode_off, menuIcon());
		assertTrue(await(() -> allVolumes(0.5f)));
	}

	@Test
	public void soundsPlayingWhenTheUserLeavesPlayAgainWhenTheyComeBack() throws InterruptedException {
		pv.myGLView.myRenderer.onDrawFrame(gl);
		assertTrue(await(() -> alarm().isPlaying()));

		// Pausing the activity stops every player; resuming starts the alarm again because it was
		// playing when paused.
		controller.pause();
		assertTrue(await(() -> {
			for (MediaPlayer player : players) {
				if (player.isPlaying()) return false;
			}
			return true;
		}));
		controller.resume();
		assertTrue(await(() -> alarm().isPlaying()));
	}
}
