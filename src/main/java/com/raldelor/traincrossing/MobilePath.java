/*
 * Names one path pair on one path line together with a travel direction, and answers length and
 * direction questions by looking that pair up in the line list. MobileItem keeps an ordered list
 * of these to track which paths its train occupies.
 */
package com.raldelor.traincrossing;

import android.support.v7.app.AppCompatActivity;

public class MobilePath extends PathID {

    public MobilePath(AppCompatActivity activity, PublicVariables pv, PathLineArray pathLineList) {
        super(activity, pv, pathLineList);
    }

    /**
     * Direction counts, so the same pair driven the other way does not match.
     */
    public boolean isSamePair(PositionOnPath posOnPath) {
        return drawableID == posOnPath.drawableID &&
                pathEdgePairID == posOnPath.pathEdgePairID &&
                forward == posOnPath.forward;
    }

    /**
     * Returns 0 when the line or the pair is not found, so such a path adds no length when
     * MobileItem measures back from the head.
     */
    public double getLength(PathLineArray pathLineList) {
        double len = 0.0;

        PathLine pathLine = (PathLine)pathLineList.find(drawableID);
        if (pathLine != null) {
            PathEdgePair pair = pathLine.pathEdgePairList.find(pathEdgePairID);
            if (pair != null) {
                len = pair.pathLength;
            }
        }
        return len;
    }

    /**
     * True only for an infinite pair driven forward.
     */
    public boolean isInfinitePathToLeaveOut() {
        boolean boolValue = false;

        if(forward) {
            PathLine pathLine = (PathLine)pathLineList.find(drawableID);
            if (pathLine != null) {
                PathEdgePair pair = pathLine.pathEdgePairList.find(pathEdgePairID);
                if (pair != null) {
                    if(pair.isInfinite()) boolValue = true;
                }
            }
        }
        return boolValue;
    }

    /**
     * Section hooks, which PartialPath overrides. A plain path has no section to set.
     */
    public void setSection() {}
    public void setArrivingSection() {}

}
