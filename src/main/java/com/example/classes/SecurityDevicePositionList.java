/*
 * Binds DataList to SecurityDevicePosition, so decoded lists hold that type and can be
 * Java-serialized.
 */
package com.example.classes;

import com.example.entitybase.DataList;

import java.io.Serializable;

/**
 * A list of SecurityDevicePosition; newInstance supplies each element as XML is decoded.
 */
public class SecurityDevicePositionList extends DataList<SecurityDevicePosition> implements Serializable {

	@Override
	public SecurityDevicePosition newInstance() {
		return new SecurityDevicePosition();
	}
}
