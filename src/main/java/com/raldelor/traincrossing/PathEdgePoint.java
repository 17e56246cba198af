/*
 * A PathEdgePoint is one end of a path segment, placed at a grid cell with a side offset and
 * tagged with the item ID of the line that owns it. The connected fields stay -1 until
 * PathLineArray links this point to a point on another line. position is a local side offset that
 * PathLine.clarifyPosition fills in. getPairWithThePoint goes back through the shared line list to
 * find the pair on the owning line that uses this point.
 */
package com.raldelor.traincrossing;

public class PathEdgePoint extends ArrayListElement {
	public int lineEdgePointID = -1;
	public int pathEdgePointID = -1;
	public double sideOffset = 0.0;
	public double setBakOffset = 0.0;
	public int itemID = -1;

	/**
	 * These three stay -1 until PathLineArray.connectPathInt writes the linked line and point;
	 * connectPath treats any value of 0 or more as already linked.
	 */
	public int connectedItemID = -1;
	public int connectedLineEdgePointID = -1;
	public int connectedPathEdgePointID = -1;

	public boolean infinitePoint = false;

	PathLineArray pathLineList;
	public XYZIntPoint cellPosition;
	public XYZFloatPoint position;
	/**
	 * Coordinates arrive in x, z, y order; PathLine.addEdge always passes 0 for y.
	 */
	public PathEdgePoint(int _itemID,PathLineArray _pathLineList,int _pointID,int _x,int _z,int _y,double _sideOffset) {

		this.pathLineList = _pathLineList;
		this.itemID = _itemID;
		this.keyID = _pointID;
		this.pathEdgePointID = _pointID;
		this.cellPosition = new XYZIntPoint();
		this.cellPosition.x = _x;
		this.cellPosition.y = _y;
		this.cellPosition.z = _z;
		this.sideOffset = _sideOffset;
		this.position = new XYZFloatPoint();
		this.position.x = 0;
		this.position.y = 0;
		this.position.z = 0;

	}
	/**
	 * Returns the first pair on the owning line that lists this point's ID at either end, or null
	 * if the line or such a pair is not found; setting k to the list size ends the outer loop
	 * after the inner break.
	 */
	public PathEdgePair getPairWithThePoint() {
		PathEdgePair pPair = null;
		do {
			PathLine pathLine = (PathLine) this.pathLineList.find(this.itemID);
			if(pathLine == null) break;
			for(int k =0 ;k < pathLine.pathEdgePairList.size();k++) {
				PathEdgePair pair = pathLine.pathEdgePairList.get(k);
				for(int l =0 ;l < 2;l++) {
					if (this.pathEdgePointID != pair.pathEdgePointID[l]) continue;
					pPair = pair;
					k = pathLine.pathEdgePairList.size();
					break;
				}
			}

		}while(false);
		return pPair;
	}
}
