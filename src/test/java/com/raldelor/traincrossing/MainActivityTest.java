package com.raldelor.traincrossing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity activity;

	@After
	public void stopUpdateThread() throws InterruptedException {
		activity.pv.myGLView.running = false;
		activity.pv.myGLView.mRunning.join(3000);
	}

	@Test
	public void launchBuildsTheGameAndStartsItsUpdateThread() {
		Phone.decodeSounds();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		PublicVariables pv = activity.pv;

		assertTrue(pv.ctrl instanceof AppControl);
		assertSame(activity.ctrl, pv.ctrl);
		assertEquals(R.raw.alarm, pv.resIdAlarm);
		assertEquals(R.raw.train3, pv.resIdMovingTrain);
		assertNotNull(pv.myGLView.myRenderer);
		assertTrue(pv.myGLView.mRunning.isAlive());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}
}
