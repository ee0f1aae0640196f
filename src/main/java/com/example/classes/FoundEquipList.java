/*
 * List of FoundEquip records; newInstance supplies empty records to fill when decoding.
 */
package com.example.classes;

import com.example.entitybase.DataList;

import java.io.Serializable;

public class FoundEquipList extends DataList<FoundEquip> implements Serializable {

	@Override
	public FoundEquip newInstance() {
		return new FoundEquip();
	}
}
