/*
 * Adds a rotation angle, in degrees, to the inherited x, y, z, which glRotatef uses as the axis.
 */
package com.raldelor.traincrossing;

import javax.microedition.khronos.opengles.GL10;

public class XYZAFloatPoint extends XYZFloatPoint{
	public float angle;
	
	public void rotate(GL10 gl, boolean forward){
		if(forward)
			gl.glRotatef(angle, x, y, z);
		else
			gl.glRotatef(-angle, x, y, z);
	}

}
