/*
 * Pairs a texture name with the numeric id used to look it up.
 */
package com.raldelor.traincrossing;

public class TextureID
{
	public String name;
	public int id;
}
