/*
 * Binds DataList to PersonTask, so decoded lists hold that type and can be Java-serialized.
 */
package com.example.classes;

import com.example.entitybase.DataList;

import java.io.Serializable;

/**
 * A list of PersonTask; newInstance supplies each element as XML is decoded.
 */
public class PersonTaskList extends DataList<PersonTask> implements Serializable {

	@Override
	public PersonTask newInstance() {
		return new PersonTask();
	}
}
