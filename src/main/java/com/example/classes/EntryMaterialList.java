/*
 * Typed list of EntryMaterial whose newInstance supplies a fresh empty item each time the DataList
 * base asks for one.
 */
package com.example.classes;

import com.example.entitybase.DataList;

import java.io.Serializable;

public class EntryMaterialList extends DataList<EntryMaterial> implements Serializable {

    private static final long serialVersionUID = 2191382951391037340L;

    @Override
    public EntryMaterial newInstance() {
        return new EntryMaterial();
    }

}
