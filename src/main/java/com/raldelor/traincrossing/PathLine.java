/*
 * PathLine builds the track geometry of one drawable out of edge points and edge pairs. addPath
 * and addInfinitePath create one pair for LINE_MONO and two for other types, taking IDs from this
 * line's own counters. Each new pair gets a world length of cells × CELL_SIZE, and its end points
 * get a lateral position. PathLineArray later links these points to points on other lines. The
 * debug methods walk both lists, and one of them logs the points.
 */
package com.raldelor.traincrossing;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;

public class PathLine extends Drawable {
	public ServeID serveLineEdgePointID;
	public ServeID serveLineEdgePairID;
	/**
	 * Each line creates its own counters, so point and pair IDs are unique only within one line;
	 * lookups in the shown code find the line first.
	 */
	public ServeID servePathEdgePointID;
	public ServeID servePathEdgePairID;
	public PathEdgePointArray pathEdgePointList;
	public PathEdgePairArray pathEdgePairList;
	
	PathLineArray pathLineList;
	public PathLine(final AppCompatActivity activity, PublicVariables pv, PathLineArray pathLineList) {
		super(activity, pv);
		this.pathLineList = pathLineList;

		this.pathEdgePointList = new PathEdgePointArray();
		this.pathEdgePairList = new PathEdgePairArray();

		this.serveLineEdgePointID = new ServeID();
		this.serveLineEdgePairID = new ServeID();
		this.servePathEdgePointID = new ServeID();
		this.servePathEdgePairID = new ServeID();
	}
	/**
	 * Measures along a single axis, in cells: (1,2)→(1,6) gives 4, and (1,2)→(4,6) gives 3 because
	 * z is ignored once x differs.
	 */
	public int getPathLength(int sx,int sz,int ex,int ez) {
		int ret = 0;
		do {
			if (sx == ex) ret = Math.abs(ez - sz);
			else ret = Math.abs(ex - sx);
		}while(false);
		return ret;
	}
	public int getPathLength() {
		// Returns the constant 8, whatever pairs the line holds.
		return 8;
	}
	public void addPath(int sx, int sz, int ex, int ez, LineType featType) {
		boolean infiniteFlag = false;
		this.addPathInt(sx, sz, ex, ez , featType, infiniteFlag);
	}
	public void addInfinitePath(int sx, int sz, int ex, int ez, LineType featType) {
		boolean infiniteFlag = true;
		this.addPathInt(sx, sz, ex, ez , featType, infiniteFlag);
	}
	public void addPathInt(int sx, int sz,int ex, int ez, LineType featType,boolean infiniteFlag) {
		int addPathNum = 2;
		if(featType == LineType.LINE_MONO) addPathNum = 1;
		double offset1 = 0,offset2 = 0;
		for(int i = 0;i < addPathNum;i++) {
			// For LINE_DOUBLE the first pair gets end offsets (-2, 2) and the second (2, -2);
			// other types keep 0 at both ends.
			if(featType == LineType.LINE_DOUBLE) {
				if(i == 0) offset1 = -2;
				else       offset1 = 2;
				if(i == 0) offset2 = 2;
				else       offset2 = -2;
			}
			// Both ends are created with y = 0; only the second end can be flagged infinite, which
			// PathEdgePair.isInfinite reads.
			PathEdgePoint pPoint1 = this.addEdge(this.servePathEdgePointID.getNewID(),sx,sz,0,offset1);
			PathEdgePoint pPoint2 = this.addEdge(this.servePathEdgePointID.getNewID(),ex,ez,0,offset2);
			if(infiniteFlag)pPoint2.infinitePoint = true;
			this.addEdgePair(this.servePathEdgePairID.getNewID(),pPoint1,pPoint2);
		}
	}
	public PathEdgePoint addEdge(int pathEdgePointID,int x ,int z,int y,double sideOffset) {
		PathEdgePoint e = new PathEdgePoint(this.itemID,this.pathLineList,pathEdgePointID,x,z,y,sideOffset);
		this.pathEdgePointList.add(e);
		return(e);
	}
	public void addEdgePair(int pathEdgePairID,PathEdgePoint e1,PathEdgePoint e2) {
		PathEdgePair p = new PathEdgePair(pathEdgePairID,e1,e2);
		this.pathEdgePairList.add(p);
		// The pair is stored first, then its length and end positions are set from the same two
		// points.
		this.setPathLength(p,e1,e2);
		this.clarifyPosition(e1,e2);
	}
	public void setPathLength(PathEdgePair p,PathEdgePoint e1,PathEdgePoint e2) {
		do {
			if(e2 == null ) break;
			// Uses the x distance unless it is 0, then the z distance; cells (2,3)→(5,3) give 3 ×
			// CELL_SIZE.
			if((e1.cellPosition.x - e2.cellPosition.x) != 0)
				p.pathLength = Math.abs(e1.cellPosition.x - e2.cellPosition.x);
			else
				p.pathLength = Math.abs(e1.cellPosition.z - e2.cellPosition.z);
			p.pathLength *= PublicVariables.CELL_SIZE;
		}while(false);

	}
	/**
	 * Sets only the axis across the segment: e1 takes its offset and e2 takes its offset negated,
	 * and both are flipped when heading toward positive x or z. For the double line along +z, the
	 * first pair ends at x = 2, 2 and the second at x = -2, -2, so the two tracks lie on opposite
	 * sides.
	 */
	void clarifyPosition(PathEdgePoint e1,PathEdgePoint e2) {
		int xDiff = e2.cellPosition.x - e1.cellPosition.x;
		int zDiff = e2.cellPosition.z - e1.cellPosition.z;
		if(xDiff == 0) {
			e1.position.x =  (float)e1.sideOffset;
			e2.position.x =  -(float)e2.sideOffset;
			if(zDiff > 0) {
				e1.position.x *= -1.0;
				e2.position.x *= -1.0;
			}
		} else {
			e1.position.z =  (float)e1.sideOffset;
			e2.position.z =  -(float)e2.sideOffset;
			if(xDiff > 0) {
				e1.position.z *= -1.0;
				e2.position.z *= -1.0;
			}
		}
	}

	public void debugConfirm() {
		int ePointSize = this.pathEdgePointList.size();
		for(int j =0;j < ePointSize;j++) {
			PathEdgePoint ePoint = this.pathEdgePointList.get(j);

		}
		int edgePairSize = this.pathEdgePairList.size();
		for(int j =0;j < edgePairSize;j++) {
			PathEdgePair ePair = this.pathEdgePairList.get(j);

		}
	}
	/**
	 * Logs each point's owner, ID and links under the tag "PathLine", prefixed with the given line
	 * counter.
	 */
	public void debugPrint(int pathLineCnt) {
		int ePointSize = this.pathEdgePointList.size();
		for(int j =0;j < ePointSize;j++) {
			PathEdgePoint ePoint = this.pathEdgePointList.get(j);
			Log.d("PathLine",pathLineCnt+":sPt["+j+"],itm:"+ePoint.itemID+",pth:"+ePoint.pathEdgePointID+",cItm:"+ePoint.connectedItemID+",cPth:"+ePoint.connectedPathEdgePointID);
		}
		int edgePairSize = this.pathEdgePairList.size();

		for(int j =0;j < edgePairSize;j++) {
			PathEdgePair ePair = this.pathEdgePairList.get(j);
		}

	}

}
