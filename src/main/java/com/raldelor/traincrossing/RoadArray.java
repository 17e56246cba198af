/*
 * Lays one straight road in row 0 from column -4 to column 4, then turns its first model unit 90
 * degrees about the y axis.
 */
package com.raldelor.traincrossing;

import android.support.v7.app.AppCompatActivity;

public class RoadArray extends PathLineArray
{
	private static final long	serialVersionUID	= 1L;

	RoadArray(AppCompatActivity activity, PublicVariables pv, Boolean isInstance)
	{
		super(activity, pv, isInstance, "road");
	}

	public void initialize()
	{
		super.initialize();
		RoadLine road = new RoadLine(activity, pv, this);
		road.initialize(pv.myGLView.myRenderer, -4,0,4,0);
		add( road );
		
		road.drawableUnitList.get(0).angle.angle = 90;
		road.drawableUnitList.get(0).angle.x = 0;
		road.drawableUnitList.get(0).angle.y = 1;
		road.drawableUnitList.get(0).angle.z = 0;
	}

}
