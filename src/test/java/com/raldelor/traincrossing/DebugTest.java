/*
 * Checks the frame-timing logs of PublicVariables, the debug dumps of rails, roads and drawable
 * units, and the per-polygon draw path of DrawableUnit.drawOld. Log output is read back through
 * Robolectric's ShadowLog by tag, and GL calls are captured by a RecordingGL that records each
 * call with its arguments. The last test builds the ground's hand-made quad and a rail's quads and
 * checks the colour, normal, texture and draw calls they produce.
 */
package com.raldelor.traincrossing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import javax.microedition.khronos.opengles.GL10;

/**
 * Timing logs, debug dumps and the hand-built shapes drawn polygon by polygon.
 */
public class DebugTest extends GameTestBase {

	private static List<String> logs(String tag) {
		// ShadowLog keeps every message since the last clear, in order, so a later read under the
		// same tag also returns earlier dumps.
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	@Test
	public void frameLogsDumpOnceWhenEverySampleIsTaken() {
		// Clears the messages logged during launch so that the counts below start at zero.
		ShadowLog.clear();
		PublicVariables frames = new PublicVariables(activity);
		for (int i = 0; i < 600; i++) {
			frames.logStart();
			frames.logEndCheck();
		}
		List<String> dump = logs("OnDrawFrame");
		// 600 start and end pairs give 500 lines: the samples are dumped once when 500 are taken,
		// and the last 100 pairs add nothing.
		assertEquals(500, dump.size());
		assertTrue(dump.get(0).matches("0:\\d+,\\d+"));
		assertTrue(dump.get(499).startsWith("499:"));

		PublicVariables labelled = new PublicVariables(activity);
		for (int i = 0; i < 600; i++) {
			labelled.logStart("draw");
			labelled.logEndCheck("swap");
		}
		dump = logs("OnDrawFrame");
		assertEquals(1000, dump.size());
		// The labelled dump follows the first 500 lines, so its first line is at 500: the sample
		// index, the two labels joined by a dash, then a number.
		assertEquals("0,draw-swap,0", dump.get(500));
		assertTrue(dump.get(999).startsWith("499,draw-swap,"));

		labelled.logTimeStart();
		labelled.logTimeEnd("Timed");
		assertTrue(logs("Timed").get(0).matches("\\d+"));
	}

	@Test
	public void dumpsLogWhatRailsPathsAndUnitsHold() {
		pv.railList.debugPrint();
		List<String> rails = logs("RailLine");
		// Three rails dump two lines each, one per pair: the item ID and list index, then for e1
		// and e2 the point ID, cell, side offset, position and the linked item and point, -1 when
		// free.
		assertEquals(6, rails.size());
		assertEquals("2[0]e1[1](0,-4)(-2.0)(2.0,0.0)->4(3):e2[2](0,4)(2.0)(2.0,0.0)->3(1)", rails.get(0));
		assertEquals("3[1]e1[3](0,4)(2.0)(-2.0,0.0)->2(4):e2[4](0,5)(-2.0)(-2.0,0.0)->-1(-1)", rails.get(3));

		((PathLine) pv.roadList.get(0)).addPath(-4, 0, 4, 0, LineType.LINE_MONO);
		pv.roadList.debugPrint();
		assertEquals("0:sPt[1],itm:5,pth:2,cItm:-1,cPth:-1", logs("PathLine").get(1));

		DrawableUnit pole = crossing().drawableUnitList.get(0);
		pole.showVertices("Pole");
		pole.showNormal("Pole");
		pole.showMaterialColor("Pole");
		pole.polygonGroupList.showIndex("Pole");
		List<String> dump = logs("Pole");
		// Vertices, normals and colours each log a header and 24 entries, 3 × 25 lines, and the
		// index groups add a header and one group, 77 in all.
		assertEquals(3 * 25 + 2, dump.size());
		assertEquals("du.vertices[24]", dump.get(0));
		assertEquals("[0](-0.1,3.0,-0.1)", dump.get(1));
		assertEquals("[4](1.0,-0.0,0.0)", dump.get(30));
		assertEquals("[0](0.8,0.8,0.8,1.0)", dump.get(51));
		assertEquals("PolygonGroupParamArray[1]", dump.get(75));
		assertTrue(dump.get(76).startsWith("[0]PolygonGroupParam.index[36](0,1,2,0,2,3,4,5,6,"));
	}

	@Test
	public void handBuiltShapesAreDrawnPolygonByPolygon() {
		MyRenderer renderer = pv.myGLView.myRenderer;
		Map ground = new Map(activity, pv);
		// initialize2 builds the ground as one hand-made quad in polygonList with no texture, so
		// drawOld takes its polygon path.
		ground.initialize2(renderer);
		DrawableUnit du = ground.drawableUnitList.get(0);
		PolygonParam quad = du.polygonList.get(0);
		assertEquals(1, du.polygonList.size());
		assertEquals(-1, quad.textureID);

		// without a texture: lit colour, or self-lit colour when emission is set
		quad.green = 0.5f;
		RecordingGL recorder = new RecordingGL();
		du.drawOld(DeviceGL.create(recorder));
		// The green of 0.5 set on the quad shows that the polygon's own colour reaches glColor4f.
		assertTrue(recorder.calls.contains("glColor4f[1.0, 0.5, 1.0, 1.0]"));
		assertTrue(recorder.calls.contains("glNormal3f[0.0, -1.0, 0.0]"));
		assertTrue(recorder.calls.contains("glDrawArrays[" + GL10.GL_TRIANGLE_STRIP + ", 0, 4]"));
		assertEquals(0, recorder.count("glBindTexture"));
		du.emission = true;
		recorder.calls.clear();
		du.drawOld(DeviceGL.create(recorder));
		// With emission set the colour goes once into the GL_EMISSION material of both faces.
		assertEquals(1, recorder.count("glMaterialfv"));
		assertTrue(recorder.calls.contains("glMaterialfv[" + GL10.GL_FRONT_AND_BACK + ", " + GL10.GL_EMISSION
				+ ", [1.0, 0.5, 1.0, 1.0], 0]"));

		// with a texture: the texture is bound before the polygon is drawn
		quad.textureID = 7;
		recorder.calls.clear();
		du.drawOld(DeviceGL.create(recorder));
		// indexOf compares the first positions of the two calls, so the bind must come before the
		// draw.
		assertTrue(recorder.calls.indexOf("glBindTexture[" + GL10.GL_TEXTURE_2D + ", 7]")
				< recorder.calls.indexOf("glDrawArrays[" + GL10.GL_TRIANGLE_STRIP + ", 0, 4]"));

		RailLine rail = (RailLine) pv.railList.get(0);
		DrawableUnit railUnit = new DrawableUnit(pv, rail);
		rail.set3VerticesAndUV(renderer, railUnit);
		recorder.calls.clear();
		railUnit.drawOld(DeviceGL.create(recorder));
		// The rail's vertices form five quads of four vertices each, drawn as strips starting at
		// 0, 4, 8, 12 and 16.
		assertEquals(5, recorder.count("glDrawArrays"));
		for (int i = 0; i < 5; i++) {
			assertTrue(recorder.calls.contains("glDrawArrays[" + GL10.GL_TRIANGLE_STRIP + ", " + (i * 4) + ", 4]"));
		}
	}
}
