/*
 * A PathEdgePair is one segment between two PathEdgePoints, keyed in its list by the pair ID. The
 * two end IDs are copied into pathEdgePointID so other code can look the ends up by ID. The pair
 * can return one of its ends, test whether a given point is its first end, and report whether its
 * second end is marked infinite.
 */
package com.raldelor.traincrossing;

public class PathEdgePair extends ArrayListElement {
	public PathEdgePoint e1,e2;
	public int pathEdgePairID;
	public int [] pathEdgePointID = new int[2];
	public int pathLength;
	public PathEdgePair(int _pathEdgePairID,PathEdgePoint _e1,PathEdgePoint _e2) {
		this.keyID = _pathEdgePairID;
		this.pathEdgePairID = _pathEdgePairID;
		this.e1 = _e1;
		this.e2 = _e2;
		this.pathEdgePointID[0] = _e1.pathEdgePointID;
		this.pathEdgePointID[1] = _e2.pathEdgePointID;
		// Starts at 0; PathLine.setPathLength writes the real length once the pair is added.
		this.pathLength = 0;
	}
	public PathEdgePoint getPathEdgePoint(PathLine pl, int pointNum,boolean infiniteFlag) {
		PathEdgePoint ret = null;

		do {
			// Any pointNum other than 0 or 1 gives null; with infiniteFlag true, 0 selects e1 and
			// 1 selects e2.
			if (pointNum < 0 || pointNum > 1) break;
			// Without infiniteFlag, 0 and 1 swap, so this pair's opposite end is returned.
			if (!infiniteFlag) {
				if (pointNum == 0) pointNum = 1;
				else pointNum = 0;
			}

			ret = (pointNum == 0) ? this.e1 : this.e2;
		} while(false);
		return ret;
	}
	/**
	 * Compares IDs, not references, and is true only when the point's ID equals the first end's
	 * ID.
	 */
	public boolean isTopPoint(PathEdgePoint edgePoint) {
		boolean ret = false;
		do {
			if (edgePoint.pathEdgePointID != this.pathEdgePointID[0]) break;
			ret = true;
		} while(false);
		return ret;
	}
	public boolean isInfinite() {
		return this.e2.infinitePoint;
	}
}
