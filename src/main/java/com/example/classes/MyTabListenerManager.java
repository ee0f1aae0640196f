/*
 * Keeps MyTabListener objects in insertion order. get returns null instead of throwing for an
 * index outside 0..size-1, and getListeners exposes the live list.
 */
package com.example.classes;

import java.util.ArrayList;

public class MyTabListenerManager {
	private ArrayList<MyTabListener> Listeners = new ArrayList<MyTabListener>();
	
	public void add(MyTabListener listener)
	{
		this.Listeners.add(listener);
	}
	
	public ArrayList<MyTabListener> getListeners()
	{
		return this.Listeners;
	}
	
	public MyTabListener get(int Index)
	{
		if (Index < 0 || Index >= this.Listeners.size()) return null;
		return this.Listeners.get(Index);
	}
	
	public int getSize()
	{
		return this.Listeners.size();
	}
}
