/*
 * Public fields with no logic; both start null.
 */
package com.example.classes;

/**
 * A title with its text, as a sample lists its works (Sample.getWorks).
 */
public class TitleText {
	public String Title;
	public String Text;

	public TitleText() {
	}
}
