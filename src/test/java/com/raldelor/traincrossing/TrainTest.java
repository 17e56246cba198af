package com.raldelor.traincrossing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The timetable, train movement and the train's sound.
 */
public class TrainTest extends GameTestBase {

	private List<Train> entered() {
		List<Train> trains = new ArrayList<>();
		for (int i = 0; i < pv.trainList.size(); i++) {
			if (pv.trainList.get(i).entry) trains.add(pv.trainList.get(i));
		}
		return trains;
	}

	private static void leave(Train train) {
		train.setLeavingOut();
		train.entry = false;
	}

	@Test
	public void timetableSendsOneTrainEachWayThenTwo() {
		Control ctrl = pv.ctrl;
		ctrl.updateTrainSchedule();
		List<Train> first = entered();
		assertEquals(1, first.size());
		Train train1 = first.get(0);
		assertEquals(3, train1.mobilePathList.get(0).drawableID);
		assertEquals(MobileItem.PosStatus.POS_TO_VISIBLE_PATH, train1.posStatus);
		assertNotEquals(pv.trainList.get(0), train1);
		assertNotEquals(pv.trainList.get(1), train1);

		// step 2 waits until the first train leaves
		ctrl.updateTrainSchedule();
		assertEquals(1, entered().size());
		leave(train1);
		ctrl.updateTrainSchedule();
		Train train2 = entered().get(0);
		assertEquals(4, train2.mobilePathList.get(0).drawableID);
		assertNotEquals(train1, train2);

		// step 3 waits for the second one, then sends two
		ctrl.updateTrainSchedule();
		assertEquals(1, entered().size());
		leave(train2);
		ctrl.updateTrainSchedule();
		List<Train> pair = entered();
		assertEquals(2, pair.size());
		assertFalse(pair.contains(train1) && pair.contains(train2));
		assertEquals(7, pair.get(0).mobilePathList.get(0).drawableID + pair.get(1).mobilePathList.get(0).drawableID);

		// then step 1 again, once both have left
		leave(pair.get(0));
		ctrl.updateTrainSchedule();
		assertEquals(1, entered().size());
		leave(pair.get(1));
		ctrl.updateTrainSchedule();
		assertEquals(3, entered().get(0).mobilePathList.get(0).drawableID);
	}

	@Test
	public void nextTrainIndexPicksOnlyFreeTrains() {
		Control ctrl = new Control(activity, pv);
		boolean[] picked = new boolean[10];
		for (int i = 0; i < 400; i++) {
			int index = ctrl.nextTrainIndex();
			assertTrue(index >= 2 && index < 10);
			picked[index] = true;
		}
		for (int i = 2; i < 10; i++) {
			assertTrue(picked[i]);
		}
		pv.trainList.subList(2, 10).clear();
		assertEquals(0, ctrl.nextTrainIndex());
	}

	/**
	 * Runs a train sent in on the given rail to its end, checking each frame; returns the rails
	 * its head ran on, in order.
	 */
	private List<Integer> runTrip(Train train, int railID, float direction) {
		sendIn(train, railID);
		List<Integer> rails = new ArrayList<>(List.of(railID));
		for (int frame = 0; frame < 2000 && train.entry; frame++) {
			train.updateByFrame(FRAME);
			Car head = train.carList.get(0);
			int rail = head.edgePos[0].drawableID;
			if (rails.isEmpty() || rails.get(rails.size() - 1) != rail) rails.add(rail);
			MobilePath last = train.mobilePathList.get(train.mobilePathList.size() - 1);
			Car tail = train.carList.get(train.carList.size() - 1);
			if (tail.edgePos[1].progress >= 0 && train.entry) {
				// the tail is on the oldest path kept
				assertTrue(last.isSamePair(tail.edgePos[1]));
				float headZ = worldZ(head.edgePos[0]);
				for (int i = 0; i < train.carList.size(); i++) {
					Car car = train.carList.get(i);
					float wheel0 = worldZ(car.wheelPos[0]);
					float wheel1 = worldZ(car.wheelPos[1]);
					assertEquals(1.6f + 8 * i, (wheel0 - headZ) * direction, 1e-3f);
					assertEquals(6.4f + 8 * i, (wheel1 - headZ) * direction, 1e-3f);
					DrawableUnit unit = train.drawableUnitList.get(i);
					assertEquals((wheel0 + wheel1) / 2, unit.position.z, 1e-3f);
					assertEquals(direction > 0 ? 180.0f : 0.0f, unit.angle.angle, 0.0f);
				}
				assertEquals(8.0f * train.carList.size(), (worldZ(tail.edgePos[1]) - headZ) * direction, 1e-3f);
			}
		}
		assertEquals(MobileItem.PosStatus.POS_LEAVING_OUT, train.posStatus);
		assertFalse(train.active);
		assertEquals(1, train.mobilePathList.size());
		assertTrue(train.mobilePathList.get(0).isInfinitePathToLeaveOut());
		return rails;
	}

	@Test
	public void trainRunsFromOneInfiniteRailOverTheCrossingOntoTheOther() {
		assertEquals(List.of(3, 2, 4), runTrip(pv.trainList.get(6), 3, 1));
		assertEquals(List.of(4, 2, 3), runTrip(pv.trainList.get(3), 4, -1));
	}

	@Test
	public void headCarriesOverOntoFollowingPathsUntilTheLineEnds() {
		Train train = pv.trainList.get(0);
		sendIn(train, 3);
		PositionOnPath head = train.carList.get(0).edgePos[0];
		// 10 past the end of rail 3 is 10 into rail 2
		assertEquals(MobileItem.PathStatus.PATH_NORMAL, train.moveToPosOnNewPath(head, 10));
		assertEquals(2, head.drawableID);
		assertEquals(2, head.pathEdgePairID);
		assertFalse(head.forward);
		assertEquals(10.0, head.progress, 0.0);
		assertEquals(2, train.mobilePathList.size());

		// a wheel 12 behind the head is 2 before the end of rail 3; 90 is past every kept path
		PositionOnPath wheel = new PositionOnPath(activity, pv, pv.railList);
		train.moveToPos(wheel, 12);
		assertEquals(3, wheel.drawableID);
		assertEquals(6.0, wheel.progress, 0.0);
		train.moveToPos(wheel, 90);
		assertEquals(6.0, wheel.progress, 0.0);

		// into an infinite path all that is left is absorbed
		train.moveToPosOnNewPath(head, 100);
		assertEquals(4, head.drawableID);
		assertEquals(100.0, head.progress, 0.0);
		assertTrue(head.forward);

		// 70 past rail 3 runs the whole 64 of rail 2 and 6 into rail 4
		sendIn(train, 3);
		train.moveToPosOnNewPath(head, 70);
		assertEquals(4, head.drawableID);
		assertEquals(6.0, head.progress, 0.0);
		assertEquals(3, train.mobilePathList.size());

		// the tail's path and those before it are kept, those behind it dropped
		train.carList.get(1).edgePos[1].copy(train.mobilePathList.get(1));
		train.removeLeftMobilePath();
		assertEquals(2, train.mobilePathList.size());
		assertEquals(2, train.mobilePathList.get(1).drawableID);

		// at the outer end of rail 3 nothing follows
		head.setPathID(3, 1, true);
		assertEquals(MobileItem.PathStatus.PATH_END, train.moveToPosOnNewPath(head, 5));
		assertEquals(8.0, head.progress, 0.0);
	}

	@Test
	public void trainSoundPlaysWhileACarIsInTheViewRange() {
		Train train = pv.trainList.get(4);
		sendIn(train, 3);
		boolean heard = false;
		while (train.entry) {
			train.updateByFrame(FRAME);
			assertEquals(train.isInViewRange(), players.get(4).isPlaying());
			heard |= players.get(4).isPlaying();
		}
		assertTrue(heard);
		assertFalse(players.get(4).isPlaying());
	}
}
