/*
 * Shared monitor that setAlarmLamp and setBarAngle hold while changing units.
 */
package com.raldelor.traincrossing;

public class Lock {

	static Object lock = new Object();
}
