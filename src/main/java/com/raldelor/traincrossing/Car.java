/*
 * Represents a car on a road path: two wheel positions and two edge positions, each a
 * PositionOnPath sharing the car's PathLineArray, plus an angle; whether the car is visible is
 * judged from those four points.
 */
package com.raldelor.traincrossing;

import android.support.v7.app.AppCompatActivity;

public class Car {
	public PositionOnPath[]	wheelPos;				// 車輪を取り付ける座標
	public PositionOnPath[]	edgePos;				// 左右端の座標
	public PathLineArray	pathLineList;			// 車道の各区画情報
	
	public float			angle;					// 角度
	
	public AppCompatActivity	activity;
	public PublicVariables		pv;
	
	public Car(AppCompatActivity activity,PublicVariables pv,PathLineArray pathLineList){
		
		wheelPos = new PositionOnPath[2];
		edgePos = new PositionOnPath[2];
		this.activity = activity;
		this.pv = pv;
		this.pathLineList = pathLineList;
		
		for(int i = 0;i < 2;i++){
			this.wheelPos[i] = new PositionOnPath(activity,pv,pathLineList);
			this.edgePos[i] = new PositionOnPath(activity,pv,pathLineList);
		}
	}
	
	// 自動車が視界範囲に入っているかチェックする
	public boolean isInViewRange(){
		// Becomes true as soon as any of the four points is in pv.viewRangeList, checking wheel
		// then edge for index 0, then for index 1, and stopping at the first hit.
		boolean result = false;
		for(int i = 0;i < 2;i++){
			if(pv.viewRangeList.isInRange(wheelPos[i])){
				result = true;
				break;
			}
			if(pv.viewRangeList.isInRange(edgePos[i])){
				result = true;
				break;
			}
		}
		return result;
	}
}
