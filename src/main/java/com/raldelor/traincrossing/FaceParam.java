/*
 * Face record: vertex indices vIdx (null until set), mIdx starting at -1, and eight uv floats.
 */
package com.raldelor.traincrossing;

// 面の定義
public class FaceParam {
	int nOfVertex; 				// 頂点数
	public int[] vIdx;
	public int mIdx;
	public float uv[];
	public FaceParam() {
		vIdx = null;
		mIdx = -1;
		uv = new float[8];
	}
}
