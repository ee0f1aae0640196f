/*
 * Holds a list of BuildInfo records; the DataList base creates each element through newInstance.
 * The helpers look buildings up by their exact name.
 */
package com.example.classes;

import com.example.entitybase.DataList;

import java.io.Serializable;

public class BuildInfoList extends DataList<BuildInfo> implements Serializable {

	private static final long serialVersionUID = 7700807262850282878L;
	@Override
	public BuildInfo newInstance() {
		return new BuildInfo();
	}

    /**
     * Names come out in list order, so a name's array position equals what getIndex returns for
     * it.
     */
    public String[] getStringArray(){
        String[] nn=new String[GetDats().size()];
        int i=0;
        for (BuildInfo item:GetDats()) {
            nn[i]=item.getName();
            i++;
        }
        return nn;
    }
    /**
     * Returns the position of the first building whose name equals the argument, or -1 when none
     * matches.
     */
    public int getIndex(String name){
        for (int i = 0; i < GetDats().size(); i++) {
            if(get(i).getName().equals(name))
            {
                return i;
            }
        }
        return -1;
    }
    /**
     * Returns the guid of the first building with this name, or "" when no name matches.
     */
    public String getGuid(String name){
        for (BuildInfo item:GetDats()) {
            if(item.getName().equals(name))
            {
                return item.getGuid();
            }
        }
        return "";
    }
}
