/*
 * Holds the shared game state that one activity builds: the item arrays, the controller and the
 * model loader, each given this object so they can reach one another. It also holds pause and mute
 * flags, which are flipped under Lock.lock, and frame-timing buffers. The timing methods fill
 * frameSpan and drawTime until NFrameSpan samples are gathered, then print them to the log once.
 */
package com.raldelor.traincrossing;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;

public class PublicVariables
{
	public static final double CELL_SIZE = 8.0;
	public MyGLView myGLView;
	public MQOLoader mqoLoader;
	public ItemWithRailArray itemWithRailList;
	public Control ctrl;
	public GeographyArray geographyList;
	public RailArray railList;
	public TrainArray trainList;
	public RoadArray roadList;
	public PartialPathArray viewRangeList;
	public boolean inPause = false;
	public boolean audioMute = false;
	public boolean firstOnDrawFrameIsCalled = false;
	public boolean interrupt = false;
	/**
	 * Sample count; frameSpan and drawTime are sized from it in the constructor, so changing it
	 * afterwards does not resize them.
	 */
	public int NFrameSpan = 500;
	public long[] frameSpan;
	public long[] drawTime;
	public int logCnt = 0;
	public long lastTime = -1;
	public int i = 0;
	public boolean inMeasuring = false;
	public String startLabel = null;
	public String endLabel = null;
	public int resIdAlarm;
	public int resIdMovingTrain;

	public PublicVariables(AppCompatActivity activity)
	{
		ctrl = new Control(activity, this);
		geographyList = new GeographyArray(activity, this, true);
		railList = new RailArray(activity, this, true);
		trainList = new TrainArray(activity, this, true);
		roadList = new RoadArray(activity, this, true);
		itemWithRailList = new ItemWithRailArray(activity, this, true);
		mqoLoader = new MQOLoader(activity, this);

		viewRangeList = new PartialPathArray();
		
		frameSpan = new long[NFrameSpan];
		drawTime = new long[NFrameSpan];
	}

	public void toggleAudioMute()
	{
		synchronized (Lock.lock)
		{
			audioMute = !audioMute;
		}
	}

	public void setInPause(boolean state)
	{
		synchronized (Lock.lock)
		{
			inPause = state;
		}
	}


	public void logStart()
	{
		long currTime = System.nanoTime();
		long elapsedTime = currTime - lastTime;
		// The first call only records lastTime, because lastTime starts at -1 and there is no
		// earlier frame to measure against.
		if (lastTime > 0 && logCnt < NFrameSpan)
		{
			frameSpan[logCnt] = elapsedTime;
			logCnt++;
		}
		lastTime = currTime;
		inMeasuring = true;
	}

	public void logEndCheck()
	{
		if (inMeasuring)
		{
			inMeasuring = false;
			if (logCnt < NFrameSpan)
			{
				drawTime[logCnt] = System.nanoTime() - lastTime;
			}
			// Once the buffer is full, the log is printed and logCnt steps past NFrameSpan, so
			// neither branch runs again.
			if (logCnt == NFrameSpan)
			{
				for (int i = 0; i < NFrameSpan; i++)
				{
					Log.d("OnDrawFrame", i + ":" + frameSpan[i] + "," + drawTime[i]);
				}
				logCnt++;
			}
		}
	}

	public void logStart(String start)
	{
		startLabel = start;
		lastTime = System.nanoTime();
		inMeasuring = true;
	}

	public void logEndCheck(String end)
	{
		if (inMeasuring)
		{
			inMeasuring = false;
			if (logCnt < NFrameSpan)
			{
				drawTime[logCnt] = System.nanoTime() - lastTime;
				// This version counts the sample itself, because logStart(String) does not advance
				// logCnt.
				logCnt++;
			}
			if (logCnt == NFrameSpan)
			{
				for (int i = 0; i < NFrameSpan; i++)
				{
					Log.d("OnDrawFrame", i + "," + startLabel + "-" + end + "," + Math.round(drawTime[i] / 1000000.0f));
				}
				logCnt++;
			}
		}
	}

	public void logTimeStart()
	{
		drawTime[0] = System.nanoTime();
	}

	public void logTimeEnd(String message)
	{
		// drawTime[0] holds the start stamp and is then reused for the elapsed nanoseconds, which
		// are rounded to milliseconds for the log.
		drawTime[0] = System.nanoTime() - drawTime[0];
		Log.d(message, "" + Math.round(drawTime[0] / 1000000.0f));
	}
}
