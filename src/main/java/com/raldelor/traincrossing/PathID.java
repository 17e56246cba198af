/*
 * A PathID names a place on the track network by a drawable ID, an edge pair ID and a direction
 * flag. It turns those IDs into objects through the shared path line list. getPathEdgePair looks
 * up the line first and then the pair inside it. connectedPoint follows the link at the end the
 * direction faces into the neighbouring line.
 */
package com.raldelor.traincrossing;

import android.support.v7.app.AppCompatActivity;

public class PathID {
	public AppCompatActivity activity;
	public PublicVariables pv;
	PathLineArray pathLineList;
	public int drawableID;
	public int pathEdgePairID;
	/**
	 * When true, connectedPoint looks at the pair's second end (index 1); when false, at the
	 * first.
	 */
	public boolean forward;
	public PathID(final AppCompatActivity activity, PublicVariables pv, final PathLineArray pathLineList) {
		this.activity = activity;
		this.pv = pv;
		this.pathLineList = pathLineList;
	}
	public void setPathID(int drawableID, int pathEdgePairID, boolean forward) {
		this.drawableID = drawableID;
		this.pathEdgePairID = pathEdgePairID;
		this.forward = forward;
	}
	/**
	 * Returns null if either the line or the pair cannot be found.
	 */
	public PathEdgePair getPathEdgePair() {
		PathEdgePair pathEdgePair = null;
		do{
			PathLine pathLine = (PathLine) this.pathLineList.find(this.drawableID);
			if( pathLine == null) break;
			pathEdgePair = pathLine.pathEdgePairList.find(this.pathEdgePairID);
			if( pathEdgePair == null) break;
		}while(false);
		return pathEdgePair;
	}
	public PathEdgePoint connectedPoint() {
		PathEdgePoint connectedPoint = null;
		do {
			PathEdgePair pathEdgePair = this.getPathEdgePair();
			int epPairID = this.forward ? 1 : 0;
			if (pathEdgePair.pathEdgePointID[epPairID] < 0) break;
			PathLine pathLine = (PathLine) this.pathLineList.find(this.drawableID);
			if(pathLine == null) break;
			PathEdgePoint pt = pathLine.pathEdgePointList.find(pathEdgePair.pathEdgePointID[epPairID]);
			if(pt == null) break;
			if (pt.connectedItemID < 0) break;
			if (pt.connectedPathEdgePointID < 0) break;
			PathLine connectedPath = (PathLine)this.pathLineList.find(pt.connectedItemID);
			if(connectedPath == null) break;
			connectedPoint = connectedPath.pathEdgePointList.find(pt.connectedPathEdgePointID);
			if(connectedPoint != null) break;
		}while(false);
		return connectedPoint;
	}
}
