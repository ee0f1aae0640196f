/*
 * Bundles a navigation Intent with a right code and an image resource id. The full constructor
 * also writes both values into the Intent's extras under the RIGHTCODE and ID keys, so the target
 * Activity can read them back from its Intent.
 */
package com.example.classes;

import android.content.Intent;

/**
 * 用于跳转的Intent辅助类，使用MyIntentManager统一管理,主要有Intent，RightCode和ImageRId属性
 * 
 */
public class MyIntent {
	private int ImageRId;
	private String RightCode;
	private Intent intent;
	public String getRightCode() {
		return RightCode;
	}
	public void setRightCode(String rightCode) {
		RightCode = rightCode;
	}
	public int getImageRId() {
		return ImageRId;
	}
	public void setImageRId(int imageRId) {
		ImageRId = imageRId;
	}
	/**
	 * 跳转指定的目标Activity
	 * @return
	 */
	public Intent getGo() {
		return intent;
	}
	/**
	 * 设置跳转的目标Activity
	 * @param intent
	 */
	public void setGo(Intent intent) {
		this.intent = intent;
	}


	public MyIntent()
	{}
	/**
	 * 某个用于跳转到指定Intent的信息,同时会在Intent中加入RightCode和id参数,在目标Activity中可以用RIGHTCODE和ID获取相应值
	 * @param ImageRId	指定图片的Id
	 * @param RightCode	指定Intent的标识
	 * @param go	跳转的目标Activity
	 */
	public MyIntent(int ImageRId,
					String RightCode, Intent go )
	{
		this.ImageRId = ImageRId;
		this.RightCode = RightCode;
		this.intent = go;
		// Extras are written only here, so later calls to setRightCode, setImageRId or setGo do
		// not put the new values into any Intent's extras.
		if (this.intent != null)
		{
			go.putExtra(MyIntent.RIGHTCODE, this.RightCode);
			go.putExtra(MyIntent.ID, this.ImageRId);
		}
	}
	/**在Intent中标识RIGHTCODE值的常量字段*/
	public static final String RIGHTCODE = "RightCode";
	public static String SWITCHUSER = "SWITCHUSER";
	public static final String ID = "id";


}
