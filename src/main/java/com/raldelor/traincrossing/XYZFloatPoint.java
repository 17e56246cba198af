/*
 * A mutable 3D float vector whose methods change this point in place and return nothing.
 */
package com.raldelor.traincrossing;

public class XYZFloatPoint {
	public float x, y, z;

	/**
	 * Stores target minus vector and leaves both arguments unchanged.
	 */
	public void subtract(XYZFloatPoint target, XYZFloatPoint vector){
		this.x = target.x - vector.x;
		this.y = target.y - vector.y;
		this.z = target.z - vector.z;
	}
	public void copy(XYZFloatPoint source){
		this.x = source.x;
		this.y = source.y;
		this.z = source.z;
	}
	public void copy(XYZIntPoint source){
		this.x = source.x;
		this.y = source.y;
		this.z = source.z;
	}
	public void add(XYZFloatPoint a){
		this.x += a.x;
		this.y += a.y;
		this.z += a.z;
	}
	public void add(XYZIntPoint a){
		this.x += a.x;
		this.y += a.y;
		this.z += a.z;
	}
	/**
	 * Scales each component in double precision, then narrows it back to float.
	 */
	public void multiply(double a){
		this.x = (float)(x*a);
		this.y = (float)(y*a);
		this.z = (float)(z*a);
	}
}
