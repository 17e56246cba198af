/*
 * A PositionOnPath adds a progress distance along the pair to a PathID and turns the pair into
 * world coordinates. updatePosition finds the entry end from the direction flag and takes its
 * cell. It then scales the entry-to-leave vector (cells × CELL_SIZE) to the progress length and
 * combines it with the entry point's local position. copy takes only the IDs and direction from a
 * MobilePath.
 */
package com.raldelor.traincrossing;

import android.support.v7.app.AppCompatActivity;

public class PositionOnPath extends PathID{
	/**
	 * Stays -1 until the caller assigns a distance.
	 */
	public double progress = -1;
	public XYZIntPoint cellPosition;
	public XYZFloatPoint position;
	public PositionOnPath(final AppCompatActivity activity, PublicVariables pv, final PathLineArray pathLineList) {
		super(activity,pv,pathLineList);
	}
	public void updatePosition() {
		do {
			PathEdgePair pair = this.getPathEdgePair();
			if (pair == null ) break;
			PathEdgePoint entryPoint = this.getPoint(pair, true);
			if (entryPoint == null ) break;
			// Shares the entry point's cell object rather than copying it.
			this.cellPosition = entryPoint.cellPosition;
			XYZFloatPoint leavePos = this.getRefLeavePos(pair);
			this.position = this.getRefProgressPos(leavePos);
			this.position.add(entryPoint.position);
		} while(false);
	}
	/**
	 * Going forward, the entry is e1 and the leave end is e2; going backward they swap. Returns
	 * null if the line or the point is missing.
	 */
	public PathEdgePoint getPoint(PathEdgePair pair, boolean requestEntryPoint) {
		PathEdgePoint point = null;
		do {
			int targetPointId = pair.e1.pathEdgePointID;
			if (!this.forward) {
				targetPointId = pair.e2.pathEdgePointID;
			}
			if (!requestEntryPoint) {
				if(targetPointId == pair.e1.pathEdgePointID) {
					targetPointId = pair.e2.pathEdgePointID;
				} else {
					targetPointId = pair.e1.pathEdgePointID;
				}
			}
			PathLine pathLine = (PathLine) this.pathLineList.find(this.drawableID);
			if (pathLine == null) break;
			point = pathLine.pathEdgePointList.find(targetPointId);
			if (point == null ) break;
		}while(false);
		return point;
	}
	/**
	 * For entry cell x=2, z=5 and leave cell x=2, z=9, the result is (0, 0.2, 4 × CELL_SIZE).
	 */
	public XYZFloatPoint getRefLeavePos(PathEdgePair pair) {
		XYZFloatPoint rPos = null;
		do {
			PathLine pathLine = (PathLine) this.pathLineList.find(this.drawableID);
			if (pathLine == null) break;
			PathEdgePoint baseRefPoint = this.getPoint(pair,true);
			PathEdgePoint leavePoint = this.getPoint(pair,false);
			if ((baseRefPoint == null) || (leavePoint == null)) break;
			rPos = new XYZFloatPoint();
			rPos.x = (float)((leavePoint.cellPosition.x - baseRefPoint.cellPosition.x) * PublicVariables.CELL_SIZE);
			rPos.y = 0.2f; // ToDo:その場でやるのはどうなのか
			rPos.z = (float)((leavePoint.cellPosition.z - baseRefPoint.cellPosition.z) * PublicVariables.CELL_SIZE);
		} while(false);
		return rPos;
	}
	/**
	 * Length uses only x and z; with leavePos (0, 0.2, 40) and progress 10, the ratio is 0.25,
	 * giving (0, 0.2, 10).
	 */
	public XYZFloatPoint getRefProgressPos(XYZFloatPoint leavePos) {
		double leavePosLength = Math.pow(leavePos.x,2) + Math.pow(leavePos.z,2);
		leavePosLength = Math.sqrt(leavePosLength);
		double progressRatio = this.progress / leavePosLength;
		XYZFloatPoint rPos = new XYZFloatPoint();
		rPos.x = (float) (leavePos.x * progressRatio);
		rPos.y = 0.2f; //ToDo:その場で0.2を設定するのはどうなのか？
		rPos.z = (float) (leavePos.z * progressRatio);
		return rPos;
	}
	/**
	 * Leaves progress, cellPosition and position unchanged; they reflect the old path until
	 * progress is set and updatePosition runs.
	 */
	public void copy(MobilePath mobilePath) {
		this.drawableID = mobilePath.drawableID;
		this.pathEdgePairID = mobilePath.pathEdgePairID;
		this.forward = mobilePath.forward;
	}
}
