/*
 * Hands out increasing integer IDs, starting at 1 on the first call.
 */
package com.raldelor.traincrossing;

public class ServeID
{
	public int ID = 0;
	
	public int getNewID()
	{
		ID++;
		return ID;
	}
}
