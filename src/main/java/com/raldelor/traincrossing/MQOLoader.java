/*
 * Reads an MQO model text file from the app's assets and turns it into float arrays, direct
 * buffers and per-texture index groups for a DrawableUnit. Calls must go open, then load (material
 * list, then each object's vertex and face lists, then close), then one of the set methods.
 * Parsing is a single forward pass: searchCategory skips lines until one contains a keyword, and
 * nOfCategoryElements takes the count that follows it. set sizes flat arrays from the face list,
 * presetIndexArray sizes each texture group, and setInt fills them, with the cursors vIdx and
 * uvIdx kept as fields so consecutive objects append after one another.
 */
package com.raldelor.traincrossing;

import android.opengl.GLES20;
import android.support.v7.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

// MQO file structure.

// Material Format : Materal is expressed by following format ; 
//		    "Material" must be on top of line. It is followed by number of Materials.
// Example
//Material 3
//	"HplMax" shader(3) col(1.000 1.000 1.000 1.000) dif(1.000) amb(0.250) emi(0.250) spc(0.000) power(5.00) tex("Max.png")
//	"checkData" shader(3) col(1.000 1.000 1.000 1.000) dif(0.800) amb(0.600) emi(0.000) spc(0.000) power(5.00) tex("data1.png")
//	"checkData copy" shader(3) col(0.000 0.000 0.000 1.000) dif(0.800) amb(0.600) emi(0.000) spc(0.000) power(5.00)

// Object Format : Each Object is expressed by following format ; 
//		    "Object" must be on top of line. It is followed by an object name (ex "loadedObj 27" )
//			depth(Number)
//				follwing parameter is not used ; 
//			folding(1)
//			scale(1.000000,1.000000,1.000000)
//			rotation(0.000000,0.000000,0.000000)
//			translation(0.000000,0.000000,0.000000)
//			visible(15)
//			locking(0)
//			shading(1)
//			facet(59.5)
//			normal_weight(0)
//			color(1.000,1.000,1.000)
//			color_type(0)

// vertex Format : in Object format, vertex parameter are to be read by reading 1 line at a time.
//		    "vertex" must be on top of line.
//			0.000,0.000,0.000

//face : in Object format, face parameter are to be read by reading 1 line at a time.
//			"face" must be on top of line.
//			4 V(0 2 3 1) M(0) UV(1.000000 0.000000 0.498047 0.000000 0.498047 0.998047 1.000000 0.998047)
// In the example,the number of vertex is "4" , M(Material Number is "0") , 
//  then followings are numbers of vertex and UV data, so it depends on the number of vertex.

public class MQOLoader {
	public InputStream is = null;
	public BufferedReader br = null;
	private String subFolder = "";
	private String mqoFileName;
	/**
	 * vIdx and uvIdx are write cursors into du.vertices and du.uv; set(DrawableUnit) resets them
	 * and each setInt call advances them, so objects land one after another.
	 */
	private int vIdx,uvIdx,normalIdx,colorIdx,ppIdx;
	public AppCompatActivity activity;
	public PublicVariables pv;
	public ArrayList<MaterialParam> material;
	public ArrayList<MQOObjectParam> mqoObject; 
	/**
	 * Shared scratch normal: calcNormalvector writes it and setInt reads it right after, so a face
	 * whose normal has zero length keeps the previous face's value.
	 */
	public XYZFloatPoint n;

	public MQOLoader(AppCompatActivity a, PublicVariables p){
		activity = a;
		pv = p;
		material = new ArrayList<MaterialParam>() ;
		mqoObject = new ArrayList<MQOObjectParam>() ;
		n = new XYZFloatPoint();
	}

	/**
	 * Builds the asset path as subFolder/mqoFileName, or the bare name when subFolder is null, and
	 * remembers both so loadMaterial can reopen the same file. Both lists are cleared even when
	 * opening fails; an IOException makes the result false.
	 */
	public boolean open(String subFolder, String mqoFileName) {
		String mqoFile;
		if (subFolder == null) {
			mqoFile = mqoFileName;
		} else {
			mqoFile = subFolder + "/" + mqoFileName;
		}
		this.subFolder = subFolder;
		this.mqoFileName = mqoFileName;

		boolean result = true;
		try {
			is = activity.getAssets().open(mqoFile);
			br = new BufferedReader(new InputStreamReader(is));
		} catch (IOException e) {
			result = false;
			e.printStackTrace();
		}

		material.clear();
		mqoObject.clear();

		return result;
	}

	/**
	 * Returns the next line, or null at end of stream, closing reader and stream at that point;
	 * any exception also yields null, so callers treat every null as end of input.
	 */
	public String readLine() {
		String str = null;
		try {
			str = br.readLine();
			if (str == null) {
				if (is != null) {
					is.close();
				}
				if (br != null) {
					br.close();
				}
			}
		} catch (Exception e) {
		}
		return str;
	}

	public void close() {
		try {
			if (is != null) {
				is.close();
			}
			if (br != null) {
				br.close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Materials must be read before objects because both share one forward-only reader; close runs
	 * once both readers return.
	 */
	public void load() {
		loadMaterial();
		loadObject();
		close();
	}

	/**
	 * Reads the "Material N" header, then exactly N lines. For example, col(1.000 0.500 0.000
	 * 1.000) gives red 1, green 0.5, blue 0, alpha 1. tex(" is only searched after col(, so a
	 * texture name written before col( is not found. With no header, the material list stays
	 * empty and the file is opened again, so loadObject reads it from the top.
	 */
	private void loadMaterial() {
		int nOfMaterial, index;
		String str = searchCategory("Material");
		if (str == null) {
			open(subFolder, mqoFileName);
			return;
		}
		// The count follows the keyword, e.g. "Material 3" gives 3.
		nOfMaterial = nOfCategoryElements(str);

		for (int itemIdx = 0; itemIdx < nOfMaterial; itemIdx++) {
			// A file with fewer lines than the declared count ends the list early, keeping the
			// materials read so far.
			str = readLine();
			if (str == null) {
				return;
			}
			MaterialParam mat = new MaterialParam();

			String key = "col(";
			index = str.indexOf(key);
			if (index >= 0) {
				index += key.length();
				str = str.substring(index);
				// The first three colour values end at a space, the fourth at ')'; str is cut
				// after each token, so afterwards it holds only the text after col(...), which is
				// where tex(" is then searched.
				for (int j = 0; j < 4; j++) {
					if (j == 3) {
						index = str.indexOf(")");
					} else {
						index = str.indexOf(" ");
					}
					String token = str.substring(0, index);
					str = str.substring(index + 1);

					switch (j) {
					case 0:
						mat.red = Float.valueOf(token);
						break;
					case 1:
						mat.green = Float.valueOf(token);
						break;
					case 2:
						mat.blue = Float.valueOf(token);
						break;
					case 3:
						mat.alpha = Float.valueOf(token);
						break;
					default:
						break;
					}
				}
			}

			key = "tex(\"";
			mat.textureName = null;
			index = str.indexOf(key);
			if (index >= 0) {
				index += key.length();
				str = str.substring(index);
				index = str.indexOf("\"");
				if (index >= 0) {
					mat.textureName = str.substring(0, index);
				}
			}

			material.add(mat);
		}
	}

	/**
	 * Repeats until no further line contains Object followed by a quote; each found object gets
	 * its vertex section and then its face section.
	 */
	private void loadObject() {
		String str;

		while (true) {
			str = searchCategory("Object \"");
			if (str == null) {
				break;
			}

			MQOObjectParam param = new MQOObjectParam();
			// The object is added before its data is read, so an object whose vertex or face
			// section is missing still appears, with empty lists.
			mqoObject.add(param);

			loadVertex(param);
			loadFace(param);
		}
	}

	/**
	 * Reads the count from the vertex header, then that many lines of three space-separated
	 * floats; returns false if the header or a line is missing.
	 */
	private boolean loadVertex(MQOObjectParam param) {
		int nOfVertex;
		String str;

		str = searchCategory("vertex");
		if (str == null) {
			return false;
		}
		nOfVertex = nOfCategoryElements(str);

		for (int itemIdx = 0; itemIdx < nOfVertex; itemIdx++) {
			str = readLine();
			if (str == null) {
				return false;
			}
			// Leading tabs are trimmed so the first space found ends the x value.
			str = str.trim();

			XYZFloatPoint xyz = new XYZFloatPoint();
			for (int dimensionIdx = 0; dimensionIdx < 3; dimensionIdx++) {
				int index = str.indexOf(" ");
				String token;
				// The last value has no trailing space, so the rest of the line is the token; e.g.
				// "1.0 2.0 3.0" gives x 1, y 2, z 3.
				if (index >= 0) {
					token = str.substring(0, index);
				} else {
					token = str;
				}
				if (index >= 0) {
					str = str.substring(index + 1);
				}

				float f = Float.valueOf(token);
				switch (dimensionIdx) {
				case 0:
					xyz.x = f;
					break;
				case 1:
					xyz.y = f;
					break;
				case 2:
					xyz.z = f;
					break;
				default:
					break;
				}
			}
			param.vertex.add(xyz);
		}

		return true;
	}

	/**
	 * Face lines follow the "count V(...) M(...) UV(...)" layout; a line with no space or no V( is
	 * skipped and never added.
	 */
	private boolean loadFace(MQOObjectParam param) {
		int nOfFace;
		String str;

		str = searchCategory("face");
		if (str == null) {
			return false;
		}
		nOfFace = nOfCategoryElements(str);

		for (int itemIdx = 0; itemIdx < nOfFace; itemIdx++) {
			str = readLine();
			if (str == null) {
				return false;
			}
			str = str.trim();

			FaceParam faceParam = new FaceParam();

			int index = str.indexOf(" ");
			if (index < 0) {
				continue;
			}
			String token = str.substring(0, index);
			str = str.substring(index + 1);

			// The leading count fixes how many vertex indices and UV values are read; e.g. 4 means
			// 4 indices and 8 UV values.
			faceParam.nOfVertex = Integer.valueOf(token);
			faceParam.vIdx = new int[faceParam.nOfVertex];

			String key = "V(";
			index = str.indexOf(key);
			if (index < 0) {
				continue;
			}
			index += key.length();
			str = str.substring(index);

			// Indices before the last end at a space, the last at ')'; V(0 2 3 1) gives 0, 2, 3,
			// 1.
			for (int j = 0; j < faceParam.nOfVertex; j++) {
				if (j == faceParam.nOfVertex - 1) {
					index = str.indexOf(")");
				} else {
					index = str.indexOf(" ");
				}
				token = str.substring(0, index);
				str = str.substring(index + 1);
				faceParam.vIdx[j] = Integer.valueOf(token);
			}

			// material index (optional)
			key = "M(";
			// Without M( the face keeps the mIdx it was constructed with; later steps treat a
			// negative mIdx as a face with no material.
			index = str.indexOf(key);
			if (index < 0) {
			} else {
				index += key.length();
				str = str.substring(index);
				index = str.indexOf(")");
				token = str.substring(0, index);
				str = str.substring(index + 1);
				faceParam.mIdx = Integer.valueOf(token);
			}

			// missing texture coordinates
			key = "UV(";
			int nUV = faceParam.nOfVertex * 2;
			index = str.indexOf(key);
			if (index < 0) {
				// With no UV( each of the 2 × count slots is set to -1.
				for (int j = 0; j < nUV; j++) {
					faceParam.uv[j] = -1.0f;
				}
				param.face.add(faceParam);
				continue;
			}
			index += key.length();
			str = str.substring(index);
			for (int j = 0; j < nUV; j++) {
				if (j == nUV - 1) {
					index = str.indexOf(")");
				} else {
					index = str.indexOf(" ");
				}
				token = str.substring(0, index);
				str = str.substring(index + 1);
				faceParam.uv[j] = Float.valueOf(token);
			}

			param.face.add(faceParam);
		}

		return true;
	}

	/**
	 * Consumes lines until one contains cat and returns that line from the match onward, e.g.
	 * "\tvertex 8 {" becomes "vertex 8 {"; at end of input returns null. Lines skipped here cannot
	 * be found by later searches.
	 */
	private String searchCategory(String cat) {
		String str;

		while (true) {
			str = readLine();
			if (str == null) {
				break;
			}
			int index = str.indexOf(cat);
			if (index >= 0) {
				str = str.substring(index);
				break;
			}
		}

		return str;
	}

	/**
	 * Takes the second space-separated token as the count: "vertex 8 {" gives "8 {", cut at the
	 * next space to 8. A line with no space gives 0; a non-numeric token throws
	 * NumberFormatException.
	 */
	private int nOfCategoryElements(String str) {
		int nOfElements = 0;
		int index = str.indexOf(" ");

		if (index >= 0) {
			String s = str.substring(index + 1);
			index = s.indexOf(" ");
			if (index >= 0) {
				s = s.substring(0, index);
			}
			nOfElements = Integer.parseInt(s);
		}

		return nOfElements;
	}

	// ---------------------------------------------------------------------------------------
	// START 	search mqo file then handle texture and set vertices and Buffer.
	// ---------------------------------------------------------------------------------------
	public void set(DrawableUnit du, int expandingRatioU, int expandingRatioV) {
		// Stretches a model whose edges lie exactly at ±4, in place: each nonzero UV becomes
		// expandingRatioU (even slots) or expandingRatioV (odd slots), and each x or z exactly ±4
		// is scaled by the matching ratio. With 8 and 8, vertex (4, 0, -4) becomes (32, 0, -32)
		// and UV (1, 0) becomes (8, 0).
		int i, j, k;
		float orgEdgeLength = 4.0f;

		for (j = 0; j < mqoObject.size(); j++) {
			MQOObjectParam param = mqoObject.get(j);

			for (i = 0; i < param.face.size(); i++) {
				for (k = 0; k < param.face.get(i).uv.length; k++) {
					if (k % 2 == 0) {
						param.face.get(i).uv[k] = (param.face.get(i).uv[k] == 0.0f) ? 0.0f
								: expandingRatioU;
					} else {
						param.face.get(i).uv[k] = (param.face.get(i).uv[k] == 0.0f) ? 0.0f
								: expandingRatioV;
					}
				}
			}

			for (i = 0; i < param.vertex.size(); i++) {
				if (Math.abs(param.vertex.get(i).z) == orgEdgeLength) {
					param.vertex.get(i).z = (param.vertex.get(i).z > 0.0f) ? (expandingRatioV * orgEdgeLength)
							: (-expandingRatioV * orgEdgeLength);
				}
				if (Math.abs(param.vertex.get(i).x) == orgEdgeLength) {
					param.vertex.get(i).x = (param.vertex.get(i).x > 0.0f) ? (expandingRatioU * orgEdgeLength)
							: (-expandingRatioU * orgEdgeLength);
				}
			}

		}

		set(du);
	}

	public void set(DrawableUnit du) {
		int i, j;

		du.vDrawMode = GLES20.GL_TRIANGLE_FAN;

		for (i = 0; i < material.size(); i++) {
			MaterialParam mat = material.get(i);

			try {
				// A failed texture load is only logged, so the remaining materials still load.
				pv.myGLView.myRenderer.loadTexture(subFolder, mat.textureName);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Counted first as two floats per face vertex for the uv array; e.g. two quads give 16.
		int nOfVertex = 0;
		for (j = 0; j < mqoObject.size(); j++) {
			MQOObjectParam param = mqoObject.get(j);
			for (i = 0; i < param.face.size(); i++) {
				nOfVertex += param.face.get(i).nOfVertex * 2;
			}
		}
		du.uv = new float[nOfVertex];

		// Converted to three floats per vertex: 16 / 2 × 3 = 24 for positions and normals, and 24
		// / 3 × 4 = 32 colour floats. Vertices are copied per face, not shared, so each face
		// carries its own normal and colour.
		nOfVertex = nOfVertex / 2 * 3;
		du.vertices = new float[nOfVertex];
		du.normal = new float[nOfVertex];
		du.materialColor = new float[nOfVertex / 3 * 4];

		// presetting index array (temporary index array exists in
		// DrawableUnit class)
		presetIndexArray(du);

		// Cursors restart at zero so this unit's arrays fill from the start.
		vIdx = 0;
		uvIdx = 0;
		normalIdx = 0;
		colorIdx = 0;
		ppIdx = 0;

		// set vertices and uv
		for (j = 0; j < mqoObject.size(); j++) {
			MQOObjectParam param = mqoObject.get(j);
			setInt(du, param);
		}

		du.vertexBuffer = makeFloatBuffer(du.vertices);
		du.uvBuffer = makeFloatBuffer(du.uv);

		du.mNormalBuffer = makeFloatBuffer(du.normal);
		du.mColorBuffer = makeFloatBuffer(du.materialColor);
	}

	/**
	 * First pass over the faces: finds each face's texture ID the same way setInt does
	 * (subFolder_textureName, or -1 with no material or texture), finds or creates that ID's
	 * group, and adds 3 indices per fan triangle, count − 2 triangles, so a quad adds 6. Each
	 * group then allocates its index array, which must happen before setInt writes into it.
	 */
	public void presetIndexArray(DrawableUnit du) {
		int i, j, k;

		for (k = 0; k < mqoObject.size(); k++) {
			MQOObjectParam param = mqoObject.get(k);
			for (i = 0; i < param.face.size(); i++) {
				String textureName;
				if (param.face.get(i).mIdx < 0) {
					textureName = null;
				} else {
					MaterialParam mat = material.get(param.face.get(i).mIdx);
					if (mat.textureName == null) {
						textureName = null;
					} else {
						if (subFolder == null) {
							textureName = mat.textureName;
						} else {
							textureName = subFolder + "_" + mat.textureName;
						}
					}
				}
				int textureID;
				if (textureName == null) {
					textureID = -1;
				} else {
					textureID = pv.myGLView.myRenderer.textureIdList
							.getIDByName(textureName);
				}

				PolygonGroupParam pgp = du.polygonGroupList.find(textureID);
				if (pgp == null) {
					pgp = new PolygonGroupParam();
					pgp.textureID = textureID;
					pgp.keyID = textureID;
					du.polygonGroupList.add(pgp);
				}

				for (j = 2; j < param.face.get(i).nOfVertex; j++) {
					pgp.numberOfindex += 3;
				}
			}
		}

		for (i = 0; i < du.polygonGroupList.size(); i++) {
			PolygonGroupParam pgp = du.polygonGroupList.get(i);

			pgp.allocIndex();
		}
	}

	/**
	 * Fills this object's slice in passes over its faces: UVs, positions, then indices, normals
	 * and colours.
	 */
	public void setInt(DrawableUnit du, MQOObjectParam param) {
		int i, j;

		for (i = 0; i < param.face.size(); i++) {
			for (j = 0; j < param.face.get(i).nOfVertex; j++) {
				du.uv[uvIdx++] = param.face.get(i).uv[j * 2];
				du.uv[uvIdx++] = param.face.get(i).uv[j * 2 + 1];
			}
		}

		// idx is the first vertex number of the current face across the whole unit, taken from
		// vIdx before positions are written, so a later object's indices continue after earlier
		// ones.
		int idx = vIdx / 3;
		for (i = 0; i < param.face.size(); i++) {
			for (j = 0; j < param.face.get(i).nOfVertex; j++) {
				du.vertices[vIdx++] = param.vertex.get(param.face.get(i).vIdx[j]).x;
				du.vertices[vIdx++] = param.vertex.get(param.face.get(i).vIdx[j]).y;
				du.vertices[vIdx++] = param.vertex.get(param.face.get(i).vIdx[j]).z;
			}
		}

		MaterialParam mat;
		// Faces with a negative mIdx take their colour from a newly constructed MaterialParam.
		MaterialParam matDef = new MaterialParam();

		for (i = 0; i < param.face.size(); i++) {
			String textureName;
			if (param.face.get(i).mIdx < 0) {
				textureName = null;
				mat = matDef;
			} else {
				mat = material.get(param.face.get(i).mIdx);
				if (mat.textureName == null) {
					textureName = null;
				} else {
					if (subFolder == null) {
						textureName = mat.textureName;
					} else {
						textureName = subFolder + "_" + mat.textureName;
					}
				}
			}
			int textureID;
			if (textureName == null) {
				textureID = -1;
			} else {
				textureID = pv.myGLView.myRenderer.textureIdList
						.getIDByName(textureName);
			}

			PolygonGroupParam pgp = du.polygonGroupList.find(textureID);
			if (pgp == null) {
				pgp = new PolygonGroupParam();
				pgp.textureID = textureID;
				pgp.keyID = textureID;
				du.polygonGroupList.add(pgp);
			}
			// Fan triangulation: vertices idx..idx+3 give triangles (idx, idx+1, idx+2) and (idx,
			// idx+2, idx+3). Vertex numbers must stay within short range, up to 32767, to be
			// stored intact.
			for (j = 2; j < param.face.get(i).nOfVertex; j++) {
				pgp.index[pgp.indexCnt++] = (short) (idx);
				pgp.index[pgp.indexCnt++] = (short) (idx + j - 1);
				pgp.index[pgp.indexCnt++] = (short) (idx + j);
			}

			// Must follow the position pass, since it reads the face's first three positions from
			// du.vertices; every vertex of the face gets that one normal.
			calcNormalvector(du, idx);

			for (j = 0; j < param.face.get(i).nOfVertex; j++) {
				du.normal[(idx + j) * 3] = n.x;
				du.normal[(idx + j) * 3 + 1] = n.y;
				du.normal[(idx + j) * 3 + 2] = n.z;
			}

			for (j = 0; j < param.face.get(i).nOfVertex; j++) {
				du.materialColor[(idx + j) * 4] = mat.red;
				du.materialColor[(idx + j) * 4 + 1] = mat.green;
				du.materialColor[(idx + j) * 4 + 2] = mat.blue;
				du.materialColor[(idx + j) * 4 + 3] = mat.alpha;
			}

			idx += param.face.get(i).nOfVertex;
		}

		// setBuffer is called on every group after each object, including groups filled by earlier
		// objects.
		for (i = 0; i < du.polygonGroupList.size(); i++) {
			PolygonGroupParam pgp = du.polygonGroupList.get(i);

			pgp.setBuffer();
		}
	}

	/**
	 * Copies the array into a direct native-order buffer, 4 bytes per float, as OpenGL ES reads
	 * it, and sets position 0 so reading starts at the first value.
	 */
	private FloatBuffer makeFloatBuffer(float[] array) {
		FloatBuffer fb = ByteBuffer.allocateDirect(array.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		((Buffer) fb.put(array)).position(0);

		return fb;
	}

	/*
	 * Normal vector of the face from its first three vertices v1, v2, v3:
	 * k = v1 - v2, q = v3 - v2, n = k x q, normalized.
	 * n keeps its previous value when the cross product has zero length.
	 */
	public void calcNormalvector(DrawableUnit du, int fromIdx) {
		float x[] = new float[3];
		float y[] = new float[3];
		float z[] = new float[3];
		for (int j = 0; j < 3; j++) {
			x[j] = du.vertices[(fromIdx + j) * 3];
			y[j] = du.vertices[(fromIdx + j) * 3 + 1];
			z[j] = du.vertices[(fromIdx + j) * 3 + 2];
		}

		float k1 = x[0] - x[1];
		float k2 = y[0] - y[1];
		float k3 = z[0] - z[1];

		float q1 = x[2] - x[1];
		float q2 = y[2] - y[1];
		float q3 = z[2] - z[1];

		// E.g. v1 = (0,0,1), v2 = (0,0,0), v3 = (1,0,0): k = (0,0,1), q = (1,0,0), giving (0·0 −
		// 1·0, 1·1 − 0·0, 0·0 − 0·1) = (0,1,0).
		float x0 = k2 * q3 - k3 * q2;
		float y0 = k3 * q1 - k1 * q3;
		float z0 = k1 * q2 - k2 * q1;

		double length = Math.sqrt((x0 * x0) + (y0 * y0) + (z0 * z0));

		if (length != 0) {
			n.x = (float) (x0 / length);
			n.y = (float) (y0 / length);
			n.z = (float) (z0 / length);
		}
	}

}
