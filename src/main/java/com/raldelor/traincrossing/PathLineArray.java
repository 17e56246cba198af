/*
 * PathLineArray holds every path line and links their ends together. connectPath takes one line
 * and tries to pair each of its unlinked points with an unlinked point on another line. A match
 * needs the same cell and the exact negated side offset. connectPathInt then writes the link into
 * both points. The debug methods forward to each line in turn.
 */
package com.raldelor.traincrossing;

import android.support.v7.app.AppCompatActivity;

public class PathLineArray extends DrawableArray{
	private static final long serialVersionUID = 1L;
	PathLineArray(final AppCompatActivity activity,PublicVariables pv,Boolean isInstance,String arrayType) {
		super(activity,pv,isInstance,arrayType);
	}
	public void connectPath(PathLine pathLine) {
		do {
			for (int i = 0; i < pathLine.pathEdgePointList.size(); i++) {
				PathEdgePoint epTarget = pathLine.pathEdgePointList.get(i);
				do {
					// Points that already have a link are skipped on both sides, so a point is
					// never linked twice.
					if (epTarget.connectedItemID >= 0) break;
					for (int j = 0; j < this.size(); j++) {
						PathLine pl = (PathLine) this.get(j);
						do {
							// Compares item IDs so that a line's points never link to points on
							// the same line.
							if (pl.itemID == pathLine.itemID) break;
							for (int k = 0; k < pl.pathEdgePointList.size(); k++) {
								PathEdgePoint ep = pl.pathEdgePointList.get(k);
								do {
									if (ep.connectedItemID >= 0) break;
									if(!ep.cellPosition.equalTo(epTarget.cellPosition)) break;
									// An offset of 2 pairs only with -2, and 0 pairs with 0.
									if (ep.sideOffset != -epTarget.sideOffset) break;
									this.connectPathInt(pathLine, i, j, k);
									// Setting k and j to their sizes ends both searches after the
									// first match; the outer loop then goes on to the line's next
									// point.
									k = pl.pathEdgePointList.size();
									j = this.size();
								} while(false);
							}
						} while(false);
					}
				} while(false);
			}
		}while(false);
	}
	/**
	 * Takes list indices, not IDs; each point records the other's line item ID and point ID.
	 */
	public void connectPathInt(PathLine pathLine,int plEdgePointIndex,int tgtPathLineIndex,int tgtEdgePointIndex) {
		PathEdgePoint ep = pathLine.pathEdgePointList.get(plEdgePointIndex);
		PathLine tgtPathLine = (PathLine)this.get(tgtPathLineIndex);
		PathEdgePoint tgtEdgePoint = tgtPathLine.pathEdgePointList.get(tgtEdgePointIndex);

		ep.connectedItemID = tgtPathLine.itemID;
		ep.connectedPathEdgePointID = tgtEdgePoint.pathEdgePointID;

		tgtEdgePoint.connectedItemID = pathLine.itemID;
		tgtEdgePoint.connectedPathEdgePointID = pathLine.pathEdgePointList.get(plEdgePointIndex).pathEdgePointID;

	}

  	public void debugConfirm() {
		int size = this.size();
		for (int i = 0; i < size; i++) {
			PathLine pathLine = (PathLine) this.get(i);
			pathLine.debugConfirm();
		}
	}
	public void debugPrint() {
		int size = this.size();
		for (int i = 0; i < size; i++) {
			PathLine pathLine = (PathLine) this.get(i);
			pathLine.debugPrint(i);
		}
	}
}
