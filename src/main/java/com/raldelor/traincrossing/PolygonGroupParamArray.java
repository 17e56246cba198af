/*
 * Typed CommonArray of polygon groups; showIndex logs the count and then each group's indices,
 * tagged with the group's list position.
 */
package com.raldelor.traincrossing;

import android.util.Log;

public class PolygonGroupParamArray extends CommonArray<PolygonGroupParam> {
    public void showIndex(String tag) {
        Log.d(tag,"PolygonGroupParamArray["+this.size()+"]");
        for(int i = 0; i < this.size();i++) {
            PolygonGroupParam pp =this.get(i);
            pp.showIndex(tag,i);
        }
    }

}
