/*
 * Ground drawable. initialize loads geography/ground.mqo through the shared MQOLoader and
 * stretches it by 8 in both directions; initialize2 instead builds a flat square at y = 0 by hand,
 * with one polygon over four vertices using the "ground" texture.
 */
package com.raldelor.traincrossing;

import android.support.v7.app.AppCompatActivity;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Map extends Drawable {
	public Map(AppCompatActivity activity, PublicVariables pv) {
		super(activity, pv);
	}

	@Override
	public void initialize(MyRenderer myRenderer) {
        super.initialize(myRenderer);

		// open, load and set must run in this order, since set reads the lists load fills.
		pv.mqoLoader.open("geography", "ground.mqo");
		pv.mqoLoader.load();

		DrawableUnit du = new DrawableUnit(pv, this);
		drawableUnitList.add(du);
		// With ratios 8 and 8, edge coordinates ±4 become ±32 and nonzero UVs become 8.
		pv.mqoLoader.set(du, 8, 8);
		mqoLoaded = true;

		du.position.x = 0.0f;
		du.position.y = 0.0f;
		du.position.z = 0.0f;
		du.angle.angle = 0.0f;
		du.angle.x = 0.0f;
		du.angle.y = 0.0f;
		du.angle.z = 0.0f;
    }

	public void initialize2(MyRenderer myRenderer) {
		super.initialize(myRenderer);

		DrawableUnit du = new DrawableUnit(pv, this);
		drawableUnitList.add(du);

		float vertices[] = {
            -4.0f, 0.0f, -4.0f, // 0. left-bottom-front
			-4.0f, 0.0f, 4.0f,  // 1. left-bottom-back
            4.0f, 0.0f, -4.0f,	// 2. right-bottom-front
            4.0f, 0.0f,  4.0f  // 3. right-bottom-back
        };
        
        // Texture coordinate list
        // Texture dimension is 1 x 1, so 0.0 to 1.0 are the values.
    	float uv[] = {
    		0.0f, 0.0f,
    		0.0f, 1.0f,
    		1.0f, 0.0f,
    		1.0f, 1.0f
    	};

		// create vertex buffer.
		ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length*4);
		// Native byte order matches what OpenGL ES reads from the buffer.
		vbb.order(ByteOrder.nativeOrder());
		du.vertexBuffer = vbb.asFloatBuffer();
		du.vertexBuffer.put(vertices);
		((Buffer) du.vertexBuffer).position(0);

    	// create uv buffer.
    	ByteBuffer fb = ByteBuffer.allocateDirect(uv.length*4);
    	fb.order(ByteOrder.nativeOrder());
    	du.uvBuffer = fb.asFloatBuffer();
    	du.uvBuffer.put(uv);
    	((Buffer) du.uvBuffer).position(0);

        // One polygon drawing vertices 0 to 3, its texture found by the name "ground".
        PolygonParam pp = new PolygonParam();
        du.polygonList.add(pp);
        pp.textureID =  myRenderer.textureIdList.getIDByName("ground");
        pp.first = 0;
        pp.count = 4;

        du.position.x = 0.0f;
        du.position.y = 0.0f;
        du.position.z = 0.0f;

		du.angle.angle = 0.0f;
		du.angle.x = 0.0f;
		du.angle.y = 0.0f;
		du.angle.z = 0.0f;

    }
}
