/*
 * Checks the scene built when the surface is created and the GL calls the renderer makes. Item IDs
 * run 1 for the ground, 2 to 4 for the rails, 5 for the road, 6 to 15 for the ten trains and 16
 * for the crossing, and the rails' inner points must be linked both ways. surfaceChanged is
 * checked twice: once through every recorded call and once through the view matrix captured from
 * glMultMatrixf. The last test draws frames and counts glDrawElements to see which units are
 * loaded and drawn.
 */
package com.raldelor.traincrossing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.lang.reflect.Method;

import javax.microedition.khronos.opengles.GL10;

public class SceneTest extends GameTestBase {

	private PathEdgePoint point(int railID, int pointID) {
		return ((RailLine) pv.railList.find(railID)).pathEdgePointList.find(pointID);
	}

	@Test
	public void surfaceCreatedBuildsTheSceneInIdOrder() {
		assertEquals(1, pv.geographyList.get(0).itemID);
		assertEquals(3, pv.railList.size());
		for (int i = 0; i < 3; i++) {
			assertEquals(2 + i, pv.railList.get(i).itemID);
		}
		assertEquals(5, pv.roadList.get(0).itemID);
		// Trains 0 to 2 have two cars, 3 to 5 three and 6 to 9 five.
		int[] cars = { 2, 2, 2, 3, 3, 3, 5, 5, 5, 5 };
		for (int i = 0; i < 10; i++) {
			Train train = pv.trainList.get(i);
			assertEquals(6 + i, train.itemID);
			assertEquals(cars[i], train.carList.size());
			// Every train starts out of view, waiting for the control to send it in.
			assertEquals(MobileItem.PosStatus.POS_LEAVING_OUT, train.posStatus);
		}
		assertEquals("train/EF210", pv.trainList.get(6).drawableUnitList.get(0).mqoFolder);
		assertEquals("Taki_tailCar.mqo", pv.trainList.get(9).drawableUnitList.get(4).mqoFileName);
		ItemWithRail crossing = crossing();
		assertEquals(16, crossing.itemID);
		assertEquals(12, crossing.drawableUnitList.size());
		assertEquals(4, crossing.arrivingTrainArray.size());
		assertEquals(2, crossing.arrivingTrainArray.get(0).drawableID);
		assertEquals(2, pv.viewRangeList.size());

		// the ground is stretched from +-4 to +-32
		float[] ground = pv.geographyList.get(0).drawableUnitList.get(0).vertices;
		for (float v : ground) {
			// No coordinate of the ground is left at ±4: each is 0 or ±32, eight times as far.
			assertTrue(v == 0.0f || Math.abs(v) == 32.0f);
		}

		// rail 3's and rail 4's inner points are linked both ways to rail 2's ends
		int[][] links = { { 3, 1, 2, 2 }, { 3, 3, 2, 4 }, { 4, 1, 2, 3 }, { 4, 3, 2, 1 } };
		for (int[] link : links) {
			PathEdgePoint inner = point(link[0], link[1]);
			PathEdgePoint end = point(link[2], link[3]);
			assertArrayEquals(new int[] { link[2], link[3], link[0], link[1] }, new int[] {
					inner.connectedItemID, inner.connectedPathEdgePointID, end.connectedItemID,
					end.connectedPathEdgePointID });
			assertEquals(-end.sideOffset, inner.sideOffset, 0.0);
		}
		// The outer points of rails 3 and 4 link to nothing.
		assertEquals(-1, point(3, 2).connectedItemID);
		assertEquals(-1, point(4, 4).connectedItemID);
	}

	@Test
	public void surfaceChangedSetsViewportProjectionCameraAndLight() {
		RecordingGL recorder = new RecordingGL();
		pv.myGLView.myRenderer.onSurfaceChanged(DeviceGL.create(recorder), 720, 1280);

		assertTrue(recorder.calls.contains("glViewport[0, 0, 720, 1280]"));
		// glMatrixMode for the projection is the second call, straight after glViewport.
		assertEquals("glMatrixMode[" + GL10.GL_PROJECTION + "]", recorder.calls.get(1));
		// The half-height at the near plane of 1 is tan 10°, a 20° vertical view, and the
		// half-width is that times 720 / 1280 = 0.5625; the far plane is 100.
		float top = (float) Math.tan(Math.toRadians(10.0));
		assertTrue(recorder.calls.contains("glFrustumf[" + (-top * 0.5625f) + ", " + (top * 0.5625f) + ", "
				+ -top + ", " + top + ", 1.0, 100.0]"));
		assertTrue(recorder.calls.contains("glLightfv[" + GL10.GL_LIGHT0 + ", " + GL10.GL_POSITION
				+ ", [-100.0, 90.9, 60.6, 1.0], 0]"));
		assertTrue(recorder.calls.contains("glEnable[" + GL10.GL_LIGHTING + "]"));
	}

	@Test
	public void surfaceChangedPutsTheCameraAboveTheCrossingLookingAtIt() {
		float[][] matrix = new float[1][];
		DeviceGL camera = new DeviceGL() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) {
				// The array is cloned because the caller may reuse it after the call.
				if (method.getName().equals("glMultMatrixf")) matrix[0] = ((float[]) args[0]).clone();
				return super.invoke(proxy, method, args);
			}
		};
		pv.myGLView.myRenderer.onSurfaceChanged(DeviceGL.create(camera), 720, 1280);

		// the eye maps to the origin of the view and the crossing straight ahead of it
		float[] m = matrix[0];
		float[] eye = { -35f, 28.8f, 35f };
		for (int row = 0; row < 3; row++) {
			// The matrix is column-major, so each row of the eye times the matrix is taken from
			// m[row], m[4 + row], m[8 + row] and the translation m[12 + row]; all three must be 0.
			assertEquals(0.0f, m[row] * eye[0] + m[4 + row] * eye[1] + m[8 + row] * eye[2] + m[12 + row], 1e-4f);
		}
		assertEquals(0.0f, m[12], 1e-4f);
		assertEquals(0.0f, m[13], 1e-4f);
		// The origin lands on the view axis at minus the eye's distance, √(35² × 2 + 28.8²) =
		// √3279.44, about 57.27.
		assertEquals(-Math.sqrt(35 * 35 * 2 + 28.8 * 28.8), m[14], 1e-4);
	}

	@Test
	public void drawFrameLoadsANewlyActiveItemOnceDrawsActiveUnitsAndSignalsTheFirstFrame() {
		MyRenderer renderer = pv.myGLView.myRenderer;
		RecordingGL recorder = new RecordingGL();
		GL10 gl = DeviceGL.create(recorder);
		assertFalse(pv.firstOnDrawFrameIsCalled);
		renderer.onDrawFrame(gl);
		assertTrue(pv.firstOnDrawFrameIsCalled);
		// ground 1, three double rails 6, road 1, crossing 8 (the lit lamps are hidden)
		assertEquals(16, recorder.count("glDrawElements"));

		// the first frame sends a train in, the second moves it and makes it active
		pv.ctrl.updateByFrame(FRAME);
		pv.ctrl.updateByFrame(FRAME);
		Train train = null;
		for (int i = 0; i < pv.trainList.size(); i++) {
			if (pv.trainList.get(i).active) train = pv.trainList.get(i);
		}
		// The active train's models are not loaded until the renderer draws a frame with it
		// active.
		assertFalse(train.mqoLoaded);
		renderer.onDrawFrame(gl);
		assertTrue(train.mqoLoaded);
		for (DrawableUnit du : train.drawableUnitList) {
			assertEquals(1, du.polygonGroupList.size());
			// Each train unit gets one index group of 36 indices.
			assertEquals(36, du.polygonGroupList.get(0).numberOfindex);
		}
		recorder.calls.clear();
		renderer.onDrawFrame(gl);
		// The train adds one draw per car, and drawing again does not reload its units, so each
		// still has one group.
		assertEquals(16 + train.carList.size(), recorder.count("glDrawElements"));
		assertEquals(1, train.drawableUnitList.get(0).polygonGroupList.size());
	}
}
