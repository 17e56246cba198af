/*
 * A PolygonGroupParam describes one draw group: a texture ID, an RGBA colour that defaults to
 * opaque white, and a short index list. The caller sets numberOfindex, calls allocIndex, fills
 * index, and then calls setBuffer to copy the indices into a direct ShortBuffer in native byte
 * order.
 */
package com.raldelor.traincrossing;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class PolygonGroupParam extends ArrayListElement {
	public int textureID = -1;


	public ShortBuffer indexBuffer;
	public int numberOfindex = 0;
	public int indexCnt = 0;
	public short [] index;

	public float red = 1;
	public float green = 1;
	public float blue = 1;
	public float alpha = 1;
	public void allocIndex() {
		// When numberOfindex is 0 or negative nothing is allocated, and index keeps its previous
		// value.
		if(this.numberOfindex > 0) {
			this.index = new short[this.numberOfindex];
			this.indexCnt = 0;
		}
	}
	public void setBuffer() {
		this.indexBuffer = makeShortBuffer(this.index);
	}
	private ShortBuffer makeShortBuffer(short [] points) {
		// Two bytes per short: 6 indices need 12 bytes.
		ByteBuffer bb = ByteBuffer.allocateDirect(points.length * 2);
		bb.order(ByteOrder.nativeOrder());
		ShortBuffer sb = bb.asShortBuffer();
		sb.put(points);
		// put leaves the position at the end, so rewinding lets readers start from the first
		// index.
		sb.position(0);
		return sb;
	}
	/**
	 * Logs a line such as "[3]PolygonGroupParam.index[3](0,1,2)".
	 */
	public void showIndex(String tag,int index) {
		String data = "["+index+"]PolygonGroupParam.index["+this.index.length+"](";
		for(int i =0;i < this.index.length;i++) {
			data += this.index[i];
			if(i  != this.index.length -1) data += ",";
		}
		data += ")";
		Log.d(tag,data);
	}
}
