/*
 * Launches the activity with its update thread kept and checks that one AppControl serves both
 * activity and pv, the alarm and moving-train sounds are set, the renderer exists, the update
 * thread is alive and the window keeps the screen on.
 */
package com.raldelor.traincrossing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import org.junit.Test;

public class MainActivityTest extends GameTestBase {

	@Override
	protected boolean keepsUpdateThread() {
		return true;
	}

	@Test
	public void launchBuildsTheGameAndStartsItsUpdateThread() {
		assertTrue(pv.ctrl instanceof AppControl);
		assertSame(activity.ctrl, pv.ctrl);
		assertEquals(R.raw.alarm, pv.resIdAlarm);
		assertEquals(R.raw.train3, pv.resIdMovingTrain);
		assertNotNull(pv.myGLView.myRenderer);
		assertTrue(pv.myGLView.mRunning.isAlive());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}
}
