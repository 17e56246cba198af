/*
 * Base for displayable items: an active flag, a unique ID, a position, an angle and a list of
 * DrawableUnit parts, plus type strings and an mqoLoaded flag; initialize(MyRenderer) does nothing
 * at this level.
 */
package com.raldelor.traincrossing;

import android.support.v7.app.AppCompatActivity;

public class Drawable extends ArrayListElement{


	public boolean			active;				// 有効、無効を表す
	public int				itemID;				// アイテムをユニークに特定するID
	public XYZFloatPoint	position;			// アイテム表示・アクション位置
	public XYZAFloatPoint	angle;				// アイテム表示時の角度
	public DrawableUnitArray	drawableUnitList;	// このアイテムの表示・アクションユニットの配列

	public String			itemType;
	public String			itemSubType;	// アイテム種別

	public boolean mqoLoaded;
	
	// 呼び出し元オブジェクト
	public AppCompatActivity		activity;
	public PublicVariables			pv;

	/****************************************************/
	/*	コンストラクタ									*/
	/****************************************************/
	public Drawable(AppCompatActivity activity , PublicVariables pv){

		this.active = true;
		this.mqoLoaded = false;
		this.drawableUnitList = new DrawableUnitArray();
		// 呼び出し元オブジェクトの登録
		this.activity = activity;
		this.pv = pv;

		// pv.ctrl must already exist here; the ID is copied into keyID so that CommonArray.find
		// can locate this item.
		this.itemID = pv.ctrl.serveItemID.getNewID();
		this.keyID = itemID;

		this.position = new XYZFloatPoint();
		this.angle = new XYZAFloatPoint();
	}   /* END Drawable */

	public void initialize(MyRenderer myRenderer){
	}

}
