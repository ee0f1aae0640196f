/*
 * Holds UIOption entries under the XML root "OptionList", makes each new entry through
 * newInstance, and can list the entries' names.
 */
package com.example.classes;

import com.example.entitybase.DataList;

import java.io.Serializable;
import java.util.ArrayList;

public class UIOptionList extends DataList<UIOption>  implements Serializable
{
	private static final long serialVersionUID = 2332323286756L;

	@Override
	public UIOption newInstance()
	{
		return new UIOption();
	}

	public ArrayList<String> ToArrayOfName()
	{
		ArrayList<String> items = new ArrayList<String>();
		// Names come out in list order, one per option, with duplicates kept.
		for (UIOption item : Datas)
		{
			items.add(item.getName());
		}
		return items;
	}
	@Override
	public String GetRootName()
	{
		return "OptionList";
	}
}
