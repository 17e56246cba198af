/*
 * Holds one object's parsed vertex positions and its faces, which index into them.
 */
package com.raldelor.traincrossing;

import java.util.ArrayList;

public class MQOObjectParam {
	public ArrayList<XYZFloatPoint> vertex;
	public ArrayList<FaceParam> face;

	public MQOObjectParam() {
		vertex = new ArrayList<XYZFloatPoint>();
		face = new ArrayList<FaceParam>();
	}
}
