/*
 * Plain list of DrawableUnit parts, the type of Drawable.drawableUnitList.
 */
package com.raldelor.traincrossing;

import java.util.ArrayList;

public class DrawableUnitArray extends ArrayList<DrawableUnit>{
	private static final long serialVersionUID = 1L;

}
