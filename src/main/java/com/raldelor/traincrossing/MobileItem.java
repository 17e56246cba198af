/*
 * Moves a train of equal-length cars along a chain of connected path pairs and turns the result
 * into draw positions. Each frame, updateByFrame advances the head edge of the first car and
 * pushes any newly entered paths onto the front of mobilePathList. It then places the wheels and
 * the tail edge by measuring back from the head through that list, trims the paths behind the
 * tail, and writes each car's position and heading into its DrawableUnit under Lock.lock.
 * posStatus, active and entry together decide whether a frame moves the item at all, and the run
 * ends once the tail reaches a forward infinite path.
 */
package com.raldelor.traincrossing;

import android.support.v7.app.AppCompatActivity;

public class MobileItem extends Drawable
{
    /**
     * Must be true for any movement; it is cleared once the last path in mobilePathList is an
     * infinite path driven forward.
     */
    public boolean entry = false;
    public double carLength;
    /**
     * Fraction of carLength from a car's front to its front wheel; the rear wheel sits the same
     * fraction from the car's back.
     */
    public double wheelPosRatio;
    PathLineArray pathLineList;
    CarArray carList;
    /**
     * Paths the train occupies, ordered from the one under the head (index 0) back to the one
     * under the tail.
     */
    MobilePathArray mobilePathList;
    public double curSpeedKmh = 0; //km/h
    public PosStatus posStatus = PosStatus.POS_VISIBLE;
    private long totalElapsedTime = 0;

    enum PosStatus {
        POS_NOWHERE,        //先頭位置と後尾位置が定まっていない状態。まだ見えていない状態(モノは存在している)
        POS_VISIBLE,        //先頭位置と後尾位置が定まっている状態。モノが見えている状態。
        POS_TO_VISIBLE_PATH,//見える場所へ経路を探している状態
        POS_LEAVING_OUT     //いなくなる場所へ移動している状態
    }

    enum PathStatus {
        PATH_NORMAL,
        PATH_END
    }

    public MobileItem(AppCompatActivity activity, PublicVariables pv, double carLength, double wheelPosRatio, PathLineArray pathLineList) {
        super(activity, pv);
        active = false;
        this.carLength = carLength;
        this.wheelPosRatio = wheelPosRatio;
        this.pathLineList = pathLineList;
        carList = new CarArray();
        mobilePathList = new MobilePathArray();
    }

    public void updateByFrame(long elapsedNanoTime) {
        // Converts speed to distance: km/h times 10/36 is m/s, and nanoseconds times 1e-9 is
        // seconds. Example: 36 km/h over 1e9 ns gives 36 * 1e9 * (10/36) * 1e-9 = 10.
        double movingLength = curSpeedKmh * elapsedNanoTime * (10/36d) * 1e-9;

        boolean update;

        // A frame moves the item only when it is entered and either active or still heading for a
        // visible path; setNowhere and setLeavingOut stop it by clearing active.
        if(!entry) update = false;              //エントリしていない
        else if(!active) {
            if(posStatus == PosStatus.POS_TO_VISIBLE_PATH) update = true;    //見える場所へ経路を探している状態
            else update = false;                //起動していない
        }
        else update = true;

        if(!update) return;

        active = true;

        // active is already set at this point, so an item with no cars counts as active but never
        // moves.
        if(carList.size() == 0) return;

        for(int i = 0; i < carList.size(); i++) {
            Car car = carList.get(i);

            PositionOnPath posOnPath;

            if(i == 0) {
                posOnPath = car.edgePos[0];
                if(posOnPath == null) return;
                PathEdgePair pair = posOnPath.getPathEdgePair();
                if(pair == null) return;

                double tmpProgress = posOnPath.progress + movingLength;
                // An infinite pair entered forward never overflows, so the head runs on without
                // taking new paths.
                if(tmpProgress < pair.pathLength || (pair.isInfinite() && posOnPath.forward)) {
                    posOnPath.progress = tmpProgress;
                } else {
                    double overflowedLength = tmpProgress - pair.pathLength;
                    // The head passes onto the following paths; on a dead end it stops at the end
                    // of its path.
                    moveToPosOnNewPath(posOnPath, overflowedLength);
                }
                posOnPath.updatePosition();
            }

            // Wheel positions
            for(int j = 0; j < 2; j++) {
                posOnPath = car.wheelPos[j];

                double ratio = (j == 0) ? wheelPosRatio : (1.0 - wheelPosRatio);
                // Distance back from the head, where car i starts at carLength * i. Example:
                // carLength 20 and wheelPosRatio 0.2 give car 1 a front wheel at 24 and a rear
                // wheel at 36.
                double lengthFromTheTop = carLength * (i + ratio);
                moveToPos(posOnPath, lengthFromTheTop);
            }

            // Tail edge position
            if(i == carList.size() - 1) {
                posOnPath = car.edgePos[1];
                double lengthFromTheTop = carLength * (i + 1);
                moveToPos(posOnPath, lengthFromTheTop);
                // Runs only after the tail is placed, because the trim is keyed on the tail's
                // path.
                removeLeftMobilePath();
            }
        }
        if(posStatus == PosStatus.POS_TO_VISIBLE_PATH) {//見える場所へ経路を探している状態
            posStatus = PosStatus.POS_VISIBLE;
            active = true;
        }
        // Runs after the trim, so the last entry is the tail's path whenever that path was found
        // in the list; the item leaves only once the tail is on a forward infinite path.
        if (DoesFinishEnteringToInfinitePath()) {
            posStatus = PosStatus.POS_LEAVING_OUT;
            active = false;
            entry = false;
        }

        // Held so the render thread, which reads under the same lock, never sees a car's position
        // half written.
        synchronized (Lock.lock) {
            for(int i = 0; i < carList.size(); i++) {
                updateDrawableParams(i);
            }
        }
    }
    public void setNowhere()
    {
        posStatus = PosStatus.POS_NOWHERE;
        active = false;
    }
    public void setLeavingOut()
    {
        posStatus = PosStatus.POS_LEAVING_OUT;
        active = false;
    }

    /**
     * Builds the path that follows the point posOnPath is connected to, or returns null when there
     * is no such point or no pair holding it. The new path runs forward when that point is the
     * pair's top point.
     */
    public MobilePath nextMobilePath(PositionOnPath posOnPath) {
        MobilePath mobilePath = null;
        PathEdgePoint point = posOnPath.connectedPoint();
        if(point != null) {
            PathEdgePair pair = point.getPairWithThePoint();
            if(pair != null) {
                boolean forward = pair.isTopPoint(point);
                mobilePath = new MobilePath(activity, pv, pathLineList);
                mobilePath.setPathID(point.itemID, pair.pathEdgePairID, forward);
            }
        }
        return mobilePath;
    }

    /**
     * Clamps the head to the end of its current pair.
     */
    public void arriveAtTheEdgeOfThePath(PositionOnPath posOnPath) {
        PathEdgePair pair = posOnPath.getPathEdgePair();
        posOnPath.progress = pair.pathLength;
    }

    /**
     * Walks mobilePathList from the head: the first path offers only the head's progress and each
     * later path its full length, until the remaining distance fits. progress is then set to that
     * offered length minus the remaining distance. Example: head progress 5, distance 12 and a
     * next path 30 long leave 7 remaining, giving progress 23. A distance beyond all listed paths
     * leaves posOnPath unchanged.
     */
    public void moveToPos(PositionOnPath posOnPath, double lengthFromTheTop) {
        if(carList.size() == 0) return;
        Car car = carList.get(0);
        for(int i = 0; i < mobilePathList.size(); i++) {
            MobilePath mobilePath = mobilePathList.get(i);
            double pathLength;
            if(i == 0) {
                pathLength = car.edgePos[0].progress;
            }
            else {
                pathLength = mobilePath.getLength(pathLineList);
            }
            if(pathLength >= lengthFromTheTop) {
                posOnPath.copy(mobilePath);
                posOnPath.progress = pathLength - lengthFromTheTop;
                posOnPath.updatePosition();
                return;
            }
            lengthFromTheTop -= pathLength;
        }
    }

    /**
     * Consumes the overflow path by path: each new path is inserted at index 0 and posOnPath
     * starts on it at the leftover length, and the loop repeats while that leftover exceeds the
     * path. Example: overflow 7 onto a path 5 long sets progress 7 and leaves 2, so the next path
     * starts at 2. An overflow of zero returns PATH_NORMAL without moving posOnPath.
     */
    public PathStatus moveToPosOnNewPath(PositionOnPath posOnPath, double overflowedLength) {
        PathStatus st = PathStatus.PATH_NORMAL;
        while(overflowedLength > 0) {
            MobilePath mobilePath = nextMobilePath(posOnPath);
            if(mobilePath == null) {
                st = PathStatus.PATH_END;
                arriveAtTheEdgeOfThePath(posOnPath);
                break;
            }
            mobilePathList.add(0, mobilePath);
            updatePosition(posOnPath, mobilePath, overflowedLength);

            PathEdgePair pair = posOnPath.getPathEdgePair();
            // An infinite pair absorbs any leftover length, so the loop stops here.
            if(pair.isInfinite()) break;
            overflowedLength -= pair.pathLength;
        }
        return st;
    }

    /**
     * Deletes every path after the first one that matches the tail's path, travel direction
     * included. Example: four paths with a match at index 2 lose index 3. With no match, nothing
     * is removed.
     */
    public void removeLeftMobilePath()
    {
        if(carList.size() == 0) return;
        Car car = carList.get(carList.size() - 1);
        PositionOnPath tailEdgePos = car.edgePos[1];
        int removeIndex = -1;
        for(int i = 0; i < mobilePathList.size(); i++) {
            MobilePath mobilePath = mobilePathList.get(i);
            if(mobilePath.isSamePair(tailEdgePos)) {
                removeIndex = i + 1;
                break;
            }
        }
        if(removeIndex >= 0) {
            while(mobilePathList.size() > removeIndex) {
                mobilePathList.remove(removeIndex);
            }
        }
    }
    public boolean DoesFinishEnteringToInfinitePath()
    {
        if(mobilePathList.size() == 0) return false;
        int index = mobilePathList.size() - 1;
        MobilePath mobilePath = mobilePathList.get(index);
        if(mobilePath.isInfinitePathToLeaveOut()) return true;
        else return false;
    }
    /**
     * Puts posOnPath on mobilePath's line, pair and direction at progress overflowedLength, then
     * recomputes its coordinates.
     */
    public void updatePosition(PositionOnPath posOnPath, MobilePath mobilePath, double overflowedLength)
    {
        posOnPath.drawableID = mobilePath.drawableID;
        posOnPath.pathEdgePairID = mobilePath.pathEdgePairID;
        posOnPath.forward = mobilePath.forward;
        posOnPath.progress = overflowedLength;
        posOnPath.updatePosition();
    }
    /**
     * The car is drawn at the midpoint of its two wheels. Cell coordinates are scaled by 8 and
     * added to the local position, as in setUnitAngle.
     */
    public void updateDrawableParams(int carIndex) {
        Car car = carList.get(carIndex);
        if (car == null) return;

        XYZFloatPoint pos = new XYZFloatPoint();
        XYZFloatPoint cellPos = new XYZFloatPoint();
        cellPos.copy(car.wheelPos[0].cellPosition);
        cellPos.add(car.wheelPos[1].cellPosition);
        cellPos.multiply(0.5);
        cellPos.multiply(PublicVariables.CELL_SIZE);

        pos.copy(car.wheelPos[0].position);
        pos.add(car.wheelPos[1].position);
        pos.multiply(0.5);
        pos.add(cellPos);

        // Units are indexed like cars, so unit carIndex belongs to car carIndex.
        DrawableUnit drawableUnit = drawableUnitList.get(carIndex);
        if (drawableUnit == null) return;

        drawableUnit.position = pos;
        setUnitAngle(drawableUnit.angle, car.wheelPos[0], car.wheelPos[1]);
    }


    /**
     * Turns only about the y axis. The angle is 0 when the front wheel's z (cell part scaled by
     * CELL_SIZE plus local part) is at least the rear wheel's, otherwise 180, so a car faces only
     * +z or -z. Example: cells 3 and 2 with local z 0.5 and 2.0 give diffZ = CELL_SIZE - 1.5.
     */
    public void setUnitAngle(XYZAFloatPoint unitAngle, PositionOnPath pos1, PositionOnPath pos2) {
        unitAngle.x = 0;
        unitAngle.y = 1;
        unitAngle.z = 0;

        float diffZ = pos1.cellPosition.z - pos2.cellPosition.z;
        diffZ *= PublicVariables.CELL_SIZE;
        diffZ += pos1.position.z - pos2.position.z;

        unitAngle.angle = (diffZ >= 0) ? 0 : 180;
    }
}
