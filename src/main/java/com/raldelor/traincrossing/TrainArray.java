/*
 * Builds the fixed roster of train sets. Each set is a Train bound to the GL renderer and marked
 * as leaving before it is appended. initialize runs the base setup first, then adds six passenger
 * sets, then two Koki and two Taki freight sets. get returns elements typed as Train.
 */
package com.raldelor.traincrossing;

import android.support.v7.app.AppCompatActivity;

public class TrainArray extends DrawableArray {
    private static final long serialVersionUID = 1L;
	/**
	 * Goes up by one for each train that initialize adds, so one call adds ten.
	 */
	public int nTrainSetTypes = 0;
	TrainArray(AppCompatActivity activity, PublicVariables pv, Boolean isInstance)
	{
		super(activity, pv, isInstance, "train");
	}

    @Override
    public void initialize()
    {
        super.initialize();
        // Passenger trains: three line colours, two and three cars each
        for(int i=0; i<6; i++){
            Train train = new Train(activity, pv);
            String trainType = "PassengerTrain";
            String trainFileBody = "";
            int nCars = 0;
            switch(i%3) {
                case 0:
                    trainFileBody = "train_red_line";
                    break;
                case 1:
                    trainFileBody = "train_green_line";
                    break;
                case 2:
                    trainFileBody = "train_blue_line";
                    break;
            }
            // i runs from 0 to 5, so i%3 cycles red, green, blue, and i/3 gives 2 cars for i=0..2
            // and 3 cars for i=3..5; for example, i=4 is a three-car green line set.
            nCars = 2 + i/3;
            train.initialize(pv.myGLView.myRenderer, trainType, trainFileBody, nCars);
            // まだスタンバイポイントにいるので
            train.setLeavingOut();
            add(train);
            nTrainSetTypes++;
        }

        //EF210が先頭
        for(int i=0; i<2; i++){
            Train train = new Train(activity, pv);
            String trainType = "Koki";
            String trainFileBody = "Koki";
            int nCars = 5;
            // Same call as for the passenger sets, with a fixed five-car length and two extra
            // names, here both EF210.
            train.initialize(pv.myGLView.myRenderer, trainType, trainFileBody, nCars, "EF210", "EF210");
            // まだスタンバイポイントにいるので
            train.setLeavingOut();
            add(train);
            nTrainSetTypes++;
        }
        for(int i=0; i<2; i++){
            Train train = new Train(activity, pv);
            String trainType = "Taki";
            String trainFileBody = "Taki";
            int nCars = 5;
            train.initialize(pv.myGLView.myRenderer, trainType, trainFileBody, nCars, "EF210", "EF210");
            // まだスタンバイポイントにいるので
            train.setLeavingOut();
            add(train);
            nTrainSetTypes++;
        }
    }

    @Override
    public Train get(int index)
    {
        // The cast expects every element to be a Train; any other element would throw
        // ClassCastException here.
        return (Train) super.get(index);
    }
}
