/*
 * Models a level crossing with a state machine. initialize loads twelve models into drawable units
 * at the four corners and, for each path edge pair of the given rail, adds two watched sections to
 * arrivingTrainArray: one spanning the crossing and one on the approach. updateByFrame uses the
 * first watched section holding a train to derive crossingStatus. Status changes start the alarm,
 * flashing lamps, sound and delayed bar closing, or stop them and reopen the bars. setAlarmLamp
 * and setBarAngle copy that state into the units while holding Lock.lock.
 */
package com.raldelor.traincrossing;

import android.support.v7.app.AppCompatActivity;

public class ItemWithRail extends Drawable {
	 /**
	  * Recomputed every frame: a train on a crossing section gives CROSS_IN_PASSING, a train only
	  * on an approach section gives CROSS_IN_COMING.
	  */
	 enum CrossingStatus {
		 CROSS_NO_TRAIN, CROSS_IN_COMING, CROSS_IN_PASSING
	 }
	 enum AlarmStatus {
		 ALARM_OFF, ALARM_ON
	 }
	 enum BarStatus {
		 BAR_OPEN, BAR_CLOSE, BAR_IN_OPENING, BAR_IN_CLOSING
	 }
	 enum AlarmLampStatus {
		 LAMP_OFF, LEFT_LAMP_ON, RIGHT_LAMP_ON
	 }
	 public CrossingStatus crossingStatus = CrossingStatus.CROSS_NO_TRAIN;
	 public AlarmStatus alarmStatus = AlarmStatus.ALARM_OFF;
	 public BarStatus barStatus = BarStatus.BAR_OPEN;
	 /**
	  * Wait between the alarm starting and the bars starting to close: 250 ms, in nanoseconds.
	  */
	 public static final long barStartDelayNanoTime = 250L * 1000 * 1000;
	 /**
	  * Counts down by frame time only while positive, so it ends at zero or below; updateByFrame
	  * starts closing the bars only once it has gone below zero.
	  */
	 public long barStartDelayNanoTimeCnt = 0L;
	 /**
	  * Time for a full swing between barOpenAngle and 0 degrees: 1.2 s.
	  */
	 public static final long barSwitchNanoTime = 1200L * 1000 * 1000;
	 public static final double barOpenAngle = 80.0;
	 public double barAngle = barOpenAngle;
	 public AlarmLampStatus alarmLampStatus = AlarmLampStatus.LAMP_OFF;
	 /**
	  * Interval between left and right lamp swaps while the alarm is on: 500 ms.
	  */
	 public static final long AlarmLampNanoTime = 500L * 1000 * 1000;
	 public long AlarmLampNanoTimeCnt = 0L;

	private SoundControl alarmSound;

	/**
	 * Filled in pairs per path edge pair: the crossing section at an even index, then its approach
	 * section at the next odd index.
	 */
	public PartialPathArray arrivingTrainArray = new PartialPathArray();

	public ItemWithRail(AppCompatActivity activity, PublicVariables pv) {
		super(activity, pv);
	}

	public void initialize(MyRenderer myRenderer, int railID, int roadID) {
		super.initialize(myRenderer);

		alarmSound = new SoundControl(activity, pv.resIdAlarm);

		String mqoFileName = "";
		// alarm load
		for (int i = 0; i < 12; i++) {
			// Cases 0 to 9 alternate between the left-front and right-back corners, so each model
			// is loaded twice. Cases 10 and 11 take the other two corners.
			switch(i) {
			case 0:
				mqoFileName = "pole.mqo";
				break;
			case 1:
				mqoFileName = "pole.mqo";
				break;
			case 2:
				mqoFileName = "lamp.mqo";
				break;
			case 3:
				mqoFileName = "lamp.mqo";
				break;
			case 4:
				mqoFileName = "lamp_l.mqo";
				break;
			case 5:
				mqoFileName = "lamp_l.mqo";
				break;
			case 6:
				mqoFileName = "lamp_r.mqo";
				break;
			case 7:
				mqoFileName = "lamp_r.mqo";
				break;
			case 8:
				mqoFileName = "bar.mqo";
				break;
			case 9:
				mqoFileName = "bar.mqo";
				break;
			case 10:
				mqoFileName = "fence.mqo";
				break;
			case 11:
				mqoFileName = "fence.mqo";
				break;
			}
			// The shared loader is opened, loaded, and then copied into the new unit. Each unit
			// needs its own open and load before set.
			pv.mqoLoader.open("cross", mqoFileName);
			pv.mqoLoader.load();
			mqoLoaded = true;
			DrawableUnit du = new DrawableUnit(pv, this);
			drawableUnitList.add(du);
			pv.mqoLoader.set(du);

			switch(i) {
			case 0:
				du.type = "pole";
				setPosition(du, "left-front");
				break;
			case 1:
				du.type = "pole";
				setPosition(du, "right-back");
				break;
			case 2:
				du.type = "AlarmLamp";
				du.subType = "lampOff";
				setPosition(du, "left-front");
				break;
			case 3:
				du.type = "AlarmLamp";
				du.subType = "lampOff";
				setPosition(du, "right-back");
				break;
			case 4:
				du.type = "AlarmLamp";
				du.subType = "lampLeft";
				setPosition(du, "left-front");
				break;
			case 5:
				du.type = "AlarmLamp";
				du.subType = "lampLeft";
				setPosition(du, "right-back");
				break;
			case 6:
				du.type = "AlarmLamp";
				du.subType = "lampRight";
				setPosition(du, "left-front");
				break;
			case 7:
				du.type = "AlarmLamp";
				du.subType = "lampRight";
				setPosition(du, "right-back");
				break;
			case 8:
				du.type = "bar";
				setPosition(du, "left-front");
				// Bars are shifted along z and raised by 1.0 from the pole position. They swing
				// about the z axis, in opposite senses on the two sides.
				du.position.z -= 0.28f;
				du.position.y += 1.0f;
				du.angle.y = 0.0f;
				du.angle.z = 90.0f;
				break;
			case 9:
				du.type = "bar";
				setPosition(du, "right-back");
				du.position.z += 0.28f;
				du.position.y += 1.0f;
				du.angle.y = 0.0f;
				du.angle.z = -90.0f;
				break;
			case 10:
				du.type = "pole";
				setPosition(du, "right-front");
				break;
			case 11:
				du.type = "pole";
				setPosition(du, "left-back");
				break;
			}
		}

		// only the turned-off alarm lamps stay active at start
		for (int i = 0; i < drawableUnitList.size(); i++) {
			DrawableUnit du = drawableUnitList.get(i);
			if (du.subType.equals("lampLeft") || du.subType.equals("lampRight"))
				du.active = false;
		}
		// The bars start open, as barAngle says.
		setBarAngle();
		mqoLoaded = true;
		// Turns the whole item 90 degrees about the y axis.
		angle.angle = 90.0f;
		angle.x = 0.0f;
		angle.y = 1.0f;
		angle.z = 0.0f;

		// set arriving train path
		RailLine rail = (RailLine) pv.railList.find(railID);
		// Without the rail no sections are added, so updateByFrame never finds a train and the
		// crossing stays idle.
		if (rail == null)
			return;
		PathLineArray pathLineList = rail.pathLineList;
		int pathEdgePairCount = rail.pathEdgePairList.size();
		for (int i = 0; i < pathEdgePairCount; i++) {
			PartialPath crossingPath = new PartialPath(activity, pv, pathLineList);
			// Pair IDs are one-based, so loop index 0 becomes pair 1, the forward direction.
			setCrossingWidthSection(crossingPath, railID, i + 1, roadID);
			arrivingTrainArray.add(crossingPath);
			// Must follow the add, because setArrivingSection reads the last entry of
			// arrivingTrainArray.
			setArrivingSection();
			PartialPath viewRangePath = new PartialPath(activity, pv, pathLineList);
			// The view range runs from offset 16 to 48 along the same pair and direction, and it
			// goes to the shared pv.viewRangeList.
			viewRangePath.offsetPoint[0] = 16.0;
			viewRangePath.offsetPoint[1] = 48.0;
			viewRangePath.drawableID = crossingPath.drawableID;
			viewRangePath.pathEdgePairID = crossingPath.pathEdgePairID;
			viewRangePath.forward = crossingPath.forward;
			pv.viewRangeList.add(viewRangePath);
		}

		return;
	}

	/**
	 * Puts a unit at x=±4, z=±4. Back corners are also turned 180 degrees about y. Any other tag
	 * leaves the unit unchanged.
	 */
	private void setPosition(DrawableUnit du, String posTag) {
		if (posTag.equals("left-front")) {
			du.position.x = -4.0f;
			du.position.y = 0.0f;
			du.position.z = 4.0f;
			du.angle.angle = 0.0f;
			du.angle.x = 0.0f;
			du.angle.y = 0.0f;
			du.angle.z = 0.0f;
		}else if(posTag.equals("right-front")) {
			du.position.x = 4.0f;
			du.position.y = 0.0f;
			du.position.z = 4.0f;
			du.angle.angle = 0.0f;
			du.angle.x = 0.0f;
			du.angle.y = 0.0f;
			du.angle.z = 0.0f;
		}else if(posTag.equals("right-back")) {
			du.position.x = 4.0f;
			du.position.y = 0.0f;
			du.position.z = -4.0f;
			du.angle.angle = 180.0f;
			du.angle.x = 0.0f;
			du.angle.y = 1.0f;
			du.angle.z = 0.0f;
		}else if(posTag.equals("left-back")) {
			du.position.x = -4.0f;
			du.position.y = 0.0f;
			du.position.z = -4.0f;
			du.angle.angle = 180.0f;
			du.angle.x = 0.0f;
			du.angle.y = 1.0f;
			du.angle.z = 0.0f;
		}
	}

	/**
	 * Advances the crossing by one frame: timers, status transition, bar swing, then lamp flicker.
	 */
	public void updateByFrame(long elapsedNanoTime) {
		// Arrival
		if (barStartDelayNanoTimeCnt > 0L)
			barStartDelayNanoTimeCnt -= elapsedNanoTime;
		if (AlarmLampNanoTimeCnt > 0L)
			AlarmLampNanoTimeCnt -= elapsedNanoTime;

		// The earliest index holding a train decides the status. For example, a train on both the
		// crossing section (0) and the approach (1) gives CROSS_IN_PASSING.
		CrossingStatus prevStatus = crossingStatus;
		crossingStatus = CrossingStatus.CROSS_NO_TRAIN;
		for (int index = 0; index < arrivingTrainArray.size(); index++) {
			PartialPath partialPath = arrivingTrainArray.get(index);
			if (!partialPath.isTrainOn())
				continue;
			if (index % 2 == 0) {
				crossingStatus = CrossingStatus.CROSS_IN_PASSING;
			} else if (crossingStatus != CrossingStatus.CROSS_IN_PASSING) {
				crossingStatus = CrossingStatus.CROSS_IN_COMING;
			}
			break;
		}

		// Only three transitions act: NO_TRAIN to IN_COMING, staying IN_COMING, and IN_PASSING to
		// NO_TRAIN. Other pairs change nothing.
		switch (prevStatus) {
		case CROSS_NO_TRAIN:
			switch (crossingStatus) {
			case CROSS_IN_COMING:
				barStartDelayNanoTimeCnt = barStartDelayNanoTime;
				alarmStatus = AlarmStatus.ALARM_ON;
				alarmLampStatus = AlarmLampStatus.LEFT_LAMP_ON;
				AlarmLampNanoTimeCnt = AlarmLampNanoTime;
				setAlarmLamp();
				alarmSound.play();
				break;
			}
			break;
		case CROSS_IN_COMING:
			switch (crossingStatus) {
			case CROSS_IN_COMING:
				// With 16 ms frames the counter goes 250, 234, …, 10, then -6 ms. Closing
				// therefore starts on the 17th frame after the alarm.
				if (barStartDelayNanoTimeCnt < 0L) {
					barStartDelayNanoTimeCnt = 0L;
					barStatus = BarStatus.BAR_IN_CLOSING;
				}
				break;
			}
			break;
		case CROSS_IN_PASSING:
			switch (crossingStatus) {
			case CROSS_NO_TRAIN:
				alarmStatus = AlarmStatus.ALARM_OFF;
				alarmLampStatus = AlarmLampStatus.LAMP_OFF;
				AlarmLampNanoTimeCnt = 0L;
				setAlarmLamp();
				alarmSound.stop();
				barStatus = BarStatus.BAR_IN_OPENING;
				break;
			}
			break;
		}

		// Bar Open/Close
		double dAngle = barOpenAngle * elapsedNanoTime / barSwitchNanoTime;
		// dAngle is proportional to frame time. A 16 ms frame gives 80 * 16e6 / 1.2e9 ≈ 1.07
		// degrees. Overshoot is clamped to the end angle, and that sets the resting status.
		if (barStatus == BarStatus.BAR_IN_CLOSING) {
			barAngle -= dAngle;
			if (barAngle < 0.0) {
				barAngle = 0.0;
				barStatus = BarStatus.BAR_CLOSE;
			}
			setBarAngle();
		}
		if (barStatus == BarStatus.BAR_IN_OPENING) {
			barAngle += dAngle;
			if (barAngle > barOpenAngle) {
				barAngle = barOpenAngle;
				barStatus = BarStatus.BAR_OPEN;
			}
			setBarAngle();
		}

		// Alarm Flicker
		if ((alarmStatus == AlarmStatus.ALARM_ON) && (AlarmLampNanoTimeCnt < 0L)) {
			// Fires only after the lamp counter has dropped below zero, then swaps lamps and
			// restarts the 500 ms wait.
			alarmLampStatus = (alarmLampStatus ==
					AlarmLampStatus.LEFT_LAMP_ON ? AlarmLampStatus.RIGHT_LAMP_ON : AlarmLampStatus.LEFT_LAMP_ON);
			AlarmLampNanoTimeCnt = AlarmLampNanoTime;
			setAlarmLamp();
		}
	}

	/**
	 * Activates only the AlarmLamp units whose subType matches alarmLampStatus. LAMP_OFF shows the
	 * lampOff models.
	 */
	public void setAlarmLamp() {
		synchronized (Lock.lock) {
			for (int i = 0; i < drawableUnitList.size(); i++) {
				DrawableUnit du = drawableUnitList.get(i);
				if (!du.type.equals("AlarmLamp"))
					continue;
				if (alarmLampStatus == AlarmLampStatus.LEFT_LAMP_ON)
					du.active = du.subType.equals("lampLeft");
				else if (alarmLampStatus == AlarmLampStatus.RIGHT_LAMP_ON)
					du.active = du.subType.equals("lampRight");
				else
					du.active = du.subType.equals("lampOff");
			}
		}
	}

	/**
	 * The first bar unit in the list gets barAngle, and the second gets barAngle plus 180 for the
	 * opposite side. The loop stops after two.
	 */
	public void setBarAngle() {
		boolean isLeft = true;
		synchronized (Lock.lock) {
			for (int i = 0; i < drawableUnitList.size(); i++) {
				DrawableUnit du = drawableUnitList.get(i);
				if (du.type == "bar") {
					if (isLeft) {
						du.angle.angle = (float) barAngle;
						isLeft = false;
					} else {
						du.angle.angle = (float) barAngle + 180.0f;
						break;
					}
				}
			}
		}
	}

	/**
	 * Marks the crossing width on the path as start and end offsets. Only pair 1 is forward.
	 */
	public void setCrossingWidthSection(PartialPath crossingPath, int railID, int pairID, int roadID) {
		crossingPath.drawableID = railID;
		crossingPath.pathEdgePairID = pairID;
		crossingPath.forward = pairID == 1;
		// set default values in case the rail is not found.
		crossingPath.offsetPoint[0] = 28.0; //8 * 3.5
		crossingPath.offsetPoint[1] = 36.0; //8 * 4.5

		RailLine rail = (RailLine) pv.railList.find(railID);
		if (rail == null)
			return;

		int length = rail.getPathLength();

		// Centres the span on the rail. For example, length 10 gives offsets from 4.5 to 5.6 cells
		// times CELL_SIZE.
		crossingPath.offsetPoint[0] = (length * 0.5 - 0.5) * PublicVariables.CELL_SIZE;
		crossingPath.offsetPoint[1] = (length * 0.5 + 0.6) * PublicVariables.CELL_SIZE;
		return;
	}

	/**
	 * Builds the approach section for the last added crossing section. It runs from offset 0 up to
	 * where the crossing begins, on the same pair and direction.
	 */
	public void setArrivingSection() {
		int crossPartIndex = arrivingTrainArray.size() - 1;
		PartialPath crossingPath = arrivingTrainArray.get(crossPartIndex);
		RailLine rail = (RailLine) pv.railList.find(crossingPath.drawableID);
		PathLineArray pathLineList = rail.pathLineList;
		// section from the path start up to the crossing
		PartialPath arrivingTrainPath = new PartialPath(activity, pv, pathLineList);
		arrivingTrainPath.drawableID = crossingPath.drawableID;
		arrivingTrainPath.pathEdgePairID = crossingPath.pathEdgePairID;
		arrivingTrainPath.forward = crossingPath.forward;
		arrivingTrainPath.offsetPoint[0] = 0.0;
		arrivingTrainPath.offsetPoint[1] = crossingPath.offsetPoint[0];
		arrivingTrainArray.add(arrivingTrainPath);
		return;
	}

	public void pause() {
		// Pause the sound only if it is playing, keeping it marked for resume.
		if (alarmSound.inPlay)
			alarmSound.pause();
		return;
	}

	/**
	 * Hands resumption to SoundControl whether or not pause stopped anything.
	 */
	public void resume() {
		alarmSound.resumePlay();
	}

	/**
	 * Passes the mute setting through to the alarm sound.
	 */
	public void changeAudioMuteMode(boolean audioMute) {
		alarmSound.changeAudioMuteMode(audioMute);
	}

}
