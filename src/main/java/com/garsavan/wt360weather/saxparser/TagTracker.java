/*
 * Maps child element names to trackers and reacts to parser events through hooks that subclasses
 * override; a name without a tracker pushes one shared skipper.
 */
package com.garsavan.wt360weather.saxparser;

import java.io.CharArrayWriter;
import java.util.Hashtable;
import java.util.Stack;

import org.xml.sax.Attributes;

public class TagTracker {
	private static SkippingTagTracker skip = new SkippingTagTracker();
	private Hashtable<String, TagTracker> trackers;

	public TagTracker()  { trackers = new Hashtable<String, TagTracker>();   }
	public void track(String tagName, TagTracker which) {
		// Paths are split at slashes, a leading slash is dropped, and missing inner levels become
		// plain trackers. For example, "/feed/severeAlert" stores which under root's feed child,
		// and later paths starting with feed reuse that child.
		int slashOffset = tagName.indexOf("/");
		if (slashOffset < 0) {
			trackers.put(tagName,which);
		}
		else if (slashOffset == 0) {
			track(tagName.substring(1),which);
		}
		else {
			String topTagName = tagName.substring(0,slashOffset);
			String remainderOfTagName = tagName.substring(slashOffset+1);
			TagTracker child = trackers.get(topTagName);
			if (child==null) {
				child = new TagTracker();
				trackers.put(topTagName,child);
			}
			child.track(remainderOfTagName, which);
		}
	}
	public void startElement(String nsURI, String lName, String qName, Attributes attributes, Stack<TagTracker> stack) {
		TagTracker tracker = trackers.get(lName);
		if (tracker == null) {
			stack.push(skip);
		}
		else {
			// The current tracker's onDeactivate runs before the matched child's onStart and push.
			onDeactivate();
			tracker.onStart(nsURI, lName, qName, attributes);
			stack.push(tracker);
		}
	}
	public void onStart(String nsURI, String lName, String qName, Attributes attributes) {}
	public void onDeactivate() {}

	public void endElement(String namespaceURIpopped, String localNamePopped, String qNamePopped, CharArrayWriter popchars, Stack<?> stack) {
		onEnd( namespaceURIpopped, localNamePopped, qNamePopped, popchars);
		stack.pop();
		// After the pop, the enclosing tracker gets onReactivate; the root pushed in SaxMapper
		// keeps the stack nonempty at this point.
		TagTracker activeTracker = (TagTracker)stack.peek();
		if (activeTracker!=null)
			activeTracker.onReactivate();
	}
	public void onEnd(String namespaceURIpopped, String localNamePopped, String qNamePopped, CharArrayWriter popchars) {}
	public void onReactivate() {}
}
