package com.raldelor.traincrossing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * The path rules that rails, trains and the crossing rest on.
 */
public class PathRulesTest extends GameTestBase {

	private RailLine rail(int railID) {
		return (RailLine) pv.railList.find(railID);
	}

	@Test
	public void connectPathLinksFreePointsInTheSameCellWithOppositeOffsetsOnly() {
		// a double rail beyond rail 3 links to rail 3's free outer points
		pv.railList.putInfiniteRail(0, 5, 0, 6, LineType.LINE_DOUBLE);
		RailLine next = (RailLine) pv.railList.get(3);
		PathEdgePointArray points = next.pathEdgePointList;
		assertEquals(3, points.get(0).connectedItemID);
		assertEquals(2, points.get(0).connectedPathEdgePointID);
		assertEquals(4, points.get(2).connectedPathEdgePointID);
		assertEquals(next.itemID, rail(3).pathEdgePointList.find(2).connectedItemID);
		assertEquals(-1, points.get(1).connectedItemID);

		// a mono rail has offset 0: no link to +-2 at (0,6), and (0,5) has no free point left
		pv.railList.putInfiniteRail(0, 6, 0, 5, LineType.LINE_MONO);
		RailLine mono = (RailLine) pv.railList.get(4);
		assertEquals(-1, mono.pathEdgePointList.get(0).connectedItemID);
		assertEquals(-1, mono.pathEdgePointList.get(1).connectedItemID);

		// two mono ends in one cell link; a second call keeps the links
		pv.railList.putInfiniteRail(0, 6, 0, 7, LineType.LINE_MONO);
		RailLine mono2 = (RailLine) pv.railList.get(5);
		assertEquals(mono.itemID, mono2.pathEdgePointList.get(0).connectedItemID);
		pv.railList.connectPath(rail(2));
		assertEquals(4, rail(2).pathEdgePointList.get(0).connectedItemID);
		assertEquals(3, rail(2).pathEdgePointList.get(0).connectedPathEdgePointID);
	}

	@Test
	public void pathLengthCountsCellsTimesEightAndBothEndsOfATrackSitOnOneSide() {
		assertEquals(64, rail(2).pathEdgePairList.get(0).pathLength);
		assertEquals(8, rail(4).pathEdgePairList.get(1).pathLength);
		// along +z pair 1 sits at x 2 and pair 2 at x -2; along -z the other way round
		PathEdgePair pair = rail(2).pathEdgePairList.get(1);
		assertEquals(-2.0f, pair.e1.position.x, 0.0f);
		assertEquals(-2.0f, pair.e2.position.x, 0.0f);
		pair = rail(4).pathEdgePairList.get(0);
		assertEquals(-2.0f, pair.e1.position.x, 0.0f);
		assertEquals(-2.0f, pair.e2.position.x, 0.0f);

		// along x the offset goes to z: +x puts pair 1 at z 2, -x at z -2
		RailLine across = new RailLine(activity, pv, pv.railList);
		across.addPath(2, 1, 5, 1, LineType.LINE_DOUBLE);
		across.addPath(5, 1, 2, 1, LineType.LINE_DOUBLE);
		assertEquals(24, across.pathEdgePairList.get(0).pathLength);
		float[] z = new float[8];
		for (int i = 0; i < 8; i++) {
			z[i] = across.pathEdgePointList.get(i).position.z;
		}
		assertArrayEquals(new float[] { 2, 2, -2, -2, -2, -2, 2, 2 }, z, 0.0f);
		assertEquals(0.0f, across.pathEdgePointList.get(0).position.x, 0.0f);
	}

	@Test
	public void positionIsMeasuredFromTheEntryEndInEitherDirection() {
		PositionOnPath pos = new PositionOnPath(activity, pv, pv.railList);
		PathEdgePair pair = rail(2).pathEdgePairList.get(0);
		pos.setPathID(2, 1, true);
		pos.progress = 16;
		pos.updatePosition();
		assertSame(pair.e1.cellPosition, pos.cellPosition);
		assertEquals(2.0f, pos.position.x, 0.0f);
		assertEquals(0.2f, pos.position.y, 0.0f);
		assertEquals(16.0f, pos.position.z, 0.0f);
		assertSame(pair.e2, pos.getPoint(pair, false));

		pos.forward = false;
		pos.updatePosition();
		assertSame(pair.e2.cellPosition, pos.cellPosition);
		assertEquals(-16.0f, pos.position.z, 0.0f);
		assertEquals(16.0f, worldZ(pos), 0.0f);
		assertSame(pair.e2, pos.getPoint(pair, true));
		assertSame(pair.e1, pos.getPoint(pair, false));

		// an unknown pair leaves the position as it was
		pos.pathEdgePairID = 9;
		pos.progress = 0;
		pos.updatePosition();
		assertEquals(-16.0f, pos.position.z, 0.0f);
	}

	@Test
	public void edgePointsAndElementsAreFoundByNumberAndKey() {
		RailLine rail = rail(3);
		PathEdgePair pair = rail.pathEdgePairList.get(1);
		assertSame(pair.e1, pair.getPathEdgePoint(rail, 0, true));
		assertSame(pair.e2, pair.getPathEdgePoint(rail, 0, false));
		assertSame(pair.e1, pair.getPathEdgePoint(rail, 1, false));
		assertNull(pair.getPathEdgePoint(rail, 2, true));
		assertNull(pair.getPathEdgePoint(rail, -1, false));

		assertSame(pv.railList.get(1), pv.railList.find(3));
		assertNull(pv.railList.find(99));
		PolygonGroupParamArray groups = new PolygonGroupParamArray();
		for (int i = 0; i < 2; i++) {
			PolygonGroupParam group = new PolygonGroupParam();
			group.keyID = 5;
			groups.add(group);
		}
		assertSame(groups.get(0), groups.find(5));
	}
}
