/*
 * DrawableArray tagged "geography"; its initialize first caches the GL view through the base
 * class, then builds one Map, initializes it with pv.myGLView.myRenderer and adds it to the list.
 */
package com.raldelor.traincrossing;

import android.support.v7.app.AppCompatActivity;

public class GeographyArray extends DrawableArray{
	private static final long serialVersionUID = 1L;


	// コンストラクタ
	GeographyArray(AppCompatActivity activity,PublicVariables pv,Boolean isInstance){
		super(activity,pv,isInstance,"geography");

	}

	@Override
	public void initialize(){
		super.initialize();
		// マップを生成して登録する
		Map map = new Map(activity,pv);
		map.initialize(pv.myGLView.myRenderer);
		this.add(map);
	}

}
