/*
 * Drives one frame of the simulation: it advances every train, lets the inherited scheduler rotate
 * trains in and out, then advances every rail item, in the same order as the base Control.
 */
package com.raldelor.traincrossing;

import android.support.v7.app.AppCompatActivity;

public class AppControl extends Control {
	private AppCompatActivity activity;
	PublicVariables pv;
	// コンストラクタ
	public AppControl(AppCompatActivity activity,PublicVariables pv){
		
		super(activity,pv);
		this.activity = activity;
		this.pv = pv;
	}

	@Override
	public void updateByFrame(long elapsedNanoTime){
		for(int i = 0;i < pv.trainList.size();i++){
			Train train = pv.trainList.get(i);
			train.updateByFrame(elapsedNanoTime);
		}
		updateTrainSchedule();
		for(int i = 0;i < pv.itemWithRailList.size();i++){
			ItemWithRail itemWithRail = pv.itemWithRailList.get(i);
			itemWithRail.updateByFrame(elapsedNanoTime);
		}
	}
}
