package com.raldelor.traincrossing;

/**
 * A grid cell position.
 */
public class XYZIntPoint {
	public int x, y, z;

	/**
	 * True when all three coordinates match.
	 */
	public boolean equalTo(XYZIntPoint target){
		return this.x == target.x && this.y == target.y && this.z == target.z;
	}
}
