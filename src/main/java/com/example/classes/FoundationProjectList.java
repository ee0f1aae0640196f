/*
 * Typed DataList of FoundationProject items; newInstance returns a new FoundationProject with both
 * fields null.
 */
package com.example.classes;

import com.example.entitybase.DataList;

import java.io.Serializable;

public class FoundationProjectList extends DataList<FoundationProject> implements Serializable {

	@Override
	public FoundationProject newInstance() {
		return new FoundationProject();
	}
}
