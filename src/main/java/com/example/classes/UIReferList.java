/*
 * Holds UIRefer entries; newInstance gives the base list a fresh, empty UIRefer whenever it needs
 * one.
 */
package com.example.classes;

import com.example.entitybase.DataList;

import java.io.Serializable;

public class UIReferList extends DataList<UIRefer> implements Serializable 
{
	private static final long serialVersionUID = -7071021997899349985L;
	@Override
	public UIRefer newInstance() 
	{
		return new UIRefer();
	}
}
