/*
 * List of ArrayListElement subtypes whose find does a linear scan, returning the first element
 * with a matching keyID, or null when none matches.
 */
package com.raldelor.traincrossing;

import java.util.ArrayList;

public class CommonArray<T extends ArrayListElement> extends  ArrayList<T>{
	
	public T find(int keyID){
		
		T element = null;
		
		for(int i = 0;i < this.size();i++){
			if(this.get(i).keyID == keyID){
				element = this.get(i);
				break;
			}
		}	
		
		return element;
	}

}
