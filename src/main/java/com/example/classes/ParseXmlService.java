/*
 * Pull-parses the stream as UTF-8 and keeps, for each element, the trimmed text that follows its
 * start tag; nesting is ignored.
 */
package com.example.classes;

import android.util.Xml;

import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads a flat XML document (the server's version info) into a map from element name to its text.
 */
public class ParseXmlService {

	public ParseXmlService() {
	}

	public HashMap<String, String> parseXml(InputStream inStream) throws Exception {
		HashMap<String, String> map = new HashMap<String, String>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inStream, "UTF-8");
		int eventType = parser.getEventType();
		String name = null;
		// name is cleared at each end tag, so text after a closing tag is not stored. For
		// <a><b>2</b></a> the result is {b=2}. Whitespace right after an outer start tag is stored
		// as an empty string under that tag's name, and a repeated name keeps its last text.
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				name = parser.getName();
			} else if (eventType == XmlPullParser.TEXT && name != null) {
				map.put(name, parser.getText().trim());
			} else if (eventType == XmlPullParser.END_TAG) {
				name = null;
			}
			eventType = parser.next();
		}
		return map;
	}
}
