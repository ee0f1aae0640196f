/*
 * Typed list of BindLogin records that creates blank elements through newInstance and formats them
 * as display labels.
 */
package com.example.classes;

import com.example.entitybase.DataList;

import java.io.Serializable;

public class BindLoginList extends DataList<BindLogin>
		implements Serializable {
	private static final long serialVersionUID = 6366877563564462271L;
	@Override
	public BindLogin newInstance() {
		return new BindLogin();
	}
	
	/**
	 * Returns null, not an empty array, when the list is null or empty. Otherwise each entry
	 * becomes id（name） with full-width brackets, so "op1" and "Tester" give "op1（Tester）", and a
	 * null field prints as "null".
	 */
	public String[] getBindInfos(){
		if(null == Datas)
			return null;
		if(Datas.size() == 0)
			return null;
		String[] result = new String[Datas.size()];
		for(int i=0;i<Datas.size();i++){
			BindLogin data = Datas.get(i);
			result[i] = String.format("%s（%s）", data.getLoginId(), data.getName());
		}
		return result;
	}
	
	

}
