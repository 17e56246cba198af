/*
 * Wraps a looping MediaPlayer for one sound resource; inPlay records whether the sound should be
 * playing, so pause and resume keep that state. play restarts from the beginning, stop clears
 * inPlay and pauses, and mute sets the volume to zero without stopping playback.
 */
package com.raldelor.traincrossing;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

public class SoundControl
{
	private MediaPlayer mp;
	private boolean inMuteForDebug = false;
	private float volumeLevel = 0.5f; 
	public boolean inPlay = false;
	
	public SoundControl(Context context, int resid)
	{
		mp = MediaPlayer.create(context, resid);
		mp.setLooping(true);
		mp.setVolume(volumeLevel, volumeLevel);
		try
		{
		    mp.prepare();
		}
		catch (Exception e)
		{
		}
	}

    public void play()
    {
    	Log.d("PauseResume", "play()");
    	if (!inMuteForDebug)
		{
    		inPlay = true;
    		// Always restarts from the beginning, so resumePlay after pause starts the sound over
    		// rather than continuing it.
    		mp.seekTo(0);
			mp.start();
		}
    }
    
    public void resumePlay()
    {
    	Log.d("PauseResume", "resumePlay()");
    	if ( inPlay )
    	{
    		play();
    	}
    }
    
    public void stop()
    {
    	Log.d("PauseResume", "stop()");
    	if (inPlay)
    	{
    		Log.d("PauseResume", "stop");
    		inPlay = false;
    		if (mp.isPlaying())
			{
				mp.pause();
			}
    	}
    }

    /**
     * Pauses the player but keeps inPlay, so resumePlay plays the sound again.
     */
    public void pause()
    {
    	Log.d("PauseResume", "pause()");
    	if (mp.isPlaying())
    	{
    		mp.pause();
    	}
    }

    public void changeAudioMuteMode(boolean audioMute)
    {
		if ( audioMute )
		{
			mp.setVolume(0.0f, 0.0f);		
		}
		else
		{
			mp.setVolume(volumeLevel, volumeLevel);			
		}
    }
}
