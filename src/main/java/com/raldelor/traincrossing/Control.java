/*
 * Runs the per-frame updates and the train rotation. Each frame advances every train, then
 * updateTrainSchedule, a three-step state machine, watches the two trains whose list positions sit
 * in index. When the awaited trains reach POS_LEAVING_OUT, it retires them to POS_NOWHERE, picks
 * replacements with nextTrainIndex, places them with put and sets their entry flag. pause, resume
 * and the mute switch are passed to every rail item and every train. It also owns serveItemID,
 * from which each Drawable takes its ID.
 */
package com.raldelor.traincrossing;

import android.support.v7.app.AppCompatActivity;

public class Control {
	private AppCompatActivity activity;
	public ServeID serveItemID;
	/**
	 * Step of the rotation: 1 waits for both trains, 2 for the slot 0 train, 3 for the slot 1
	 * train; the steps cycle 1, 2, 3, 1.
	 */
	private int nextScheduleNum;
	/**
	 * List positions of the two current trains in pv.trainList; because they start at {0,1}, a
	 * non-empty list needs at least two trains.
	 */
	private int[]  index;
	PublicVariables pv;
	// コンストラクタ
	public Control(AppCompatActivity activity,PublicVariables pv){

		this.activity = activity;
		this.pv = pv;
		serveItemID = new ServeID();
		nextScheduleNum = 1;
		index = new int[2];
		index[0] = 0;
		index[1] = 1;
	}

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

	public void updateTrainSchedule(){
		if(pv.trainList.size() == 0){
			return;
		}
		Train train1 = pv.trainList.get(index[0]);
		Train train2 = pv.trainList.get(index[1]);
		switch(nextScheduleNum){
		case 1:
			// Both trains have left: both are retired and one new train enters slot 0 through
			// put(3,...).
			if(train1.posStatus == MobileItem.PosStatus.POS_LEAVING_OUT&&train2.posStatus == MobileItem.PosStatus.POS_LEAVING_OUT ){
				train1.posStatus = MobileItem.PosStatus.POS_NOWHERE;
				train2.posStatus = MobileItem.PosStatus.POS_NOWHERE;
				index[0] = nextTrainIndex();
				train1 = pv.trainList.get(index[0]);
				train1.posStatus = MobileItem.PosStatus.POS_TO_VISIBLE_PATH;
				train1.entry = true;
				train1.put(3,2,false,(float)train1.length());
				nextScheduleNum = 2;
			}
			break;
		case 2:
			// The slot 0 train has left: both are retired and a new train fills slot 1 through
			// put(4,...), while index[0] stays unchanged until step 3.
			if(train1.posStatus == MobileItem.PosStatus.POS_LEAVING_OUT){
				train1.posStatus = MobileItem.PosStatus.POS_NOWHERE;
				train2.posStatus = MobileItem.PosStatus.POS_NOWHERE;
				index[1] = nextTrainIndex();
				train2 = pv.trainList.get(index[1]);
				train2.posStatus = MobileItem.PosStatus.POS_TO_VISIBLE_PATH;
				train2.entry = true;
				train2.put(4,2,false,(float)train2.length());
				nextScheduleNum = 3;
			}
			break;
		case 3:
			if(train2.posStatus == MobileItem.PosStatus.POS_LEAVING_OUT){
				train1.posStatus = MobileItem.PosStatus.POS_NOWHERE;
				train2.posStatus = MobileItem.PosStatus.POS_NOWHERE;
				// nextTrainIndex skips both current positions, so the new pick for slot 1 also
				// avoids the train just chosen for slot 0.
				index[0] = nextTrainIndex();
				train1 = pv.trainList.get(index[0]);
				index[1] = nextTrainIndex();
				train2 = pv.trainList.get(index[1]);
				train1.posStatus = MobileItem.PosStatus.POS_TO_VISIBLE_PATH;
				train2.posStatus = MobileItem.PosStatus.POS_TO_VISIBLE_PATH;
				train1.entry = true;
				train2.entry = true;
				train1.put(3,2,false,(float)train1.length());
				train2.put(4,2,false,(float)train2.length());
				nextScheduleNum = 1;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Picks a random list position that is not in index. Example: 5 trains, index {0,1}, so
	 * subSize is 3; with rand 1, positions 0 and 1 are skipped, position 2 lowers rand to 0, and 3
	 * is returned. It returns 0 if the scan finds no position.
	 */
	public int nextTrainIndex(){
		int result = 0;
		int size = pv.trainList.size();
		int subSize = size - index.length;
		int rand = (int)(Math.random()*subSize);
		for(int i = 0;i < size;i++){
			boolean duplicated = false;
			for(int j = 0;j < 2;j++){
				if(index[j] == i){
					duplicated = true;
					break;
				}
			}
			if(!duplicated){
				if(rand == 0){
					result = i;
					break;
				}
				rand = rand - 1;
			}
		}
		return result;
	}

	public void pause(){
		for(int i = 0;i < pv.itemWithRailList.size();i++){
			ItemWithRail itemWithRail = pv.itemWithRailList.get(i);
			itemWithRail.pause();
		}
		for(int i = 0;i < pv.trainList.size();i++){
			Train train = pv.trainList.get(i);
			train.pause();
		}
	}
	public void resume(){
		for(int i = 0;i < pv.itemWithRailList.size();i++){
			ItemWithRail itemWithRail = pv.itemWithRailList.get(i);
			itemWithRail.resume();
		}
		for(int i = 0;i < pv.trainList.size();i++){
			Train train = pv.trainList.get(i);
			train.resume();
		}
		
	}
	public void changeAudioMuteMode(boolean active){
		for(int i = 0;i < pv.itemWithRailList.size();i++){
			ItemWithRail itemWithRail = pv.itemWithRailList.get(i);
			itemWithRail.changeAudioMuteMode(active);
		}
		for(int i = 0;i < pv.trainList.size();i++){
			Train train = pv.trainList.get(i);
			train.changeAudioMuteMode(active);
		}

	}
}
