/*
 * Base type carrying keyID, the key that CommonArray.find matches on.
 */
package com.raldelor.traincrossing;

public class ArrayListElement {
	public int keyID;
}
