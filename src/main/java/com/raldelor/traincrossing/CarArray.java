/*
 * Plain ArrayList of Car with no added behavior.
 */
package com.raldelor.traincrossing;

import java.util.ArrayList;

public class CarArray extends ArrayList<Car>{
	private static final long serialVersionUID = 1L;
}
