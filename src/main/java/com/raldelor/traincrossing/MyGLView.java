/*
 * Connects a GLSurfaceView to MyRenderer and runs the simulation clock on a thread of its own. The
 * constructor forwards surface callbacks to the view and starts that thread. The thread waits
 * until the renderer has drawn once, then loops at about 60 steps per second. Each step passes
 * pause, resume and mute changes to pv.ctrl and feeds the measured frame time to
 * pv.ctrl.updateByFrame, reading the shared flags under Lock.lock.
 */
package com.raldelor.traincrossing;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;

import java.util.concurrent.TimeUnit;

public class MyGLView implements SurfaceHolder.Callback, Runnable {

    float mMeasuredFps;
    public MyRenderer myRenderer;
    private AppCompatActivity activity;
    private PublicVariables pv;
    private GLSurfaceView sv;

    private boolean inPause = false;
    private boolean prevInPause = false;
    /**
     * Set while a frame's elapsed time must not reach the simulation: at start, during a pause and
     * on the first iteration after resuming.
     */
    private boolean firstFrame = true;
    private boolean audioMute = false;
    private boolean prevAudioMute = false;
    private boolean inLoadingMQO = false;

    Thread mRunning;
    /**
     * Condition for both loops in run; volatile so that a change made by another thread is seen.
     */
    volatile boolean running;
    /**
     * Frame interval in nanoseconds, which run sets to floor(1e9 / 60) = 16666666.
     */
    private long frequency = -1;

    public MyGLView(Context context, PublicVariables pv, GLSurfaceView sv) {
        super();
        activity = (AppCompatActivity) context;
        this.pv = pv;
        this.sv = sv;
        this.sv.getHolder().addCallback(this);
        myRenderer = new MyRenderer(activity, pv);
        this.sv.setRenderer(myRenderer);
        synchronized(Lock.lock) {
            audioMute = pv.audioMute;
        }
        running = true;
        mRunning = new Thread(this);
        mRunning.start();
    }
    public void initialize()
    {
        
    }
    
    public void surfaceCreated(SurfaceHolder holder) {
        sv.surfaceCreated(holder);
    }
    
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        sv.surfaceChanged(holder, format, width, height);
    }
    
    public void surfaceDestroyed(SurfaceHolder holder) {
        sv.surfaceDestroyed(holder);
    }
    
    @Override
    public void run() {
        long currTime;
        long elapsedTime;
        long intervalTimeNanoseconds = 0;
        long intervalTime = 0;
        long lastTime = System.nanoTime();

        //再描画までのインターバル(ナノ秒)を設定
        frequency = (long) Math.floor(TimeUnit.SECONDS.toNanos(1) / 60.0);
        synchronized (Lock.lock) {
            myRenderer.frequency = frequency;
        }
        myRenderer.angle = 0.0f;

        // onDrawFrameが呼ばれるまで待機
        while(running) {
            boolean boolValue;
            synchronized (Lock.lock) {
                boolValue = pv.firstOnDrawFrameIsCalled;
            }
            if(boolValue) break;
            intervalTime = TimeUnit.SECONDS.toNanos(1);
            try
            {
                TimeUnit.NANOSECONDS.sleep(intervalTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        lastTime = System.nanoTime();
        while(running) {
            currTime = System.nanoTime();
            elapsedTime = currTime - lastTime;
            lastTime = currTime;


            // Previous values let the loop act only on transitions, calling pause, resume or the
            // mute change once per change.
            prevInPause = inPause;
            prevAudioMute = audioMute;

            synchronized (Lock.lock) {
                inPause = pv.inPause;
                audioMute = pv.audioMute;
                inLoadingMQO = myRenderer.inLoadingMQO;
            }

            if(inPause != prevInPause) {
                if (inPause) {
                    pv.ctrl.pause();
                } else {
                    pv.ctrl.resume();
                }
            }

            if(audioMute != prevAudioMute) {
                pv.ctrl.changeAudioMuteMode(audioMute);
            }

            // No update runs for an iteration that lasted no longer than one interval, for the
            // first iteration after start or resume, or while models load. Because lastTime was
            // already reset, that time is dropped; for example, a 0.5 s pause sleep is never
            // passed on.
            if ((elapsedTime > frequency) && !firstFrame && !inLoadingMQO) {
                // A pause sets firstFrame, so after resuming, the iteration that spans the pause
                // sleep is skipped.
                firstFrame = inPause;
                if (!inPause) {
                    pv.ctrl.updateByFrame(elapsedTime);
                }
            }

            elapsedTime = System.nanoTime() - lastTime;
            // Sleeps only for whatever part of the interval the update's work left.
            intervalTimeNanoseconds = frequency - elapsedTime;

            if (inPause) {
                // While paused, the loop polls every half second.
                intervalTimeNanoseconds = (long) Math.floor(TimeUnit.SECONDS.toNanos(1) / 2.0);
            }
            else if(firstFrame || inLoadingMQO) {
                firstFrame = false;
                intervalTimeNanoseconds = frequency;
            }

            if (intervalTimeNanoseconds > 0) try {
                TimeUnit.NANOSECONDS.sleep(intervalTimeNanoseconds);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
