/*
 * Typed list of Laboratory records with a lookup by Guid.
 */
package com.example.map;

import com.example.entitybase.DataList;

import java.io.Serializable;

public class LaboratoryList extends DataList<Laboratory> implements Serializable {
    @Override
    public Laboratory newInstance() {
        return new Laboratory();
    }

    /**
     * Linear scan returning the first element whose Guid equals the argument exactly, or null when
     * none matches or the list is empty.
     */
    public Laboratory Find(String guid)
    {
        for (Laboratory sample:GetDats()) {
            if (sample.getGuid().equals(guid))
            {
                return sample;
            }
        }

        return null;
    }
}
