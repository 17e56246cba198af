/*
 * One renderable part of a Drawable, holding vertex, normal, UV and color buffers and drawing them
 * through the OpenGL ES 1.x GL10 fixed-function API. draw issues one indexed glDrawElements per
 * PolygonGroupParam over the shared buffers, while drawOld draws each PolygonParam range with
 * glDrawArrays and a flat normal from calcNormalvector. Both apply the parent Drawable's rotation,
 * this unit's offset and its own rotation inside a matrix push/pop. The show methods log the raw
 * float arrays for debugging.
 */
package com.raldelor.traincrossing;

import android.util.Log;

import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class DrawableUnit {

	// コンストラクタ
	public DrawableUnit(PublicVariables pv,Drawable drawable){
		this.pv = pv;
		this.drawable = drawable;
		this.position = new XYZFloatPoint(); 
		this.angle = new XYZAFloatPoint(); 
		this.polygonList = new ArrayList<PolygonParam>();
		this.polygonGroupList = new PolygonGroupParamArray();
		n = new XYZFloatPoint(); 
	}

	public PublicVariables			pv;
	public Drawable					drawable;
	public boolean					active = true;			// 有効、無効を表す
	public XYZFloatPoint			position;			// アイテム表示・アクション位置
	public XYZAFloatPoint			angle;				// アイテム表示・アクション角度
	public ArrayList<PolygonParam>	polygonList;		// 回転・移動表示をする図形の配列
	public PolygonGroupParamArray	polygonGroupList;	// インデックス描画する図形グループの配列
	public String					type = "";			// ユニットタイプの識別名
	public String					subType = "";		// ユニットサブタイプの識別名
	public String					mqoFolder = "";
	public String					mqoFileName = "";
	/**
	 * Primitive type read only by drawOld; draw always uses GL_TRIANGLES.
	 */
	public int						vDrawMode = GL10.GL_TRIANGLE_STRIP;	// 描画モード
	/**
	 * Read only by drawOld, and only for untextured polygons.
	 */
	public boolean					emission = false;
	/**
	 * Scratch normal written by calcNormalvector; it keeps its previous value when the triangle is
	 * degenerate.
	 */
	public XYZFloatPoint			n;						// 法線ベクトル
	public FloatBuffer				vertexBuffer;
	public FloatBuffer				mNormalBuffer;
	public FloatBuffer				uvBuffer;
	public FloatBuffer				mColorBuffer;

	/**
	 * Raw arrays read only by the show methods: three floats per vertex or normal, four per color.
	 */
	float[] vertices;
	float[] normal;
	float[] uv;
	float[] materialColor;


	public void draw(GL10 gl){
		if(active){
			// The push/pop pair keeps this unit's transform from leaking into the next unit drawn.
			gl.glPushMatrix();
			// 親の回転、自要素の位置と回転を適用する
			synchronized(Lock.lock) {
				// GL post-multiplies the matrix, so vertices get this unit's rotation first, then
				// the offset, then the parent rotation.
				drawable.angle.rotate(gl, true);
				gl.glTranslatef(position.x, position.y, position.z);
				angle.rotate(gl, true);
			}
			float[] mat_ambient = { 0.2f, 0.2f, 0.2f, 1.0f }; 
			float[] mat_diffuse = { 1.0f, 1.0f, 1.0f, 1.0f };
			float[] mat_specular = { 1.0f, 1.0f, 1.0f, 1.0f };
			// Every group draws from the same vertex, normal, color and UV buffers; only its
			// texture and its index buffer differ.
			for(int i=0;i < polygonGroupList.size();i++){
				PolygonGroupParam pgp = polygonGroupList.get(i);
				// material color 指定
				gl.glEnable(GL10.GL_COLOR_MATERIAL);
				gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT,
						mat_ambient, 0);
				gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE,
						mat_diffuse, 0);
				gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR,
						mat_specular, 0);
				// texture 指定
				if (pgp.textureID >= 0) {
					gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
					gl.glEnable(GL10.GL_TEXTURE_2D);
					// 描画に使うテクスチャを選択
					gl.glActiveTexture(GL10.GL_TEXTURE0);
					gl.glBindTexture(GL10.GL_TEXTURE_2D, pgp.textureID);
					gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, uvBuffer);
				} else {
					gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
					gl.glDisable(GL10.GL_TEXTURE_2D);
				}
				// vertex
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
				gl.glNormalPointer(GL10.GL_FLOAT, 0, mNormalBuffer);
				gl.glColorPointer(4, GL10.GL_FLOAT, 0, mColorBuffer);
				gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
				gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
				// draw
				gl.glDrawElements(GL10.GL_TRIANGLES, pgp.numberOfindex,
						GL10.GL_UNSIGNED_SHORT, pgp.indexBuffer);
			}
			gl.glPopMatrix();
		}
	}
	
	public void drawOld(GL10 gl) { 	// ポリゴンごとに glDrawArrays で描画する
		if(active){

			gl.glPushMatrix();
			// 親の回転、自要素の位置と回転を適用する
			synchronized(Lock.lock) {
				drawable.angle.rotate(gl, true); 			
				gl.glTranslatef(position.x, position.y, position.z);	
				angle.rotate(gl, true);
			}			  			 	
			// One UV pointer serves all polygons; each polygon is the vertex range from first to
			// first+count-1.
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, uvBuffer);
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
			for(int j=0;j < polygonList.size();j++){
				int textureID = polygonList.get(j).textureID;
				int first = polygonList.get(j).first;
				int count = polygonList.get(j).count;
				float red = polygonList.get(j).red;
				float green = polygonList.get(j).green;
				float blue = polygonList.get(j).blue;
				float alpha = polygonList.get(j).alpha;
				float[] mat_emission = { red, green, blue, 1.0f };
				float[] mat_ambient = { 0.2f, 0.2f, 0.2f, 1.0f };
				float[] mat_diffuse = { 1.0f, 1.0f, 1.0f, 1.0f };
				float[] mat_specular = { 1.0f, 1.0f, 1.0f, 1.0f };

				// Untextured polygons are drawn with lighting off in the polygon's own color, and
				// emissive ones also set that color as the emission. Textured polygons are drawn
				// with lighting on and white as the current color.
				if(textureID<0){
					if(emission){ 		// 自己発光色で描画する			
						gl.glDisable(GL10.GL_LIGHTING);
						gl.glDisable(GL10.GL_LIGHT0);
						gl.glDisable(GL10.GL_TEXTURE_2D);	
						gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
						gl.glEnable(GL10.GL_COLOR_MATERIAL);
						gl.glColor4f(red, green, blue, 1.0f);
						gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_EMISSION, 
								mat_emission, 0);		
						gl.glDrawArrays(vDrawMode, first, count);
						gl.glColor4f(1.0f, 0.0f, 0.0f, 0.5f);
						gl.glDisable(GL10.GL_COLOR_MATERIAL);
					}else{
						gl.glDisable(GL10.GL_LIGHTING);
						gl.glDisable(GL10.GL_LIGHT0);
						gl.glDisable(GL10.GL_TEXTURE_2D);
						gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
						gl.glEnable(GL10.GL_COLOR_MATERIAL);
						gl.glColor4f(red, green, blue, alpha);
						gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT, 
								mat_ambient, 0);
						gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, 
								mat_diffuse, 0);
						gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR, 
								mat_specular, 0);
						// One flat normal per polygon, taken from its first three vertices.
						calcNormalvector(first); 	// 法線の設定
						gl.glNormal3f(n.x, n.y, n.z); 
						gl.glDrawArrays(vDrawMode, first, count);
						gl.glDisable(GL10.GL_COLOR_MATERIAL);
					}	
				}else{
					gl.glEnable(GL10.GL_LIGHTING);
					gl.glEnable(GL10.GL_LIGHT0);
					gl.glEnable(GL10.GL_TEXTURE_2D);
					gl.glEnable(GL10.GL_COLOR_MATERIAL);
					gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
					gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT, 
							mat_ambient, 0);
					gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, 
							mat_diffuse, 0 );
					gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
					gl.glBindTexture(GL10.GL_TEXTURE_2D, textureID);				 	
					calcNormalvector(first); 		// 法線の設定
					gl.glNormal3f(n.x, n.y, n.z);
					gl.glDrawArrays(vDrawMode, first, count);					
					gl.glActiveTexture(GL10.GL_TEXTURE0);
					gl.glDisable(GL10.GL_COLOR_MATERIAL);
				}
			}
			gl.glPopMatrix();		
		}
	}

	/**
	 * fromIdx counts vertices, not floats, so vertex k sits at floats 3k to 3k+2; vertices fromIdx
	 * to fromIdx+2 must exist in vertexBuffer.
	 */
	public void calcNormalvector(int fromIdx){ 		// ポリゴンの先頭頂点indexを与えて呼び出す
		float ax[] = new float[3], ay[] = new float[3], az[] = new float[3];
		for(int i=0;i < 3;i++){ 		// fromIdx 番目から3頂点分の座標を読み出す(1頂点は x,y,z の3要素)
			ax[i] = vertexBuffer.get((i + fromIdx) * 3);  			
			ay[i] = vertexBuffer.get((i + fromIdx) * 3 + 1);  			
			az[i] = vertexBuffer.get((i + fromIdx) * 3 + 2);
		}

		// 2辺の外積を求め、正規化して法線とする
		float o12_x = ax[0] - ax[1],	o12_y = ay[0] - ay[1],	o12_z = az[0] - az[1],
				o32_x = ax[2] - ax[1],	o32_y = ay[2] - ay[1],	o32_z = az[2] - az[1],
				o_x = o12_y * o32_z - o12_z * o32_y,
				o_y = o12_z * o32_x - o12_x * o32_z,
				o_z = o12_x * o32_y - o12_y * o32_x;

		// The normal is (v0-v1)x(v2-v1). Example: v0=(1,0,0), v1=(0,0,0) and v2=(0,1,0) give
		// o=(0,0,1) with length 1, so n=(0,0,1).
		double l = Math.sqrt(o_x * o_x + o_y * o_y + o_z * o_z);
		// Collinear or repeated points give length 0; n is then left unchanged rather than divided
		// by zero.
		if (l != 0.0) {
			n.x = (float) (o_x / l);
			n.y = (float) (o_y / l);
			n.z = (float) (o_z / l);
		}
	}

	/**
	 * Logs each x,y,z triple of vertices with its vertex number; the header count is length/3.
	 */
	public void showVertices(String TAG) {

		int L = vertices.length;
		Log.d(TAG, "du.vertices[" + (L / 3) + "]");
		for (int idx = 0; idx < L; idx = idx + 3) {
			Log.d(TAG,
					"[" + (idx/3) + "](" + vertices[idx] + ","
							+ vertices[idx + 1] + "," + vertices[idx + 2]
							+ ")");

		}
	}

	public void showNormal(String TAG) {

		int L = normal.length;
		Log.d(TAG, "du.normal[" + (L / 3) + "]");
		for (int idx = 0; idx < L; idx = idx + 3) {
			Log.d(TAG, "[" + (idx/3) + "](" + normal[idx] + "," + normal[idx + 1] + ","
					+ normal[idx + 2] + ")");
		}
	}

	/**
	 * Works the same way for materialColor, with four floats per entry.
	 */
	public void showMaterialColor(String TAG) {
		int L = materialColor.length;
		Log.d(TAG, "du.materialColor[" + (L / 4) + "]");
		for (int idx = 0; idx < L; idx = idx + 4) {
			Log.d(TAG, "[" + (idx/4) + "](" + materialColor[idx] + "," + materialColor[idx + 1] + ","
					+ materialColor[idx + 2] + "," + materialColor[idx + 3] + ")");
		}
	}

}
