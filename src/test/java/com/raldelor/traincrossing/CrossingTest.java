/*
 * Drives the level crossing frame by frame and checks its crossing, alarm, lamp and bar states,
 * then checks the path sections it watches. The helpers read the crossing's drawable units:
 * litLamps joins the sub-types of the active lamp units, and assertBarAngles reads units 8 and 9,
 * the bars. step calls pv.ctrl.updateByFrame once per frame with FRAME nanoseconds, so a frame
 * count here is a time: 15 frames is 249,999,990 ns. The second test calls the crossing's own
 * updateByFrame with zero or one frame of elapsed time, so each state change can be checked on its
 * own without the control moving trains.
 */
package com.raldelor.traincrossing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.raldelor.traincrossing.ItemWithRail.AlarmLampStatus;
import com.raldelor.traincrossing.ItemWithRail.AlarmStatus;
import com.raldelor.traincrossing.ItemWithRail.BarStatus;
import com.raldelor.traincrossing.ItemWithRail.CrossingStatus;

import org.junit.Test;

/**
 * The level crossing and the path sections it watches.
 */
public class CrossingTest extends GameTestBase {

	/**
	 * The sub-types of the lamp units shown, in unit order.
	 */
	private String litLamps() {
		// trim drops the trailing space, so two lit left lamps read "lampLeft lampLeft" and no lit
		// lamp reads as an empty string.
		StringBuilder lit = new StringBuilder();
		for (DrawableUnit du : crossing().drawableUnitList) {
			if (du.type.equals("AlarmLamp") && du.active) lit.append(du.subType).append(' ');
		}
		return lit.toString().trim();
	}

	/**
	 * The drawn angles of the left-front and right-back bars.
	 */
	private void assertBarAngles(float leftFront, float rightBack) {
		// The delta is zero, so the angles must match exactly; open is 80 and 260 and closed is 0
		// and 180, so each bar turns through 80 degrees.
		assertEquals(leftFront, crossing().drawableUnitList.get(8).angle.angle, 0.0f);
		assertEquals(rightBack, crossing().drawableUnitList.get(9).angle.angle, 0.0f);
	}

	private void step(int frames) {
		for (int i = 0; i < frames; i++) {
			pv.ctrl.updateByFrame(FRAME);
		}
	}

	@Test
	public void crossingRingsFlashesAndLowersItsBarsWhileATrainPasses() {
		ItemWithRail crossing = crossing();
		// the bars start open
		assertBarAngles(80.0f, 260.0f);
		// Stops on the frame where the alarm turns on, or after 100 frames; later frame counts are
		// measured from that frame.
		for (int i = 0; i < 100 && crossing.alarmStatus == AlarmStatus.ALARM_OFF; i++) {
			step(1);
		}
		assertEquals(CrossingStatus.CROSS_IN_COMING, crossing.crossingStatus);
		assertTrue(alarm().isPlaying());
		assertEquals("lampLeft lampLeft", litLamps());

		// the bars start 0.25 s after the alarm and close in 1.2 s; the lamps change every 0.5 s
		step(15);
		// 15 frames are 249,999,990 ns, just under the 0.25 s delay, so the bars are still open;
		// the sixteenth frame passes the delay.
		assertEquals(BarStatus.BAR_OPEN, crossing.barStatus);
		step(1);
		assertEquals(BarStatus.BAR_IN_CLOSING, crossing.barStatus);
		// After 30 frames (499,999,980 ns) the left lamps are still lit; the thirty-first frame
		// passes 0.5 s and the right lamps take over.
		step(14);
		assertEquals("lampLeft lampLeft", litLamps());
		step(1);
		assertEquals("lampRight lampRight", litLamps());
		// 31 more frames make 62 in all, past 1.0 s, so the lamps are back to the left pair while
		// the bars are still closing.
		step(31);
		assertEquals("lampLeft lampLeft", litLamps());
		assertEquals(BarStatus.BAR_IN_CLOSING, crossing.barStatus);
		// At 100 frames the bars have been moving for 84 frames, 1.4 s, which is more than the 1.2
		// s they take, so they report closed.
		step(38);
		assertEquals(BarStatus.BAR_CLOSE, crossing.barStatus);
		assertBarAngles(0.0f, 180.0f);

		// passed remembers that the crossing reached CROSS_IN_PASSING; the loop ends once it is
		// back to no train after that, or after 2000 frames, about 33 s.
		boolean passed = false;
		for (int i = 0; i < 2000 && !(passed && crossing.crossingStatus == CrossingStatus.CROSS_NO_TRAIN); i++) {
			step(1);
			passed |= crossing.crossingStatus == CrossingStatus.CROSS_IN_PASSING;
			if (!passed) assertEquals(AlarmStatus.ALARM_ON, crossing.alarmStatus);
		}
		assertEquals(AlarmStatus.ALARM_OFF, crossing.alarmStatus);
		assertFalse(alarm().isPlaying());
		assertEquals("lampOff lampOff", litLamps());
		assertEquals(BarStatus.BAR_IN_OPENING, crossing.barStatus);
		// 73 frames, about 1.22 s, is the first whole frame count past 1.2 s, after which the bars
		// are open again.
		step(73);
		assertEquals(BarStatus.BAR_OPEN, crossing.barStatus);
		assertBarAngles(80.0f, 260.0f);
	}

	@Test
	public void onlyTheThreeTransitionsAct() {
		ItemWithRail crossing = crossing();
		// The train is put on rail 2, pair 2 and made active; an elapsed time of zero means only
		// the status change acts, which turns the alarm on with the left lamps.
		Train train = pv.trainList.get(0);
		train.put(2, 2, false, 20f);
		train.active = true;
		crossing.updateByFrame(0);
		assertEquals(AlarmStatus.ALARM_ON, crossing.alarmStatus);
		assertEquals(AlarmLampStatus.LEFT_LAMP_ON, crossing.alarmLampStatus);

		// coming to no train does nothing
		train.active = false;
		crossing.updateByFrame(0);
		assertEquals(CrossingStatus.CROSS_NO_TRAIN, crossing.crossingStatus);
		assertEquals(AlarmStatus.ALARM_ON, crossing.alarmStatus);
		assertTrue(alarm().isPlaying());

		// coming to passing before the delay leaves the bars open
		train.active = true;
		crossing.updateByFrame(0);
		train.put(2, 2, false, 32f);
		// Only one frame has passed since the alarm began, less than the 0.25 s bar delay, so the
		// bars never start closing.
		crossing.updateByFrame(FRAME);
		assertEquals(CrossingStatus.CROSS_IN_PASSING, crossing.crossingStatus);
		assertEquals(BarStatus.BAR_OPEN, crossing.barStatus);

		// passing to no train stops everything
		train.active = false;
		crossing.updateByFrame(0);
		assertEquals(AlarmStatus.ALARM_OFF, crossing.alarmStatus);
		assertFalse(alarm().isPlaying());
		assertEquals(BarStatus.BAR_IN_OPENING, crossing.barStatus);
		// One frame of opening is enough here, since the bars never left the open angle.
		crossing.updateByFrame(FRAME);
		assertEquals(BarStatus.BAR_OPEN, crossing.barStatus);

		// no train straight to passing does nothing
		train.active = true;
		crossing.updateByFrame(0);
		// Reaching passing without passing through incoming does not start the alarm, so it stays
		// off and no lamp lights.
		assertEquals(CrossingStatus.CROSS_IN_PASSING, crossing.crossingStatus);
		assertEquals(AlarmStatus.ALARM_OFF, crossing.alarmStatus);
		assertEquals("lampOff lampOff", litLamps());
	}

	@Test
	public void sectionsHoldPositionsInsideTheirRangeOnTheirPair() {
		PartialPath section = crossing().arrivingTrainArray.get(2);
		// Section 2 covers progress 28 to 36.8 on rail 2, pair 2 when running forward; both ends
		// count as inside, while 27.9 and 36.9 do not.
		assertEquals(28.0, section.offsetPoint[0], 0.0);
		assertEquals(36.8, section.offsetPoint[1], 1e-9);
		PositionOnPath pos = new PositionOnPath(activity, pv, pv.railList);
		pos.setPathID(2, 2, true);
		double[][] progress = { { 28.0, 1 }, { 36.8, 1 }, { 27.9, 0 }, { 36.9, 0 } };
		for (double[] p : progress) {
			pos.progress = p[0];
			assertEquals(p[1] == 1, section.isInRange(pos));
		}
		pos.progress = 30;
		// The same progress on pair 1, or on rail 3, is outside the section, so the rail and pair
		// must match as well.
		pos.pathEdgePairID = 1;
		assertFalse(section.isInRange(pos));
		pos.setPathID(3, 2, false);
		assertFalse(section.isInRange(pos));
		pos.setPathID(2, 1, true);
		pos.progress = 40;
		// On rail 2, pair 1, progress 40 lies in one of the view ranges and 50 in none.
		assertTrue(pv.viewRangeList.isInRange(pos));
		pos.progress = 50;
		assertFalse(pv.viewRangeList.isInRange(pos));

		// a train is on a section when it is active and a wheel or end of a car lies inside it
		Train train = pv.trainList.get(0);
		train.put(2, 2, false, 31f);
		// At 31 a car lies inside the section, but an inactive train counts as on no section.
		assertFalse(section.isTrainOn());
		train.active = true;
		assertTrue(section.isTrainOn());
		assertFalse(crossing().arrivingTrainArray.get(0).isTrainOn());
		train.put(2, 2, false, 42f);
		// At 42 part of a car still lies inside the section; by 50 no wheel or end does.
		assertTrue(section.isTrainOn());
		train.put(2, 2, false, 50f);
		assertFalse(section.isTrainOn());
	}
}
