package com.raldelor.traincrossing;

/**
 * One polygon drawn by DrawableUnit.drawOld: count vertices from first, with one texture or
 * colour; the colour starts opaque white.
 */
public class PolygonParam {
	public int textureID = -1;
	public int first;
	public int count;

	public float red = 1;
	public float green = 1;
	public float blue = 1;
	public float alpha = 1;
}
