/*
 * Plain ordered list type for the MobilePath entries a MobileItem occupies.
 */
package com.raldelor.traincrossing;

import java.util.ArrayList;

public class MobilePathArray extends ArrayList<MobilePath>
{

}
