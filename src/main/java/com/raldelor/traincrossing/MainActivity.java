/*
 * Main screen: creates the shared PublicVariables and AppControl, attaches the OpenGL view from
 * the layout, loads a banner ad and keeps the screen on. The single menu item toggles audio mute
 * and its icon; pause and resume set a pause flag in PublicVariables.
 */
package com.raldelor.traincrossing;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainActivity extends ActionBarActivity {
   	AppControl ctrl;
    PublicVariables pv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // PublicVariables comes first because AppControl and MyGLView both receive it.
        pv = new PublicVariables(this);
		pv.resIdAlarm = R.raw.alarm;
   		pv.resIdMovingTrain = R.raw.train3;

        ctrl = new AppControl(this, pv);
        pv.ctrl = ctrl;

		Log.d("AtLaunch","before MyGLView()");
		// The layout must be set before findViewById, or the surface view and ad view lookups
		// return null.
		setContentView(R.layout.activity_main);
		GLSurfaceView glView = (GLSurfaceView)findViewById(R.id.SurfaceViewMain);
		pv.myGLView = new MyGLView(this, pv, glView);

		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem menuAudioMute = menu.findItem(R.id.action_settings);
		if (pv.audioMute) {
			menuAudioMute.setIcon(android.R.drawable.ic_lock_silent_mode);
		} else {
			menuAudioMute.setIcon(android.R.drawable.ic_lock_silent_mode_off);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean ret;

		int id = item.getItemId();

		if (id == R.id.action_settings) {
			pv.toggleAudioMute();
			// Rebuilds the menu so onCreateOptionsMenu picks the icon for the new mute state.
			invalidateOptionsMenu();
			ret = true;
		}
		else {
			ret = super.onOptionsItemSelected(item);
		}

		return ret;
	}

	@Override
	public void onPause(){
		super.onPause();
		pv.setInPause(true);
		Log.d("PauseResume","OnPause()");
	}

	@Override
	public void onResume(){
		super.onResume();
		pv.setInPause(false);
		Log.d("PauseResume","onResume()");
	}
}
