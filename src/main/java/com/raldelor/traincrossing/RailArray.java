/*
 * Builds and links rail pieces: a finite straight rail laid in grid cells, plus an infinite rail
 * joined to each of its ends. putRail creates and registers a RailLine. The put methods then give
 * it a path and join it to its neighbours through connectPath. connectInfiniteRail reads the first
 * edge pair of an existing rail to work out where the extension goes.
 */
package com.raldelor.traincrossing;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;

public class RailArray extends PathLineArray
{
	private static final long	serialVersionUID	= 1L;

	RailArray(AppCompatActivity activity, PublicVariables pv, Boolean isInstance)
	{
		super(activity, pv, isInstance, "rail");
	}
	
	public void initialize()
	{
		super.initialize();
		
		// Lays a double track in column 0 from row -4 to row 4, then extends it in both
		// directions.
		int railID = putFiniteRail(0, -4, 0, 4, LineType.LINE_DOUBLE);
		if ( railID >= 0 )
		{
			connectInfiniteRail(railID, true);
			connectInfiniteRail(railID, false);
		}
	}
	
	public int putFiniteRail(int column1, int row1, int column2, int row2, LineType lineType)
	{
		RailLine newLine = putRail(column1, row1, column2, row2, lineType);
		newLine.addPath(column1, row1, column2, row2, lineType);
		connectPath(newLine);
		return (newLine != null) ? newLine.itemID : -1;
	}
	
	public void putInfiniteRail(int column1, int row1, int column2, int row2, LineType lineType)
	{
		RailLine newLine = putRail(column1, row1, column2, row2, lineType);
		newLine.addInfinitePath(column1, row1, column2, row2, lineType);
		connectPath(newLine);
	}
	
	public void connectInfiniteRail(int railIndex, boolean isForward )
	{
		RailLine rail = (RailLine) find(railIndex);
		if ( rail != null )
		{
			LineType lineType = rail.lineType;
			PathEdgePair pair = rail.pathEdgePairList.get(0);
			if ( pair != null )
			{
				int column1 = pair.e1.cellPosition.x;
				int row1 = pair.e1.cellPosition.z;
				int column2 = pair.e2.cellPosition.x;
				int row2 = pair.e2.cellPosition.z;
				// Equal columns mean the rail runs along rows; otherwise it runs along columns and
				// the same steps apply to the column values.
				if ( column1 == column2 )  //vertical
				{
					// Forward: the new piece starts at e2 and reaches one cell further in the same
					// direction, so rows -4 to 4 become 4 to 5.
					if ( isForward )
					{
						// extend beyond the second edge
						if( row1 < row2 )
						{
							row1 = row2;
							row2++;
						}							
						else
						{
							row1 = row2;
							row2--;
						}
					}
					else
					{
						// extend before the first edge
						if( row1 < row2 )
						{
							// Backward: the new piece starts at e1 and reaches one cell away from
							// e2, so rows -4 to 4 become -4 to -5.
							row2 = row1 - 1;
						}							
						else
						{
							row2 = row1 + 1;
						}							
					}
				}
				else  //horizontal
				{
					if ( isForward )
					{
						if( column1 < column2 )
						{
							column1 = column2;
							column2++;
						}							
						else
						{
							column1 = column2;
							column2--;
						}
					}
					else
					{
						if( column1 < column2 )
						{
							column2 = column1 - 1;
						}							
						else
						{
							column2 = column1 + 1;
						}							
					}
				}
				// The extension keeps the line type of the rail it extends.
				putInfiniteRail(column1, row1, column2, row2, lineType);
			}
		}
	}

	public RailLine putRail(int column1, int row1, int column2, int row2, LineType lineType)
	{
		RailLine newLine = new RailLine(activity, pv, this);
		// pv.myGLView must already be set before any rail is laid, because its renderer is read
		// here.
		newLine.initialize(pv.myGLView.myRenderer, column1, row1, column2, row2, lineType);
		add( newLine );
		return newLine;
	}

	public void debugPrint()
	{
		for (int itemIndex = 0; itemIndex < size(); itemIndex++)
		{
			RailLine line = (RailLine) get(itemIndex);
			for (int pathEdgePairIndex = 0; pathEdgePairIndex < line.pathEdgePairList.size(); pathEdgePairIndex++)
			{
				PathEdgePair pair = line.pathEdgePairList.get(pathEdgePairIndex);
				Log.d("RailLine", line.itemID + "[" + pathEdgePairIndex + "]e1["+pair.e1.pathEdgePointID+"]("+ pair.e1.cellPosition.x + "," + pair.e1.cellPosition.z
						+ ")(" + pair.e1.sideOffset + ")(" + pair.e1.position.x + "," + pair.e1.position.z + ")" + "->" 
						+ pair.e1.connectedItemID + "(" + pair.e1.connectedPathEdgePointID + ")" + ":e2[" + pair.e2.pathEdgePointID + "]("+ pair.e2.cellPosition.x + ","
						+ pair.e2.cellPosition.z + ")(" + pair.e2.sideOffset + ")(" + pair.e2.position.x + "," + pair.e2.position.z + ")" +  "->" + pair.e2.connectedItemID
						+ "(" + pair.e2.connectedPathEdgePointID + ")");				
			}
		}
	}
}
