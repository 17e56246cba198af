/*
 * Runs a train on the rail list as a chain of cars, each with its own model unit and Car tracker,
 * and plays a looping moving sound while any car is in view. The initialize variants build the
 * cars from model file names. put places every car on a given rail edge pair and starts a fresh
 * mobile path. updateByFrame starts the sound when the train enters the view range and stops it
 * when the train leaves. pause and resume pass through to the sound.
 */
package com.raldelor.traincrossing;

import android.support.v7.app.AppCompatActivity;

public class Train extends MobileItem
{
	private SoundControl movingSound;
	public static final double WHEEL_POS_RATIO = 0.2f;
	private boolean inViewRange;
	
	public Train(AppCompatActivity activity, PublicVariables pv)
	{
		super(activity, pv, PublicVariables.CELL_SIZE, WHEEL_POS_RATIO, pv.railList);
		curSpeedKmh = 30;
		inViewRange = false;
	}

	public void initialize(MyRenderer myRenderer, String folder, String fileBody, int nCars)
	{
		super.initialize(myRenderer);
		movingSound = new SoundControl(activity, pv.resIdMovingTrain);

		// The model suffix depends on position: the first car is topCar, the last is tailCar and
		// the rest are midCar; a one-car train uses singleCar, which addCar maps to the bare file
		// body.
		for (int i = 0; i < nCars; i++)
		{
			String bodyWithInfo = "midCar";
			if (i == 0)
			{
				bodyWithInfo = "topCar";
			}
			if (i == nCars - 1)
			{
				bodyWithInfo = "tailCar";
			}
			if (nCars == 1)
			{
				bodyWithInfo = "singleCar";
			}
			addCar(folder, fileBody, bodyWithInfo, i + 1);
		}
	}

	public void initialize(MyRenderer myRenderer, String middleFolder, String middleFileBody, int nCars,
					String headFolder, String headFileBody )
	{
		super.initialize(myRenderer);
		movingSound = new SoundControl(activity, pv.resIdMovingTrain);

		// The head car comes from its own folder and file body; with 3 cars, car 0 uses the head
		// files with no suffix, car 1 uses midCar and car 2 uses tailCar.
		for (int i = 0; i < nCars; i++)
		{
			String bodyWithInfo = "midCar";
			if (i == 0)
			{
				bodyWithInfo = "singleCar";  //head car uses its file body without a suffix
			}
			if (i == nCars - 1)
			{
				bodyWithInfo = "tailCar";
			}
			if (nCars == 1)
			{
				bodyWithInfo = "singleCar";
			}
			String folder = ( i==0 )?headFolder:middleFolder;
			String fileBody = ( i==0 )?headFileBody:middleFileBody;
			addCar(folder, fileBody, bodyWithInfo, i + 1);
		}
	}

	public void updateByFrame(long elapsedNanoTime)
	{
		super.updateByFrame(elapsedNanoTime);
		if ( isInViewRange() )
		{
			// Only a change in view state starts or stops the sound, so it is not restarted on
			// every frame.
			if ( !inViewRange )
			{
				inViewRange = true;
				movingSound.play();
			}
		}
		else
		{
			if ( inViewRange )
			{
				inViewRange = false;
				movingSound.stop();
			}
		}
	}

	public double length()
	{
		return carLength;
	}

	public boolean isInViewRange()
	{
		boolean result = false;
		for (int idx = 0; idx < carList.size(); idx++)
		{	
			result = carList.get(idx).isInViewRange();
			if ( result )
			{
				break;
			}
		}
		return result;
	}

	public void addCar(String folder, String fileBody, String bodyWithInfo, int NthCar)
	{
		String mqoFile;
		if (bodyWithInfo.equals("singleCar"))
		{
			mqoFile = fileBody + ".mqo";
		} else
		{
			mqoFile = fileBody + "_" + bodyWithInfo + ".mqo";
		}
		DrawableUnit mqo = new DrawableUnit(pv, this);
		mqo.mqoFolder = "train/" + folder;
		mqo.mqoFileName = mqoFile;
		drawableUnitList.add(mqo);
		mqo.position.x = 0;
		mqo.position.y = 0.2f;
		mqo.position.z = 0;
		mqo.angle.angle = 0;
		mqo.angle.x = 0;
		mqo.angle.y = 0;
		mqo.angle.z = 0;
		Car car = new Car(activity, pv, pv.railList);
		carList.add(car);
	}

	public void put(int railID, int pairID, boolean isForward, float progress)
	{
		// Every car is placed on the same rail, pair and progress, and the rail is looked up again
		// on each pass.
		for (int i=0; i<carList.size(); i++)
		{
			RailLine rail = (RailLine) pv.railList.find(railID);
			if (rail != null)
			{
				PathEdgePair pathEdgePair = rail.pathEdgePairList.find(pairID);
				if (pathEdgePair != null)
				{
					if (pathEdgePair.isInfinite())
					{
						posStatus = PosStatus.POS_TO_VISIBLE_PATH;
					}
					PathEdgePoint pathEdgePoint = pathEdgePair.getPathEdgePoint(rail, 0, isForward);
					if (pathEdgePoint != null)
					{
						Car car = carList.get(i);
						car.edgePos[0].setPathID(railID, pairID, isForward);
						car.edgePos[0].cellPosition = pathEdgePoint.cellPosition;
						car.edgePos[0].progress = progress;
						car.edgePos[0].updatePosition();
	
						car.wheelPos[0].setPathID(railID, pairID, isForward);
						car.wheelPos[0].cellPosition = pathEdgePoint.cellPosition;
	
						// The wheels trail the car's edge, the first by 2 units and the second by
						// 6; progress 10 puts them at 8 and 4.
						car.wheelPos[0].progress = progress - 2;
						car.wheelPos[0].updatePosition();
	
						car.wheelPos[1].setPathID(railID, pairID, isForward);
						car.wheelPos[1].cellPosition = pathEdgePoint.cellPosition;
						car.wheelPos[1].progress = progress - 6;
						car.wheelPos[1].updatePosition();					
							
						updateDrawableParams(i);
					}
				}
			}
		}
		// Earlier mobile paths are dropped, so the train follows only the pair it was just put on.
		mobilePathList.clear();
		MobilePath mobilePath = new MobilePath(activity, pv, pv.railList); 
		mobilePathList.add( mobilePath );
		mobilePath.setPathID(railID, pairID, isForward);
	}

	public void pause()
	{
		if (movingSound.inPlay)
		{
			movingSound.pause();
		}
	}
	
    /**
     * Plays only if the sound is still marked as playing. pause() keeps that mark.
     */
    public void resume()
    {
    	movingSound.resumePlay();
    }

	public void changeAudioMuteMode( boolean audioMute )
	{
		movingSound.changeAudioMuteMode(audioMute);
	}
}
