/*
 * Draws the scene for GLSurfaceView on the GL thread and loads textures and models.
 * onSurfaceCreated sets depth, blending and client state, keeps the GL10 handle for loadTexture
 * and initializes the five drawable lists. onSurfaceChanged fixes the camera in the projection
 * matrix, and each onDrawFrame draws the five lists, loading a drawable's MQO models the first
 * time it is active. Two flags link it to MyGLView's thread: inLoadingMQO holds simulation updates
 * during loading, and pv.firstOnDrawFrameIsCalled releases the wait before the first update.
 */
package com.raldelor.traincrossing;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.support.v7.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MyRenderer implements GLSurfaceView.Renderer {
    
    public boolean updateFlag;
    public boolean doFlag;
    /**
     * Written from MyGLView's thread, hence volatile.
     */
    volatile float angle;
    /**
     * MyGLView reads this under Lock.lock to hold updates while models load.
     */
    public boolean inLoadingMQO = false;
    public int frameUpdateCnt = 0;

    private PublicVariables pv;
    public AppCompatActivity activity;
    private int screenW, screenH;
    /**
     * GL10 handle from onSurfaceCreated, used by loadTexture, which takes no GL argument. Textures
     * can therefore load only after the surface is created, and on the GL thread.
     */
    GL10 glTmp;
    private boolean firstFrame = true;
    private long lastTime = -1;
    /**
     * Set by MyGLView's run to its frame interval.
     */
    public long frequency = -1;

    TextureIDArray textureIdList = new TextureIDArray();

    public MyRenderer(AppCompatActivity activity, PublicVariables pv) {
        this.activity = activity;
        this.pv = pv;
    }

    @Override
    public void onDrawFrame(GL10 gl) {

        // 画面のクリア
        gl.glClearColor(0.5f, 0.5f, 0.5f, 1.0f);
        // Depth is cleared as well, so the depth test set in onSurfaceCreated starts fresh each
        // frame.
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        // Only the modelview matrix is reset here; the camera lives in the projection matrix, so
        // it survives the reset.
        gl.glLoadIdentity();

        // Lists are drawn in a fixed order: geography, rails, trains, roads, then items with
        // rails. With alpha blending on, this order affects how translucent parts combine.
        for(int h = 0; h < 5; h++) {
            DrawableArray drawableList;
            switch (h) {
                case 0:
                    drawableList = pv.geographyList;
                    break;
                case 1:
                    drawableList = pv.railList;
                    break;
                case 2:
                    drawableList = pv.trainList;
                    break;
                case 3:
                    drawableList = pv.roadList;
                    break;
                default:
                    drawableList = pv.itemWithRailList;
                    break;
            }
            for(int i = 0; i < drawableList.size(); i++) {
                boolean active;
                Drawable d;
                // Only the fetch and the active flag are read under the lock; drawing runs outside
                // it.
                synchronized (Lock.lock) {
                    d = drawableList.get(i);
                    active = d.active;
                }
                if(active) {
                    // Models load lazily on the GL thread during the first frame a drawable is
                    // active; each unit opens, loads and receives its own MQO file.
                    if(!d.mqoLoaded) {
                        synchronized(Lock.lock) {
                            // MyGLView skips simulation updates while this is set, so time spent
                            // loading is not turned into movement.
                            inLoadingMQO = true;
                        }
                        for(int j = 0; j < d.drawableUnitList.size(); j++) {
                            DrawableUnit du = d.drawableUnitList.get(j);
                            pv.mqoLoader.open(du.mqoFolder, du.mqoFileName);
                            pv.mqoLoader.load();
                            pv.mqoLoader.set(du);
                        }
                        d.mqoLoaded = true;
                        synchronized (Lock.lock) {
                            inLoadingMQO = false;
                        }
                    }
                    for(int j = 0; j < d.drawableUnitList.size(); j++) {
                        DrawableUnit du = d.drawableUnitList.get(j);
                        du.draw(gl);
                    }
                }
            }
        }
        // Signals MyGLView's waiting thread once, after the first complete frame.
        if(firstFrame) {
            firstFrame = false;
            synchronized (Lock.lock) {
                pv.firstOnDrawFrameIsCalled = true;
            }
        }
    }
    
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        if(height > width) {
            // Vertical field of view of 20 degrees, aspect ratio width/height, depth range 1 to
            // 100.
            GLU.gluPerspective(gl, 20f, (width+0f) / height, 1f, 100f);
        } else {
            GLU.gluPerspective(gl, 20f, (width+0f) / height, 1f, 100f);
        }
        
        // 斜め上から見下ろす
        GLU.gluLookAt(gl, -35f, 28.8f, 35f, 0f, 0f, 0f, 0f, 1f, 0f);
        
        // 照明の設定
        gl.glEnable(GL10.GL_LIGHTING);
        gl.glEnable(GL10.GL_LIGHT0);
        // A last component of 1 makes light 0 a point light at that position.
        gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, new float[]{-100, 90.9f, 60.6f, 1}, 0);
        gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT,  new float[]{0.2f, 0.2f, 0.2f, 1}, 0);
        gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE,  new float[]{1, 1, 1, 1}, 0);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        glTmp = gl;
        // 深度テストの設定
        gl.glEnable(GL10.GL_DEPTH_TEST);
        // LEQUAL lets a fragment at equal depth draw over an earlier one.
        gl.glDepthFunc(GL10.GL_LEQUAL);
        
        // アニメーション用変数の初期化
        angle = 30.0f;
        updateFlag = false;
        
        // 頂点配列の有効化
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        // Vertex and texture coordinate arrays stay enabled for every later draw.
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        // アルファブレンディングの設定
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);


        initialize();
    }

    /**
     * Loads a drawable resource by name into a new texture on unit 0 with nearest filtering, and
     * registers it under that name.
     */
    private void loadTexture2(GL10 gl, String name) {
        int resID = activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
        Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), resID);

        int[] textureIds = new int[1];
        gl.glGenTextures(1, textureIds, 0);
        gl.glActiveTexture(GL10.GL_TEXTURE0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
        // The pixels are in GL after texImage2D, so the bitmap's memory can be released.
        bmp.recycle();

        TextureID tID = new TextureID();
        tID.name = name;
        tID.id = textureIds[0];
        textureIdList.add(tID);
    }

    /**
     * Textures are registered under subFolder + "_" + name, cut at the first dot. Example: "car"
     * and "body.png" give "car_body". A drawable resource of that name is used first, otherwise
     * the asset at subFolder/name. A missing asset throws IOException and registers nothing.
     */
    public void loadTexture(String subFolder, String name) throws IOException {
        if(name == null) return;
        GL10 gl = glTmp;

        String managedName;

        if(subFolder == null) {
            managedName = name;
        }
        else {
            managedName = subFolder + "_" + name;
        }
        int index = managedName.indexOf(".");
        // index > 0 leaves a name that starts with a dot uncut.
        if(index > 0) managedName = managedName.substring(0, index);

        Bitmap bmp = null;
        Boolean alreadyExists = false;

        int resID = activity.getResources().getIdentifier(managedName, "drawable", activity.getPackageName());
        // getIdentifier returns 0 when no resource has that name.
        if(resID > 0) {
            bmp = BitmapFactory.decodeResource(activity.getResources(), resID);
        }
        else {
            String s = subFolder + "/" + name;
            // The duplicate check covers only the asset route; a name found as a drawable resource
            // gets a new texture and another list entry on every call.
            if(textureIdList.getIDByName(managedName) >= 0) { //上書きを防ぐため
                alreadyExists = true;
            }
            else {
                AssetManager am = activity.getResources().getAssets();
                InputStream is = am.open(s);
                bmp = BitmapFactory.decodeStream(is);
                is.close();
            }
        }
        //上書きしないためif文
        if (!alreadyExists) {
            int[] textureIds = new int[1];
            gl.glGenTextures(1, textureIds, 0);
            gl.glActiveTexture(GL10.GL_TEXTURE0);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);

            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);

            bmp.recycle();

            TextureID tID = new TextureID();
            tID.name = managedName;
            tID.id = textureIds[0];
            textureIdList.add(tID);
        }
    }

    /**
     * Builds a fixed table of texture coordinates as a buffer ready for GL.
     */
    private FloatBuffer makeUVBuffer() {
        float uv[] = new float[] {
                0.0f, 1.0f,
                1.0f, 1.0f,
                0.0f, 0.0f,

                1.0f, 0.0f,
                1.0f, 1.0f,
                0.0f, 1.0f,

                1.0f, 0.0f,
                0.0f, 0.0f,
                1.0f, 1.0f,

                0.0f, 1.0f,
                1.0f, 0.0f,
                0.0f, 0.0f,

                0.0f, 1.0f,
                1.0f, 1.0f,
                0.0f, 0.0f,

                1.0f, 0.0f,
                0.0f, 0.0f,
                0.0f, 1.0f,

                1.0f, 0.0f,
                1.0f, 1.0f,
                0.0f, 1.0f,

                0.0f, 0.0f,
                1.0f, 1.0f,
                1.0f, 0.0f
        };
        return makeFloatBuffer(uv);
    }

    /**
     * x2 and y2 are width and height in pixels, added to x1 and y1. Example: screenW 1000, x1 250
     * and x2 500 give _x1 = -0.5 and _x2 = 0.5.
     */
    private FloatBuffer makeVertexBuffer(int x1, int y1, int x2, int y2) {
        // ピクセル座標からOpenGLの座標に変換
        // pos / size * 2 - 1で変換できる(値の範囲を[0, 2]から[-1, 1]へ直す)
        float _x1 = ((float)x1 / screenW) * 2 - 1.0f;
        float _y1 = ((float)y1 / screenH) * 2 - 1.0f;
        float _x2 = ((float)(x1 + x2) / screenW) * 2 - 1.0f;
        float _y2 = ((float)(y1 + y2) / screenH) * 2 - 1.0f;

        // Y座標を反転(画面座標は下が+)
        _y1 = -_y1;
        _y2 = -_y2;

        // 左上、左下、右上、右下
        float vertexs[] = new float[] {
                _x1, _y1, 0,	_x1, _y2, 0,
                _x2, _y1, 0,	_x2, _y2, 0
        };
        return makeFloatBuffer(vertexs);
    }

    // float配列をFloatBufferに変換
    private FloatBuffer makeFloatBuffer(float[] array) {
        // GL reads client arrays from direct buffers in native byte order, 4 bytes per float;
        // resetting the position to 0 makes reading start at the first value.
        FloatBuffer fb = ByteBuffer.allocateDirect(4 * array.length)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        fb.put(array).position(0);
        return fb;
    }

    /**
     * Initializes all five drawable lists, timed by pv.logTimeStart and logTimeEnd;
     * onSurfaceCreated calls it once the GL context exists.
     */
    public void initialize()
    {
        pv.logTimeStart();
        pv.geographyList.initialize();
        pv.railList.initialize();
        pv.roadList.initialize();
        pv.trainList.initialize();
        pv.itemWithRailList.initialize();
        pv.logTimeEnd("OnDrawFrame");

    }}
