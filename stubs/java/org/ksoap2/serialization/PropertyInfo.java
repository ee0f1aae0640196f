// Stand-in for ksoap2's org.ksoap2.serialization.PropertyInfo (ksoap2 is not served by the registries).
// The app only names it as a parameter type (AttachmentInfo.getPropertyInfo), so it has no members.
package org.ksoap2.serialization;

/**
 * Unlike ksoap2's class, which holds a property's name, type and value, this one holds none.
 */
public class PropertyInfo {
}
