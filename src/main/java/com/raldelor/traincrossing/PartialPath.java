/*
 * A PartialPath marks a window of progress values on one edge pair of one drawable. It uses that
 * window to answer two questions: whether a single position falls inside it, and whether any car
 * of an active train currently has an edge or wheel inside it. Both section setters inherited from
 * MobilePath are overridden with empty bodies, so calling them on a partial path changes nothing.
 */
package com.raldelor.traincrossing;

import android.support.v7.app.AppCompatActivity;

public class PartialPath extends MobilePath {
	/**
	 * Holds the lower and upper progress bounds, both inclusive; with {10, 30}, progress values
	 * 10, 20 and 30 match but 31 does not.
	 */
	public double offsetPoint[] = new double[2];
	public PartialPath(final AppCompatActivity activity, PublicVariables pv, final PathLineArray pathLineList) {
		super(activity,pv,pathLineList);
	}
	@Override
	public void setSection() {}
	@Override
	public void setArrivingSection() {}
	/**
	 * Returns true only when the drawable ID and pair ID both match and pos.progress lies inside
	 * the inclusive window.
	 */
	public boolean isInRange(final PositionOnPath pos) {
		boolean ret = false;
		do {
			if(this.drawableID != pos.drawableID) break;
			if(this.pathEdgePairID != pos.pathEdgePairID) break;
			if(this.offsetPoint[0] > pos.progress || pos.progress > this.offsetPoint[1]) break;
			ret = true;
			break;
		} while(false);
		return ret;
	}
	/**
	 * A train's cars are examined only if one of the train's mobile paths lies on this same
	 * drawable and pair; then any of a car's four tracked positions that is on that pair and
	 * inside the window makes the result true.
	 */
	public boolean isTrainOn() {
		boolean ret = false;
		do {
			for (int i = 0; i< this.pv.trainList.size(); i++) {
				Train train = this.pv.trainList.get(i);
				do {
					if (!train.active) break;
					for (int j = 0; j < train.mobilePathList.size(); j++) {
						MobilePath mobilePath = train.mobilePathList.get(j);
						do {
							if (this.drawableID != mobilePath.drawableID) break;
							if (this.pathEdgePairID != mobilePath.pathEdgePairID) break;
							for (int k = 0; k < train.carList.size(); k++) {
								Car car = train.carList.get(k);
								// check both edges and both wheels of every car
								for (int l = 0; l < 4; l++) {
									PositionOnPath path = null;
									switch (l) {
										case 0:
											path = car.edgePos[0];
											break;
										case 1:
											path = car.edgePos[1];
											break;
										case 2:
											path = car.wheelPos[0];
											break;
										case 3:
											path = car.wheelPos[1];
											break;
									}
									// A position on another pair is skipped, even while the train
									// still holds this pair in its path list.
									if (path.drawableID != mobilePath.drawableID) continue;
									if (path.pathEdgePairID != mobilePath.pathEdgePairID) continue;
									double pos = path.progress;
									if (!(this.offsetPoint[0] <= pos && pos <= this.offsetPoint[1]))continue;
									ret = true;
									// This break leaves only the four-position loop; the car loop
									// runs on, but ret stays true and the checks at the
									// mobile-path and train loops end the whole search.
									break;
								}
							}
						} while (false);
						if (ret) break;
					}
				} while (false);
				if (!ret) continue;
				break;
			}
		} while (false);
		return ret;
	}
}
