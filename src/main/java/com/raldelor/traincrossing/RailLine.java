/*
 * Builds the visible parts of a rail piece from the shared straight rail model, scaled to the
 * piece's length, and can also write an explicit rail mesh into a drawable unit. initialize loads
 * the model and adds one unit for a single track or two for a double track. set3VerticesAndUV
 * fills vertex and UV arrays for five rectangles, copies them into direct float buffers, and adds
 * one polygon entry per rectangle.
 */
package com.raldelor.traincrossing;

import android.support.v7.app.AppCompatActivity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RailLine extends PathLine
{
	public LineType lineType;
	public float vertices[];
	public float uv[];

	public RailLine(AppCompatActivity activity, PublicVariables pv, PathLineArray pathList) 
	{
		super(activity, pv, pathList);
	}

	public void initialize(MyRenderer myRenderer, int column1, int row1, int column2, int row2, LineType lineType)
	{
		super.initialize(myRenderer);
		this.lineType = lineType;
		pv.mqoLoader.open( "rail", "straight.mqo" );
		pv.mqoLoader.load();
		// The scale passed to the loader is the path length between the two cells.
		int expandingRatio = getPathLength(column1, row1, column2, row2);
			if (lineType == LineType.LINE_MONO)
			{
				DrawableUnit mqo = new DrawableUnit(pv, this);
				drawableUnitList.add(mqo);
				pv.mqoLoader.set(mqo, 1, expandingRatio);
				mqo.position.x = 0;
				mqo. position.y = 0;
				mqo.position.z = 0;
				mqo.angle.angle = 0;
				mqo.angle.x = 0;
				mqo.angle.y = 0;
				mqo.angle.z = 0;
			}
			// A double track gets two units, offset to x = 2 and x = -2 about the line's centre.
			if (lineType == LineType.LINE_DOUBLE)
			{
				for (int i = 0; i < 2; i++)
				{
					DrawableUnit mqo = new DrawableUnit(pv, this);
					drawableUnitList.add(mqo);
					pv.mqoLoader.set(mqo, 1, expandingRatio);
					mqoLoaded = true;
					
					mqo.position.x = (i == 0) ? 2 : -2;
					mqo.position.y = 0;
					mqo.position.z = 0;
					
					mqo.angle.angle = 0;
					mqo.angle.x = 0;
					mqo.angle.y = 0;
					mqo.angle.z = 0;
				}
			}
	}

	public void set3VerticesAndUV(MyRenderer myRenderer, DrawableUnit du)
	{
		setVertices();

		// Uses a direct buffer in native byte order with 4 bytes per float; the position is reset
		// to 0 so drawing reads from the start.
		ByteBuffer bb = ByteBuffer.allocateDirect(vertices.length * 4);
		bb.order(ByteOrder.nativeOrder());
		du.vertexBuffer = bb.asFloatBuffer();
		du.vertexBuffer.put(vertices);
		du.vertexBuffer.position(0);
		setUVArray();

		ByteBuffer ub = ByteBuffer.allocateDirect(uv.length * 4);
		ub.order(ByteOrder.nativeOrder());
		du.uvBuffer = ub.asFloatBuffer();
		du.uvBuffer.put(uv);
		du.uvBuffer.position(0);
		// Five polygons of 4 vertices each, so polygon idx starts at vertex idx*4; the fifth, the
		// top face, gets the rail_top texture and the others get ground.
		for (int idx = 0; idx < 5; idx++)
		{
			PolygonParam poly = new PolygonParam();
			du.polygonList.add(poly);
			if ( idx == 4 )
			{
				poly.textureID = myRenderer.textureIdList.getIDByName("rail_top");				
			}
			else
			{
				poly.textureID = myRenderer.textureIdList.getIDByName("ground");
			}
			poly.first = idx * 4;
			poly.count = 4;
		}
	}

	public void setVertices()
	{
		vertices = new float[60]; // 5 rectangles * 4 vertices * x,y,z
		setVerticesForARectangle( 0, -1.5f, -0f, 16f, 1.5f, -0f, 16f, -1.3f, 0.2f, 16f, 1.3f, 0.2f, 16f );
		setVerticesForARectangle( 1, -1.5f, -0f, -16f, 1.5f, -0f, -16f, -1.3f, 0.2f, -16f, 1.3f, 0.2f, -16f );
		setVerticesForARectangle( 2, -1.5f, 0f, 16f, -1.5f, 0f, -16f, -1.3f, 0.2f, 16f, -1.3f, 0.2f, -16f );
		setVerticesForARectangle( 3, 1.5f, 0f, 16f, 1.5f, 0f, -16f, 1.3f, 0.2f, 16f, 1.3f, 0.2f, -16f );
		// Rectangles 0 and 1 are the end faces at z = 16 and z = -16, 2 and 3 are the sides at x =
		// -1.5 and x = 1.5, and 4 is the top at height 0.2.
		setVerticesForARectangle( 4, -1.3f, 0.2f, -16f, -1.3f, 0.2f, 16f, 1.3f, 0.2f, -16f, 1.3f, 0.2f, 16f );
	}

	public void setUVArray()
	{
		uv = new float[60];
		setUVArrayForARectangle( 0, 0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f );
		setUVArrayForARectangle( 1, 1f, 1f, 0f, 1f, 1f, 0f, 0f, 0f );
		setUVArrayForARectangle( 2, 1f, 1f, 0f, 1f, 1f, 0f, 0f, 0f );
		setUVArrayForARectangle( 3, 0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f );

		// The top face spans v from 0 to 4 along its length, so a repeating texture tiles four
		// times.
		setUVArrayForARectangle( 4, 0f, 0f, 0f, 4f, 1f, 0f, 1f, 4f );
	}
	
	public void setVerticesForARectangle( int startIndex, float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3, float x4, float y4, float z4 )
	{
		// Each rectangle takes 12 floats, so rectangle 4 starts at index 48.
		int idx = startIndex * 12;
		vertices[idx++] = x1;
		vertices[idx++] = y1;
		vertices[idx++] = z1;
		vertices[idx++] = x2;
		vertices[idx++] = y2;
		vertices[idx++] = z2;
		
		vertices[idx++] = x3;
		vertices[idx++] = y3;
		vertices[idx++] = z3;
		vertices[idx++] = x4;
		vertices[idx++] = y4;
		vertices[idx++] = z4;
	}
	
	public void setUVArrayForARectangle( int startIndex, float u1, float v1, float u2, float v2, float u3, float v3, float u4, float v4 )
	{
		// Each rectangle takes 8 UV floats, so rectangle 4 starts at index 32.
		int idx = startIndex * 8;
		uv[idx++] = u1;
		uv[idx++] = v1;
		uv[idx++] = u2;
		uv[idx++] = v2;
		
		uv[idx++] = u3;
		uv[idx++] = v3;
		uv[idx++] = u4;
		uv[idx++] = v4;
	}	
}
