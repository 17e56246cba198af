package com.raldelor.traincrossing;

/**
 * One material of an MQO file. A face without a material uses a new one, so the colour starts
 * opaque white and there is no texture.
 */
public class MaterialParam {
	public float red = 1;
	public float green = 1;
	public float blue = 1;
	public float alpha = 1;
	public String textureName = null;
}
