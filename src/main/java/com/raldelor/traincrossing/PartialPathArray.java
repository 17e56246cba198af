package com.raldelor.traincrossing;

import java.util.ArrayList;

/**
 * Typed list of path sections; the serialVersionUID is there because ArrayList is Serializable.
 */
public class PartialPathArray extends ArrayList<PartialPath> {
	private static final long serialVersionUID = 1L;

	/**
	 * True when any section holds pos.
	 */
	public boolean isInRange(PositionOnPath pos) {
		boolean ret = false;
		for (int i = 0; i < size(); i++) {
			if (get(i).isInRange(pos)) {
				ret = true;
				break;
			}
		}
		return ret;
	}
}
