/*
 * Finds a texture id by name, ignoring everything from the first dot on, so rail_top.png matches
 * rail_top; returns -1 for a null or unknown name.
 */
package com.raldelor.traincrossing;

import java.util.ArrayList;

public class TextureIDArray extends ArrayList<TextureID>
{
	private static final long	serialVersionUID	= 1L;

	public int getIDByName( String name )
	{
		if ( name != null )
		{
			int posDot = name.indexOf(".");
			String key;
			if ( posDot < 0 )
			{
				key = name;
			}
			else
			{
				key = name.substring(0,posDot);
			}
			for( int i = 0; i < size(); i++ )
			{
				if ( get(i).name.equals(key))
				{
					return get(i).id;
				}
			}
		}
		return -1;
	}
}
