/*
 * Ignores an element's whole subtree: it pushes itself for every nested start tag and pops at
 * every end tag, firing no hooks.
 */
package com.garsavan.wt360weather.saxparser;

import java.io.CharArrayWriter;
import java.util.Stack;

import org.xml.sax.Attributes;

class SkippingTagTracker extends TagTracker {
	public void startElement(String nsURI, String lName, String qName, Attributes attributes, Stack<TagTracker> stack) {
		stack.push(this);
	}
	public void endElement(String namespaceURIpopped, String localNamePopped, String qNamePopped, CharArrayWriter popchars, Stack<?> stack) {
		stack.pop();
	}
}
