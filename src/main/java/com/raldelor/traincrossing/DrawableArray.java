/*
 * Typed list of Drawable items carrying an isInstance flag and an arrayType tag, such as the one
 * GeographyArray passes.
 */
package com.raldelor.traincrossing;

import android.support.v7.app.AppCompatActivity;

public class DrawableArray extends CommonArray<Drawable>{
	public Boolean isInstance;
	private static final long serialVersionUID = 1L;
	public String arrayType;

	public AppCompatActivity activity;
	public PublicVariables pv;
	private MyRenderer myRenderer;
	private MyGLView myGLView;

	public DrawableArray(AppCompatActivity activity , PublicVariables pv , Boolean isInstance,String arrayType){


		this.isInstance = isInstance;
		this.arrayType = arrayType;
		this.activity = activity;
		this.pv = pv;
	}

	/**
	 * Call only after pv.myGLView is set, since it caches that view.
	 */
	public void initialize(){
		myGLView = pv.myGLView;
	}

}
