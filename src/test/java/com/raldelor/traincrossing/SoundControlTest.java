/*
 * Checks SoundControl's playing mark: a fresh sound loops at half volume, play sets inPlay and
 * starts it, stop clears the mark so resumePlay stays silent, and pause keeps the mark so
 * resumePlay starts it again.
 */
package com.raldelor.traincrossing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import org.junit.Test;

public class SoundControlTest extends GameTestBase {

	@Test
	public void stopClearsTheMarkPauseKeepsItAndResumePlaysOnlyMarkedSounds() {
		SoundControl sound = new SoundControl(activity, R.raw.alarm);
		// The player this SoundControl made is the newest one recorded in players, so it is
		// fetched right after construction.
		MediaPlayer player = players.get(players.size() - 1);
		assertTrue(player.isLooping());
		assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0.0f);
		// Nothing has been played yet, so no mark is set and resumePlay starts nothing.
		sound.resumePlay();
		assertFalse(player.isPlaying());

		sound.play();
		assertTrue(sound.inPlay);
		assertTrue(player.isPlaying());
		sound.stop();
		assertFalse(sound.inPlay);
		assertFalse(player.isPlaying());
		sound.resumePlay();
		assertFalse(player.isPlaying());

		sound.play();
		sound.pause();
		assertTrue(sound.inPlay);
		assertFalse(player.isPlaying());
		sound.resumePlay();
		assertTrue(player.isPlaying());
		assertEquals(0, player.getCurrentPosition());
	}
}
