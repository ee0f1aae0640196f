/*
 * Abstract root whose subclasses report how many properties they expose.
 */
package com.example.classes;

/**
 * Base of the objects exposed as indexed properties (AttachmentInfo): each says how many it has.
 */
public abstract class BaseObject {
	public abstract int getPropertyCount();
}
