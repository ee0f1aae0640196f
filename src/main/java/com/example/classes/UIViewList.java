/*
 * Holds UIView entries under the XML root "ViewList" and looks views up by id, one id at a time or
 * several from a pipe-separated string.
 */
package com.example.classes;

import com.example.entitybase.DataList;

import java.io.Serializable;

public class UIViewList extends DataList<UIView> implements Serializable {
    private static final long serialVersionUID = 4747903922918762667L;

    @Override
    public UIView newInstance() {
        return new UIView();
    }

    public UIView FindById(int uid) {
        UIView ret = null;
        // Linear scan; the first view with a matching id wins, and null means no match.
        for (UIView item : GetDats()) {
            if (item.getUId() == uid) {
                ret = item;
                break;
            }
        }
        return ret;
    }

    // uids is a "|"-separated list of view ids
    public UIViewList FindById(String uids)
    {
        UIViewList list = new UIViewList();
        if (uids != null && !"".equals(uids))
        {
            // For "3|7|9" the result holds views 3, 7 and 9 in that order, with unknown ids
            // skipped; a non-numeric piece, such as the empty one in "3||7", makes Integer.valueOf
            // throw.
            String[] tmp = uids.split("\\|");
            for (String uid : tmp)
            {
                UIView item = FindById(Integer.valueOf(uid).intValue());
                if (item != null)
                    list.GetDats().add(item);
            }
        }
        return list;
    }
    @Override
    public String GetRootName()
    {
        return "ViewList";
    }
}
