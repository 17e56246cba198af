/*
 * Holds the crossing items. initialize creates one ItemWithRail on rail 2 and road 5, and get
 * casts stored entries back to ItemWithRail.
 */
package com.raldelor.traincrossing;

import android.support.v7.app.AppCompatActivity;

public class ItemWithRailArray extends DrawableArray {
	private static final long serialVersionUID = 1L;

	ItemWithRailArray (AppCompatActivity activity, PublicVariables pv, Boolean isInstance) {
		super(activity, pv, isInstance, "itemWithRail");
	}

	@Override
	public void initialize() {
		super.initialize();

		ItemWithRail item;
		item = new ItemWithRail(activity, pv);
		item.initialize(pv.myGLView.myRenderer, 2, 5);
		add(item);
	}

	@Override
	public ItemWithRail get(int index) {
		return (ItemWithRail) super.get(index);
	}
}
