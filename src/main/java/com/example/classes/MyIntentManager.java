/*
 * Stores MyIntent entries in a HashMap keyed by their right code. get returns null for an unknown
 * code, and getDatas hands callers the live map rather than a copy.
 */
package com.example.classes;

import java.util.HashMap;

/**
 * 跳转到某个Activity的辅助类,即MyIntent集合，使用MyIntent.RIGHTCODE和MyIntent.ID来判断Activity
 * 的类型和获取Image图片的Id值
 *
 */
public class MyIntentManager {

	private HashMap<String, MyIntent> Datas = new HashMap<String, MyIntent>();

	public HashMap<String, MyIntent> getDatas() {
		return Datas;
	}

	/**
	 * 添加一个跳转Intent,采用MyIntent.RightCode作为主键,所以如果RightCode存在，则会替换之前的数据
	 *
	 * @param mi
	 */
	public void add(MyIntent mi) {
		Datas.put(mi.getRightCode(), mi);
	}

	public MyIntent get(String rightCode) {
		return Datas.get(rightCode);
	}
}
