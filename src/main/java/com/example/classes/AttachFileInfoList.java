/*
 * Binds DataList to AttachFileInfo, so decoded lists hold that type and can be Java-serialized.
 */
package com.example.classes;

import com.example.entitybase.DataList;

import java.io.Serializable;

/**
 * A list of AttachFileInfo; newInstance supplies each element as XML is decoded.
 */
public class AttachFileInfoList extends DataList<AttachFileInfo> implements Serializable {

	@Override
	public AttachFileInfo newInstance() {
		return new AttachFileInfo();
	}
}
