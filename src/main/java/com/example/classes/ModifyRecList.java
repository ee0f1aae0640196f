/*
 * Binds DataList to ModifyRec, so decoded lists hold that type and can be Java-serialized.
 */
package com.example.classes;

import com.example.entitybase.DataList;

import java.io.Serializable;

/**
 * A list of ModifyRec; newInstance supplies each element as XML is decoded.
 */
public class ModifyRecList extends DataList<ModifyRec> implements Serializable {

	@Override
	public ModifyRec newInstance() {
		return new ModifyRec();
	}
}
