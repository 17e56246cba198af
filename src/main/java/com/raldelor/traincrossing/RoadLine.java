/*
 * Sets up a road piece by loading the road straight model and adding one drawable unit at the
 * origin with no rotation. The unit is scaled by the path length between the two cells. RoadArray
 * rotates it afterwards.
 */
package com.raldelor.traincrossing;

import android.support.v7.app.AppCompatActivity;

public class RoadLine extends PathLine
{
	public RoadLine(AppCompatActivity activity, PublicVariables pv, PathLineArray pathList)
	{
		super(activity, pv, pathList);
	}

	public void initialize(MyRenderer myRenderer, int column1, int row1, int column2, int row2)
	{
		super.initialize(myRenderer);
		pv.mqoLoader.open("road", "straight.mqo");
		pv.mqoLoader.load();
		int expandingRatio = getPathLength(column1, row1, column2, row2);
		DrawableUnit mqo = new DrawableUnit(pv, this);
		drawableUnitList.add(mqo);
		pv.mqoLoader.set(mqo, 1, expandingRatio );
		mqoLoaded = true;
		mqo.position.x = 0;
		mqo.position.y = 0;
		mqo.position.z = 0;
		mqo.angle.angle = 0;
		mqo.angle.x = 0;
		mqo.angle.y = 0;
		mqo.angle.z = 0;
	}
}
