/*
 * Typed DataList of FoundTask items, whose newInstance returns a new, empty FoundTask.
 */
package com.example.classes;

import com.example.entitybase.DataList;

import java.io.Serializable;

public class FoundTaskList extends DataList<FoundTask> implements Serializable {

	@Override
	public FoundTask newInstance() {
		return new FoundTask();
	}

}
