/*
 * Generic holder that background tasks fill and return to the activity callback.
 */
package com.example.myasynctask;

import android.content.Intent;

//泛型类
public class PostResult <T>
{
	public String msg;
	public int what;
	public Intent i;
	public T data;
}
