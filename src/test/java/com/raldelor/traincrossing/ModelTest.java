/*
 * Loads small MQO models through MQOLoader and checks both what load reads and what set writes
 * into a DrawableUnit. loadModel lets the real asset open run and fail, then reads the test
 * resource of the same name; load must follow a successful open since it reads from br. The last
 * test uses the real open against the app's assets and the renderer's texture list.
 */
package com.raldelor.traincrossing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;

public class ModelTest extends GameTestBase {

	/**
	 * Loads a test model as if it were the asset geography/fileName: every open reads the test
	 * resource of that name.
	 */
	private MQOLoader loadModel(String fileName) {
		pv.mqoLoader = new MQOLoader(activity, pv) {
			@Override
			public boolean open(String subFolder, String mqoFileName) {
				// The test model is not an asset of that folder, so the real open must fail before
				// the reader is swapped in.
				assertFalse(super.open(subFolder, mqoFileName));
				br = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/" + mqoFileName)));
				return true;
			}
		};
		pv.mqoLoader.open("geography", fileName);
		pv.mqoLoader.load();
		return pv.mqoLoader;
	}

	private MQOLoader loadModel() {
		return loadModel("model.mqo");
	}

	@Test
	public void loadReadsMaterialsAndFacesAndSetFillsTheUnit() {
		MQOLoader loader = loadModel();
		MaterialParam plain = loader.material.get(0);
		MaterialParam textured = loader.material.get(1);
		assertArrayEquals(new float[] { 1.0f, 0.5f, 0.0f, 1.0f },
				new float[] { plain.red, plain.green, plain.blue, plain.alpha }, 0.0f);
		assertNull(plain.textureName);
		assertEquals(0.8f, textured.alpha, 0.0f);
		assertEquals("ground.png", textured.textureName);
		assertEquals(5, loader.mqoObject.get(0).vertex.size());
		assertEquals(3, loader.mqoObject.get(0).face.size());

		DrawableUnit du = new DrawableUnit(pv, crossing());
		loader.set(du);
		// Three faces, two triangles and a quad, give 3 + 3 + 4 = 10 vertices of three floats
		// each, since every face vertex gets its own entry.
		assertEquals(30, du.vertices.length);
		assertArrayEquals(new float[] { 0, 0, 1, 0, 0, 0, 4, 0, 0 }, Arrays.copyOf(du.vertices, 9), 0.0f);
		// uv holds two floats per vertex, so index 14 is the v of vertex 7 and 12 is the u of
		// vertex 6.
		assertEquals(-1.0f, du.uv[14], 0.0f);
		assertEquals(0.5f, du.uv[12], 0.0f);

		// faces are fanned into triangles and grouped by texture, untextured ones first
		int textureID = pv.myGLView.myRenderer.textureIdList.getIDByName("geography_ground");
		assertEquals(2, du.polygonGroupList.size());
		assertArrayEquals(new short[] { 0, 1, 2, 7, 8, 9 }, du.polygonGroupList.find(-1).index);
		// The quad 3, 4, 5, 6 is fanned from its first vertex into 3, 4, 5 and 3, 5, 6.
		assertArrayEquals(new short[] { 3, 4, 5, 3, 5, 6 }, du.polygonGroupList.find(textureID).index);
		assertEquals(6, du.polygonGroupList.get(1).indexBuffer.capacity());

		// one flat normal and one colour for every vertex of a face
		for (int v = 0; v < 7; v++) {
			assertArrayEquals(new float[] { 0, 1, 0 }, Arrays.copyOfRange(du.normal, v * 3, v * 3 + 3), 1e-6f);
		}
		// Vertex 7 belongs to a sloping face; its normal is (0, -4, -1) divided by its length √17,
		// which gives 0.9701 and 0.2425.
		assertArrayEquals(new float[] { 0, -0.9701425f, -0.2425356f }, Arrays.copyOfRange(du.normal, 21, 24), 1e-6f);
		assertArrayEquals(new float[] { 1.0f, 0.5f, 0.0f, 1.0f }, Arrays.copyOfRange(du.materialColor, 8, 12), 0.0f);
		assertArrayEquals(new float[] { 0.2f, 0.4f, 0.6f, 0.8f }, Arrays.copyOfRange(du.materialColor, 12, 16), 0.0f);
		// materialColor holds four floats per vertex: vertex 2 has the plain material, vertex 3
		// the textured one, and vertex 9 a face without material, which keeps opaque white.
		assertArrayEquals(new float[] { 1, 1, 1, 1 }, Arrays.copyOfRange(du.materialColor, 36, 40), 0.0f);
		assertEquals(30, du.vertexBuffer.capacity());
	}

	@Test
	public void objectsAreFoundInAFileWithNoMaterials() {
		MQOLoader loader = loadModel("bare.mqo");
		// With no material section the object is still found and its single triangle is written as
		// given.
		assertTrue(loader.material.isEmpty());
		assertEquals(1, loader.mqoObject.size());
		DrawableUnit du = new DrawableUnit(pv, crossing());
		loader.set(du);
		assertArrayEquals(new float[] { 0, 0, 0, 1, 0, 0, 0, 0, 1 }, du.vertices, 0.0f);
	}

	@Test
	public void stretchedSetMovesEdgesAtFourAndSetsEachNonzeroUVToItsRatio() {
		MQOLoader loader = loadModel();
		DrawableUnit du = new DrawableUnit(pv, crossing());
		loader.set(du, 8, 2);
		// vertex 3 (4, 0, 4) becomes (32, 0, 8); vertex 0 (0, 0, 1) stays
		assertArrayEquals(new float[] { 32, 0, 8 }, Arrays.copyOfRange(du.vertices, 18, 21), 0.0f);
		assertArrayEquals(new float[] { 0, 0, 1 }, Arrays.copyOfRange(du.vertices, 9, 12), 0.0f);
		// Each nonzero u becomes 8 and each nonzero v becomes 2, so the four uv pairs read (0,0),
		// (0,2), (8,2), (8,0).
		assertArrayEquals(new float[] { 0, 0, 0, 2, 8, 2, 8, 0 }, Arrays.copyOfRange(du.uv, 6, 14), 0.0f);
	}

	@Test
	public void openFindsAssetsAndTexturesRegisterOnceUnderFolderAndName() throws IOException {
		assertTrue(pv.mqoLoader.open("cross", "bar.mqo"));
		pv.mqoLoader.close();
		// open returns true for an asset that exists and false for a missing one; close follows
		// only the successful open.
		assertFalse(pv.mqoLoader.open("cross", "missing.mqo"));

		MyRenderer renderer = pv.myGLView.myRenderer;
		// Launch registers one texture, named by folder and file name without the extension.
		assertEquals(1, renderer.textureIdList.size());
		assertEquals("geography_ground", renderer.textureIdList.get(0).name);
		renderer.loadTexture("geography", "ground.png");
		renderer.loadTexture("geography", null);
		// Loading the same texture again or loading a null name adds no entry.
		assertEquals(1, renderer.textureIdList.size());
		int id = renderer.textureIdList.get(0).id;
		assertTrue(id > 0);
		// A longer name starting with the registered one finds the same ID, while "ground" alone
		// and null find -1.
		assertEquals(id, renderer.textureIdList.getIDByName("geography_ground.png.old"));
		assertEquals(-1, renderer.textureIdList.getIDByName("ground"));
		assertEquals(-1, renderer.textureIdList.getIDByName(null));
	}
}
